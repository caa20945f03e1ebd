// Stand-in for Minecraft's BuiltInRegistries: entity types, blocks, items and creative tabs.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>();
    public static final Registry<Block> f_256975_ = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>();
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY =
            Map.of(Registries.ITEM, ITEM, Registries.f_279569_, CREATIVE_MODE_TAB);

    private BuiltInRegistries() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        // Only the item and creative tab keys resolve here, while Minecraft's root registry holds
        // every built-in registry.
        return (Registry<T>) BY_KEY.get(key);
    }
}
