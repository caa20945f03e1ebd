// Stand-in for Minecraft's PathNavigation: records where the mob is sent.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private Path path;

    public boolean m_26519_(double x, double y, double z, double speed) {
        // Always succeeds with a straight path, ignoring speed and obstacles.
        this.path = new Path(new Vec3(x, y, z));
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        Vec3 at = entity.m_20182_();
        return m_26519_(at.f_82479_, at.f_82480_, at.f_82481_, speed);
    }

    public void m_26573_() {
        path = null;
    }

    public Path m_26570_() {
        return path;
    }
}
