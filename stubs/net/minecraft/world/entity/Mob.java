// Stand-in for Minecraft's Mob: navigation and the leash.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private Entity leashHolder;

    protected Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public Entity m_21524_() {
        return leashHolder;
    }

    public boolean m_21523_() {
        return leashHolder != null;
    }

    /**
     * Minecraft's setLeashedTo also takes a flag for sending the leash to clients, while this stub
     * only stores the holder.
     */
    public void setLeashedTo(Entity holder) {
        this.leashHolder = holder;
    }
}
