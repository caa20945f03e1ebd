/*
 * Checks what loading the mod through a Game registers: the animalcare items with their stack
 * sizes, damage and rarity, the creative tab, the care capability, the training channel and the
 * client key mappings. A second test checks that every name the mod shows has a lang entry. Each
 * test builds its own Game, which loads the mod and joins the client.
 */
package com.obvefen.animalcare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.RegistryObject;
import org.lwjgl.glfw.GLFW;

import com.obvefen.animalcare.client.TrainingClient;

class LoadingTest {
    @Test
    void loadingRegistersItemsTabCapabilityChannelAndKeys() {
        Game game = new Game();
        // Items are picked by comparing m_135827_ of their registry id with animalcare.
        List<Item> items = BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.m_135827_().equals("animalcare"))
                .map(BuiltInRegistries.ITEM::get).toList();
        assertEquals(16, items.size());
        assertEquals(192, AnimalCare.GROOMING_BRUSH.get().getMaxDamage());
        for (RegistryObject<Item> stackOf16 : List.of(AnimalCare.VETERINARY_TONIC, AnimalCare.ANTIBIOTIC, AnimalCare.DEWORMER)) {
            assertEquals(16, stackOf16.get().getMaxStackSize());
        }
        // Six items stack to one, and seven are uncommon with stacks of 16.
        assertEquals(6, items.stream().filter(item -> item.getMaxStackSize() == 1).count());
        assertEquals(Rarity.EPIC, AnimalCare.EVERLASTING_SERUM.get().getRarity());
        assertEquals(7, items.stream().filter(item -> item.getRarity() == Rarity.UNCOMMON && item.getMaxStackSize() == 16).count());

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(new ResourceLocation("animalcare", "animal_care"));
        // Both lists are sorted by description id, so the tab may show its items in any order but
        // must show exactly these.
        assertEquals(items.stream().sorted(java.util.Comparator.comparing(Item::getDescriptionId)).toList(),
                tab.getDisplayItems().stream().map(ItemStack::m_41720_).sorted(java.util.Comparator.comparing(Item::getDescriptionId)).toList());
        assertEquals(AnimalCare.TRAINING_JOURNAL.get(), tab.getIconItem().m_41720_());
        assertEquals("Animal Care", tab.getDisplayName().getString());
        assertTrue(CareProvider.CAPABILITY.isRegistered());
        // The training channel carries ten message types.
        assertEquals(10, NetworkRegistry.channel(new ResourceLocation("animalcare", "training")).messageTypes().size());

        // The key mappings must be registered in this order, because index i of keys is the
        // default key of mapping i.
        assertEquals(List.of(TrainingClient.TOGGLE_COW_PONY, TrainingClient.GAIT_UP, TrainingClient.GAIT_DOWN, TrainingClient.CALM_HORSE),
                game.client.keyMappings);
        int[] keys = {GLFW.GLFW_KEY_V, GLFW.GLFW_KEY_F, GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_C};
        for (int i = 0; i < keys.length; i++) {
            // Clicking each GLFW key must register on its mapping through m_90859_.
            KeyMapping.click(keys[i]);
            assertTrue(game.client.keyMappings.get(i).m_90859_());
        }
    }

    @Test
    void everyNameTheModShowsResolvesThroughTheLangFile() {
        Game game = new Game();
        for (Item item : BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.m_135827_().equals("animalcare")).map(BuiltInRegistries.ITEM::get).toList()) {
            assertResolves(item.getDescriptionId());
        }
        for (KeyMapping mapping : game.client.keyMappings) {
            assertResolves(mapping.getName());
            assertResolves(mapping.getCategory());
        }
        assertResolves("itemGroup.animalcare");
        // The Jade plugin config key is built from m_135827_ and m_135815_ of
        // AnimalCare.CARE_DATA.
        assertResolves("config.jade.plugin_" + AnimalCare.CARE_DATA.m_135827_() + "." + AnimalCare.CARE_DATA.m_135815_());
    }

    private static void assertResolves(String key) {
        // A key counts as resolved only when the text produced for it differs from the key string
        // itself.
        assertNotEquals(key, net.minecraft.network.chat.Component.m_237115_(key).getString());
    }
}
