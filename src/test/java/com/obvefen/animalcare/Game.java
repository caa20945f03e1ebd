package com.obvefen.animalcare;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.RegistryObject;

/**
 * A world as a player's game has it: the mod loaded as Forge loads it, a server level, and a
 * player whom this process's client plays.
 */
final class Game {
    private static long animals;
    final ServerLevel level = new ServerLevel(Level.OVERWORLD);
    final ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "Alex"));
    final Minecraft client = Minecraft.m_91087_();

    Game() {
        ModLoader.load(AnimalCare.class);
        level.addFreshEntity(player);
        client.join(player);
    }

    /**
     * An animal whose UUID rolls the given personality; one tick gives it its care data.
     */
    <T extends Entity> T animal(EntityType<T> type, CareData.Personality personality) {
        T animal = type.create(level);
        animal.setUUID(new UUID(++animals * 144L, personality.ordinal()));
        level.addFreshEntity(animal);
        level.tick();
        return animal;
    }

    static CareData care(Entity entity) {
        return entity.getCapability(CareProvider.CAPABILITY).resolve().orElseThrow();
    }

    ItemStack hold(RegistryObject<Item> item, int count) {
        ItemStack stack = new ItemStack(item.get(), count);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    ItemStack use(RegistryObject<Item> item, Entity target) {
        ItemStack stack = hold(item, 2);
        player.interactOn(target, InteractionHand.MAIN_HAND);
        return stack;
    }

    /**
     * Sets the game time so that the next tick is one where (time + offset) % period == 0.
     */
    void alignNextTick(long period, long offset) {
        long next = level.m_46467_() + period;
        level.setGameTime(next - Math.floorMod(next + offset, period) - 1);
    }

    /**
     * Seeds the entity's random with the first seed whose next draws pass the test.
     */
    static void rig(Entity entity, Predicate<Random> draws) {
        long seed = 0;
        while (!draws.test(new Random(seed))) seed++;
        entity.m_217043_().setSeed(seed);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) level.tick();
    }

    static String said(Player player) {
        List<Component> messages = player.messages;
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    String said() {
        return said(player);
    }
}
