/*
 * Client-side controls for horse training: four key bindings, a dashboard opener, rider-input
 * suppression and a wagon-reins item hook. Two static horse ids, one for Cow Pony mode and one for
 * a bolting horse, are set through setCowPonyState and setPanicState. They are read on every
 * movement-input update and, while either matches the ridden vehicle, the rider's movement input
 * is blanked. Each client tick at END, queued key presses are drained and forwarded through
 * TrainingNetwork for the current vehicle. Having no vehicle clears both ids.
 */
package com.obvefen.animalcare.client;

import com.obvefen.animalcare.AnimalCare;
import com.obvefen.animalcare.CareEvents;
import com.obvefen.animalcare.TrainingNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TrainingClient {
    /**
     * All four mappings share one category, are registered by ModEvents and are polled in
     * clientTick, so a new key needs both places.
     */
    public static final KeyMapping TOGGLE_COW_PONY = new KeyMapping("key.animalcare.toggle_cow_pony", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, "key.categories.animalcare");
    public static final KeyMapping GAIT_UP = new KeyMapping("key.animalcare.gait_up", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F, "key.categories.animalcare");
    public static final KeyMapping GAIT_DOWN = new KeyMapping("key.animalcare.gait_down", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, "key.categories.animalcare");
    public static final KeyMapping CALM_HORSE = new KeyMapping("key.animalcare.calm_horse", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, "key.categories.animalcare");
    /**
     * -1 means no horse, and each field holds at most one horse id at a time; ids are compared
     * against m_19879_ of the ridden entity.
     */
    private static int activeHorseId = -1;
    private static int panickingHorseId = -1;

    private TrainingClient() {
    }

    /**
     * The Cow Pony state is applied before the screen opens, so input suppression already matches
     * the dashboard's initial toggle; this also shows the ON/OFF message each time the dashboard
     * opens.
     */
    public static void open(TrainingNetwork.OpenDashboard data) {
        setCowPonyState(data.horseId(), data.cowPonyMode());
        Minecraft.m_91087_().m_91152_(new TrainingScreen(data));
    }

    public static void setCowPonyState(int horseId, boolean active) {
        // Turning off clears the field only for the same horse: with activeHorseId 12,
        // setCowPonyState(7, false) leaves 12, while setCowPonyState(12, false) gives -1.
        activeHorseId = active ? horseId : activeHorseId == horseId ? -1 : activeHorseId;
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_("Cow Pony mode: " + (active ? "ON" : "OFF")), true);
        }
    }

    public static boolean isCowPonyActive(Entity horse) {
        return horse != null && horse.m_19879_() == activeHorseId;
    }

    public static boolean isAutonomousControlActive(Entity horse) {
        return horse != null && (horse.m_19879_() == activeHorseId || horse.m_19879_() == panickingHorseId);
    }

    public static void setPanicState(int horseId, boolean active) {
        // Same rule as Cow Pony: a false for a different horse leaves the current panicking id in
        // place.
        panickingHorseId = active ? horseId : panickingHorseId == horseId ? -1 : panickingHorseId;
        // Unlike setCowPonyState, a message is shown only when panic starts, not when it ends.
        if (Minecraft.m_91087_().f_91074_ != null && active) {
            Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_("The horse is bolting! Press C to calm it."), true);
        }
    }

    /**
     * Nested on the MOD bus because key-mapping registration is a mod-bus event, while the outer
     * class listens on the FORGE bus.
     */
    @Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(TOGGLE_COW_PONY);
            event.register(GAIT_UP);
            event.register(GAIT_DOWN);
            event.register(CALM_HORSE);
        }
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Limiting work to the END phase runs the body once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91074_.f_108618_ == null) {
            return;
        }
        Entity vehicle = minecraft.f_91074_.m_20202_();
        // Each loop drains every click queued since the last tick, so several presses send several
        // packets; presses made while not on a trainable equine are still consumed and dropped.
        while (TOGGLE_COW_PONY.m_90859_()) {
            if (vehicle != null && CareEvents.isTrainableEquine(vehicle)) {
                // Sends the opposite of the local state, which this method does not change itself;
                // it changes only when setCowPonyState is called.
                TrainingNetwork.toggleCowPony(vehicle.m_19879_(), !isCowPonyActive(vehicle));
            }
        }
        while (GAIT_UP.m_90859_()) {
            if (vehicle != null && CareEvents.isTrainableEquine(vehicle)) {
                TrainingNetwork.changeGait(vehicle.m_19879_(), 1);
            }
        }
        while (GAIT_DOWN.m_90859_()) {
            if (vehicle != null && CareEvents.isTrainableEquine(vehicle)) {
                TrainingNetwork.changeGait(vehicle.m_19879_(), -1);
            }
        }
        while (CALM_HORSE.m_90859_()) {
            if (vehicle != null && CareEvents.isTrainableEquine(vehicle)) {
                TrainingNetwork.calmHorse(vehicle.m_19879_());
            }
        }
        // Clearing both ids on dismount keeps a later mount from starting with its input blanked.
        if (vehicle == null) {
            activeHorseId = -1;
            panickingHorseId = -1;
        }
    }

    @SubscribeEvent
    public static void suppressRiderInput(MovementInputUpdateEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        Entity vehicle = minecraft.f_91074_ == null ? null : minecraft.f_91074_.m_20202_();
        // Returns early unless the vehicle matches either id; a null vehicle also returns early
        // here.
        if (!isAutonomousControlActive(vehicle)) {
            return;
        }
        // Blanks two float inputs and five boolean inputs, so the rider can neither steer nor
        // trigger these actions while the horse moves on its own.
        event.getInput().f_108566_ = 0.0F;
        event.getInput().f_108567_ = 0.0F;
        event.getInput().f_108568_ = false;
        event.getInput().f_108569_ = false;
        event.getInput().f_108570_ = false;
        event.getInput().f_108571_ = false;
        event.getInput().f_108572_ = false;
    }

    @SubscribeEvent
    public static void useWagonReins(PlayerInteractEvent.RightClickItem event) {
        if (event.getItemStack().m_41720_() != AnimalCare.WAGON_REINS.get()) {
            return;
        }
        // Cancelled with SUCCESS on every side, so the item's normal use never runs; the packet is
        // sent only when the level's f_46443_ flag is true.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!event.getLevel().f_46443_) return;
        // Screen.m_96637_() picks the direction: true sends +1, otherwise -1.
        TrainingNetwork.changeWagonGait(Screen.m_96637_() ? 1 : -1);
    }
}
