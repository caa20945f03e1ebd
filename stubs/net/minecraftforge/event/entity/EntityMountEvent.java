// Stand-in for Forge's EntityMountEvent, posted when an entity starts or stops riding another.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityMountEvent extends EntityEvent {
    private final Entity entityBeingMounted;
    private final boolean mounting;

    /**
     * The level is ignored here, whereas Forge keeps it for getLevel.
     */
    public EntityMountEvent(Entity entityMounting, Entity entityBeingMounted, Level level, boolean mounting) {
        super(entityMounting);
        this.entityBeingMounted = entityBeingMounted;
        this.mounting = mounting;
    }

    public Entity getEntityMounting() {
        return getEntity();
    }

    public Entity getEntityBeingMounted() {
        return entityBeingMounted;
    }

    public boolean isMounting() {
        return mounting;
    }
}
