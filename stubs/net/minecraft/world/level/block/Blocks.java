// Stand-in for Minecraft's Blocks: the few that Animal Care tells apart, registered by id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block WHITE_WOOL = register("white_wool");
    public static final Block LIGHT_BLUE_WOOL = register("light_blue_wool");
    public static final Block CAMPFIRE = register("campfire");

    private Blocks() {
    }

    /**
     * Every block here is a plain Block, so the campfire lacks the behaviour of Minecraft's
     * CampfireBlock.
     */
    private static Block register(String path) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", path), new Block());
    }
}
