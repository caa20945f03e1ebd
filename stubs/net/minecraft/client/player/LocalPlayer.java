// Stand-in for Minecraft's LocalPlayer: the client's side of the player, with its movement input.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public final Input f_108618_ = new Input();

    public LocalPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }
}
