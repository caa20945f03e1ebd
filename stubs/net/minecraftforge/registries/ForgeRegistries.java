// Stand-in for Forge's ForgeRegistries: the item registry.
package net.minecraftforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = () -> Registries.ITEM;

    private ForgeRegistries() {
    }
}
