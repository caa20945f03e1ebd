// Stand-in for Minecraft's LocalPlayer: the client's side of the player, with its movement input.
// A use of an item posts on the client, then reaches the server player, as the game's use does.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public final Input f_108618_ = new Input();

    public LocalPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public InteractionResult useItem(InteractionHand hand) {
        InteractionResult result = super.useItem(hand);
        ServerPlayer server = Minecraft.m_91087_().serverPlayer();
        server.setItemInHand(hand, getItemInHand(hand));
        server.useItem(hand);
        return result;
    }
}
