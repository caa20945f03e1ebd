// Stand-in for Minecraft's Path: here a path straight to its target.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final Vec3 target;

    public Path(Vec3 target) {
        this.target = target;
    }

    public Vec3 target() {
        return target;
    }

    public boolean m_77392_() {
        return false;
    }

    public Vec3 m_77380_(Entity entity) {
        return target;
    }
}
