// Stand-in for the Minecraft client, in the same process as the server as in single player. Its
// local player mirrors one ServerPlayer and the entity that player rides (same id, copied each
// tick); setScreen opens a screen at 480x270; tick posts Forge's client tick events and the
// movement input event.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private ServerPlayer serverPlayer;
    private Level level;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public LocalPlayer join(ServerPlayer player) {
        serverPlayer = player;
        level = new Level(true, player.m_9236_().m_46472_());
        f_91074_ = new LocalPlayer(level, player.m_36316_());
        f_91074_.setId(player.m_19879_());
        level.addFreshEntity(f_91074_);
        return f_91074_;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, 480, 270);
    }

    public void tick() {
        if (f_91074_ != null) mirrorVehicle();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_91074_, f_91074_.f_108618_));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void mirrorVehicle() {
        Entity vehicle = serverPlayer.m_20202_();
        Entity mirror = vehicle == null ? null : level.m_6815_(vehicle.m_19879_());
        if (vehicle != null && mirror == null) {
            mirror = vehicle.m_6095_().create(level);
            mirror.setId(vehicle.m_19879_());
            level.addFreshEntity(mirror);
        }
        if (mirror != null) mirror.load(vehicle.save());
        if (f_91074_.m_20202_() != mirror) {
            f_91074_.stopRiding();
            if (mirror != null) f_91074_.startRiding(mirror);
        }
    }
}
