// Stand-in for Forge's DistExecutor. This host is the client distribution, with the server in the
// same process as in single player.
package net.minecraftforge.fml;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    static final Dist DIST = Dist.CLIENT;

    private DistExecutor() {
    }

    public static <T> T unsafeCallWhenOn(Dist dist, Supplier<Callable<T>> toRun) {
        if (dist != DIST) return null;
        try {
            return toRun.get().call();
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        }
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) toRun.get().run();
    }
}
