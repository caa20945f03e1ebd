// Stand-in for Minecraft's BlockPos: integer block coordinates, packed into a long the way
// Minecraft packs them (26 bits x, 26 bits z, 12 bits y).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
    }

    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos m_7949_() {
        return this;
    }

    /**
     * This returns a list of new positions with z varying fastest, while Minecraft's reuses one
     * mutable position with x varying fastest, so kept positions need copying.
     */
    public static Iterable<BlockPos> m_121940_(BlockPos from, BlockPos to) {
        List<BlockPos> box = new ArrayList<>();
        for (int bx = Math.min(from.x, to.x); bx <= Math.max(from.x, to.x); bx++) {
            for (int by = Math.min(from.y, to.y); by <= Math.max(from.y, to.y); by++) {
                for (int bz = Math.min(from.z, to.z); bz <= Math.max(from.z, to.z); bz++) {
                    box.add(new BlockPos(bx, by, bz));
                }
            }
        }
        return box;
    }
}
