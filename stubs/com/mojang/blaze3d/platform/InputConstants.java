// Stand-in for blaze3d's InputConstants: the key type, and which keys are held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    private static final Set<Integer> HELD = new HashSet<>();

    private InputConstants() {
    }

    public static void hold(int key, boolean down) {
        if (down) HELD.add(key);
        else HELD.remove(key);
    }

    public static boolean isKeyDown(int key) {
        return HELD.contains(key);
    }

    public enum Type {
        KEYSYM
    }
}
