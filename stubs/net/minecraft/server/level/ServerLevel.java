// Stand-in for Minecraft's ServerLevel: the server's side of a dimension, which keeps the
// particles it sends so they can be read back.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    public final List<Particles> particles = new ArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        super(false, dimension);
    }

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particles(type, new Vec3(x, y, z)));
        return count;
    }

    public record Particles(ParticleOptions type, Vec3 position) {
    }
}
