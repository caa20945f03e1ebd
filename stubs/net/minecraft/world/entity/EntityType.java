// Stand-in for Minecraft's EntityType: a factory with the entity's size, registered by id in
// BuiltInRegistries. The other mods' stand-ins register their own types the same way.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * This factory is null, so create throws NullPointerException here; Minecraft's player type
     * has a factory that returns null.
     */
    public static final EntityType<Player> PLAYER = register("minecraft", "player", null, 0.6F, 1.8F);
    public static final EntityType<Cow> COW = register("minecraft", "cow", Cow::new, 0.9F, 1.4F);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public static <T extends Entity> EntityType<T> register(String namespace, String path, EntityFactory<T> factory, float width, float height) {
        return BuiltInRegistries.f_256780_.register(new ResourceLocation(namespace, path), new EntityType<>(factory, width, height));
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
