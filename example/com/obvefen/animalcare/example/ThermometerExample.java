package com.obvefen.animalcare.example;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.obvefen.animalcare.AnimalCare;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModLoader;
import sekelsta.horse_colors.entity.AbstractHorseGenetic;

/**
 * Loads the mod as Forge does, puts a player and a horse_colors horse in a world, has the player
 * use the thermometer on the horse, and prints what the player is told.
 */
public final class ThermometerExample {
    private ThermometerExample() {
    }

    public static void main(String[] args) {
        ModLoader.load(AnimalCare.class);
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "Alex"));
        AbstractHorseGenetic horse = AbstractHorseGenetic.HORSE.create(level);
        level.addFreshEntity(player);
        level.addFreshEntity(horse);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AnimalCare.THERMOMETER.get()));
        player.interactOn(horse, InteractionHand.MAIN_HAND);
        player.messages.forEach(message -> System.out.println(message.getString()));
    }
}
