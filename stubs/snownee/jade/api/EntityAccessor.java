// Stand-in for Jade's EntityAccessor: the entity looked at and the data its server sent.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public class EntityAccessor {
    private final Entity entity;
    private final CompoundTag serverData;

    public EntityAccessor(Entity entity, CompoundTag serverData) {
        this.entity = entity;
        this.serverData = serverData;
    }

    public Entity getEntity() {
        return entity;
    }

    public CompoundTag getServerData() {
        return serverData;
    }
}
