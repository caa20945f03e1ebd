// Stand-in for Minecraft's Items: wheat, the food of the animals here.
package net.minecraft.world.item;

public final class Items {
    public static final Item WHEAT = new Item(new Item.Properties());

    private Items() {
    }
}
