// Stand-in for Forge's IItemHandler: an inventory's slots.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    int getSlotLimit(int slot);
}
