// Stand-in for Minecraft's Item: its stack size, durability and rarity from Item.Properties.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getMaxStackSize() {
        return properties.maxStackSize;
    }

    public int getMaxDamage() {
        return properties.maxDamage;
    }

    public Rarity getRarity() {
        return properties.rarity;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(this);
        return "item." + id.m_135827_() + "." + id.m_135815_();
    }

    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private Rarity rarity = Rarity.COMMON;

        public Properties m_41487_(int size) {
            // Minecraft throws here if durability is already set; this stub allows it.
            maxStackSize = size;
            return this;
        }

        /**
         * A damageable item stacks to 1, as in Minecraft.
         */
        public Properties m_41503_(int durability) {
            maxDamage = durability;
            maxStackSize = 1;
            return this;
        }

        public Properties m_41497_(Rarity value) {
            rarity = value;
            return this;
        }
    }
}
