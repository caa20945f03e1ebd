/*
 * Defines the mod's "training" SimpleChannel and all of its messages. Server-to-client packets
 * open the training dashboard and report Cow Pony and panic state. Client-to-server requests
 * toggle Cow Pony mode, set training locks, toggle directional herding, change gait, calm a horse
 * and change wagon gait. Static helpers build and send each packet, and each record supplies the
 * encode, decode and handle functions that register wires in. Server-bound handlers run on the
 * main thread through enqueueWork: they resolve the sending player and target entity, check reach
 * or riding, then update CareData or delegate to TrainingEvents. Client-bound handlers forward to
 * TrainingClient only on the client dist.
 */
package com.obvefen.animalcare;

import com.obvefen.animalcare.client.TrainingClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class TrainingNetwork {
    /**
     * Both sides accept only an exact match, so changing this string makes peers with a different
     * value refuse the channel.
     */
    private static final String VERSION = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation(AnimalCare.MOD_ID, "training"))
            .networkProtocolVersion(() -> VERSION)
            .clientAcceptedVersions(VERSION::equals)
            .serverAcceptedVersions(VERSION::equals)
            .simpleChannel();
    /**
     * Discriminator counter. Ids follow registration order, so client and server must register the
     * same messages in the same order.
     */
    private static int id;

    private TrainingNetwork() {
    }

    /**
     * Registration order fixes each message id: OpenDashboard gets 0, ToggleCowPony 1, and so on
     * through ChangeWagonGait at 9. Appending new messages at the end keeps the existing ids
     * stable.
     */
    public static void register() {
        CHANNEL.registerMessage(id++, OpenDashboard.class, OpenDashboard::encode, OpenDashboard::decode, OpenDashboard::handle);
        CHANNEL.registerMessage(id++, ToggleCowPony.class, ToggleCowPony::encode, ToggleCowPony::decode, ToggleCowPony::handle);
        CHANNEL.registerMessage(id++, CancelCowPony.class, CancelCowPony::encode, CancelCowPony::decode, CancelCowPony::handle);
        CHANNEL.registerMessage(id++, CowPonyState.class, CowPonyState::encode, CowPonyState::decode, CowPonyState::handle);
        CHANNEL.registerMessage(id++, SetTrainingLock.class, SetTrainingLock::encode, SetTrainingLock::decode, SetTrainingLock::handle);
        CHANNEL.registerMessage(id++, ToggleDirectionalHerding.class, ToggleDirectionalHerding::encode, ToggleDirectionalHerding::decode, ToggleDirectionalHerding::handle);
        CHANNEL.registerMessage(id++, ChangeGait.class, ChangeGait::encode, ChangeGait::decode, ChangeGait::handle);
        CHANNEL.registerMessage(id++, CalmHorse.class, CalmHorse::encode, CalmHorse::decode, CalmHorse::handle);
        CHANNEL.registerMessage(id++, PanicState.class, PanicState::encode, PanicState::decode, PanicState::handle);
        CHANNEL.registerMessage(id++, ChangeWagonGait.class, ChangeWagonGait::encode, ChangeWagonGait::decode, ChangeWagonGait::handle);
    }

    public static void open(ServerPlayer player, Entity horse, CareData data) {
        // Gait travels as its enum ordinal, so the client must read it against the same enum
        // order.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenDashboard(horse.m_19879_(), horse.m_5446_().getString(), data.trainingSnapshot(), data.trainingLocksSnapshot(), data.gait().ordinal(), data.cowPonyMode(), data.directionalHerdingEnabled(), data.hasHerdMarker(), data.herdMarkerColor()));
    }

    public static void toggleCowPony(int horseId, boolean active) {
        CHANNEL.sendToServer(new ToggleCowPony(horseId, active));
    }

    public static void cancelCowPony(int horseId) {
        CHANNEL.sendToServer(new CancelCowPony(horseId));
    }

    public static void setTrainingLock(int horseId, CareData.TrainingStat stat, boolean unlocked) {
        CHANNEL.sendToServer(new SetTrainingLock(horseId, stat.ordinal(), unlocked));
    }

    public static void toggleDirectionalHerding(int horseId, boolean enabled) {
        CHANNEL.sendToServer(new ToggleDirectionalHerding(horseId, enabled));
    }

    public static void changeGait(int horseId, int direction) {
        CHANNEL.sendToServer(new ChangeGait(horseId, direction));
    }

    public static void calmHorse(int horseId) {
        CHANNEL.sendToServer(new CalmHorse(horseId));
    }

    public static void changeWagonGait(int direction) {
        CHANNEL.sendToServer(new ChangeWagonGait(direction));
    }

    /**
     * Only the first passenger that is a ServerPlayer is notified; if no passenger is a player,
     * nothing is sent.
     */
    public static void sendPanicState(LivingEntity horse, boolean active) {
        horse.m_20197_().stream()
                .filter(ServerPlayer.class::isInstance)
                .map(ServerPlayer.class::cast)
                .findFirst()
                .ifPresent(player -> sendPanicState(player, horse.m_19879_(), active));
    }

    public static void sendPanicState(ServerPlayer player, int horseId, boolean active) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PanicState(horseId, active));
    }

    public static void sendCowPonyState(ServerPlayer player, int horseId, boolean active) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CowPonyState(horseId, active));
    }

    /**
     * Stores the mode first, then reports data.cowPonyMode() rather than the requested flag, so
     * the rider sees whatever CareData actually kept.
     */
    public static void setCowPonyMode(Entity horse, CareData data, boolean active) {
        data.setCowPonyMode(active);
        ServerPlayer rider = horse.m_20197_().stream()
                .filter(ServerPlayer.class::isInstance)
                .map(ServerPlayer.class::cast)
                .findFirst()
                .orElse(null);
        // With no player riding, the mode still changes but no client is told.
        if (rider != null) {
            sendCowPonyState(rider, horse.m_19879_(), data.cowPonyMode());
        }
    }

    /**
     * encode and decode must keep the same field order, because the buffer carries no field tags.
     */
    public record OpenDashboard(int horseId, String horseName, int[] stats, boolean[] unlocked, int gait, boolean cowPonyMode, boolean directionalHerdingEnabled, boolean hasMarker, String markerColor) {
        static void encode(OpenDashboard packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.horseId);
            buf.m_130070_(packet.horseName);
            buf.m_130089_(packet.stats);
            // The boolean array is written as its length followed by one boolean per entry; for
            // example, three locks give the length 3 and then three booleans.
            buf.m_130130_(packet.unlocked.length);
            for (boolean value : packet.unlocked) {
                buf.writeBoolean(value);
            }
            buf.m_130130_(packet.gait);
            buf.writeBoolean(packet.cowPonyMode);
            buf.writeBoolean(packet.directionalHerdingEnabled);
            buf.writeBoolean(packet.hasMarker);
            buf.m_130070_(packet.markerColor);
        }

        static OpenDashboard decode(FriendlyByteBuf buf) {
            int horseId = buf.m_130242_();
            String name = buf.m_130277_();
            int[] stats = buf.m_130100_();
            // The length is read first and sizes the array that the loop fills.
            boolean[] unlocked = new boolean[buf.m_130242_()];
            for (int i = 0; i < unlocked.length; i++) {
                unlocked[i] = buf.readBoolean();
            }
            // Java evaluates constructor arguments left to right, so the reads happen in encode's
            // write order: gait, Cow Pony mode, herding, marker flag, then marker colour.
            return new OpenDashboard(horseId, name, stats, unlocked, buf.m_130242_(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.m_130277_());
        }

        static void handle(OpenDashboard packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // enqueueWork moves the call onto the main thread. DistExecutor runs it only on the
            // client, so TrainingClient is never touched on a dedicated server.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TrainingClient.open(packet)));
            // Marked handled at once; the queued work runs later.
            context.setPacketHandled(true);
        }
    }

    public record ToggleCowPony(int horseId, boolean active) {
        static void encode(ToggleCowPony packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.horseId);
            buf.writeBoolean(packet.active);
        }

        static ToggleCowPony decode(FriendlyByteBuf buf) {
            return new ToggleCowPony(buf.m_130242_(), buf.readBoolean());
        }

        static void handle(ToggleCowPony packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                // Without a sending player there is no one to check reach against, so the request
                // is dropped.
                if (player == null) {
                    return;
                }
                Entity horse = player.m_9236_().m_6815_(packet.horseId);
                // Rejects an unknown id, a horse whose m_20280_ value from the player exceeds
                // 100.0, or an entity that isn't a trainable equine.
                if (horse == null || player.m_20280_(horse) > 100.0 || !CareEvents.isTrainableEquine(horse)) {
                    return;
                }
                // Entities without the care capability are left untouched.
                horse.getCapability(CareProvider.CAPABILITY).ifPresent(capability -> setCowPonyMode(horse, capability, packet.active));
            });
            context.setPacketHandled(true);
        }
    }

    public record CancelCowPony(int horseId) {
        static void encode(CancelCowPony packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.horseId);
        }

        static CancelCowPony decode(FriendlyByteBuf buf) {
            return new CancelCowPony(buf.m_130242_());
        }

        static void handle(CancelCowPony packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                if (player == null) {
                    return;
                }
                Entity horse = player.m_9236_().m_6815_(packet.horseId);
                // Cancelling needs no distance or trainability check: the sender only has to be
                // riding this entity, and the request can only switch the mode off.
                if (horse != null && horse.m_20197_().contains(player)) {
                    horse.getCapability(CareProvider.CAPABILITY).ifPresent(capability -> setCowPonyMode(horse, capability, false));
                }
            });
            context.setPacketHandled(true);
        }
    }

    public record CowPonyState(int horseId, boolean active) {
        static void encode(CowPonyState packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.horseId);
            buf.writeBoolean(packet.active);
        }

        static CowPonyState decode(FriendlyByteBuf buf) {
            return new CowPonyState(buf.m_130242_(), buf.readBoolean());
        }

        static void handle(CowPonyState packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TrainingClient.setCowPonyState(packet.horseId, packet.active)));
            context.setPacketHandled(true);
        }
    }

    public record SetTrainingLock(int horseId, int statOrdinal, boolean unlocked) {
        static void encode(SetTrainingLock packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.horseId);
            buf.m_130130_(packet.statOrdinal);
            buf.writeBoolean(packet.unlocked);
        }

        static SetTrainingLock decode(FriendlyByteBuf buf) {
            return new SetTrainingLock(buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
        }

        static void handle(SetTrainingLock packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                // Validates the ordinal before indexing values(); -1 or values().length itself
                // would otherwise throw instead of being ignored.
                if (player == null || packet.statOrdinal < 0 || packet.statOrdinal >= CareData.TrainingStat.values().length) {
                    return;
                }
                Entity horse = player.m_9236_().m_6815_(packet.horseId);
                if (horse == null || player.m_20280_(horse) > 100.0 || !CareEvents.isTrainableEquine(horse)) {
                    return;
                }
                CareData.TrainingStat stat = CareData.TrainingStat.values()[packet.statOrdinal];
                horse.getCapability(CareProvider.CAPABILITY).ifPresent(data -> data.setTrainingUnlocked(stat, packet.unlocked));
            });
            context.setPacketHandled(true);
        }
    }

    public record ToggleDirectionalHerding(int horseId, boolean enabled) {
        static void encode(ToggleDirectionalHerding packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.horseId);
            buf.writeBoolean(packet.enabled);
        }

        static ToggleDirectionalHerding decode(FriendlyByteBuf buf) {
            return new ToggleDirectionalHerding(buf.m_130242_(), buf.readBoolean());
        }

        static void handle(ToggleDirectionalHerding packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                if (player == null) {
                    return;
                }
                Entity horse = player.m_9236_().m_6815_(packet.horseId);
                if (horse == null || player.m_20280_(horse) > 100.0 || !CareEvents.isTrainableEquine(horse)) {
                    return;
                }
                horse.getCapability(CareProvider.CAPABILITY).ifPresent(data -> data.setDirectionalHerdingEnabled(packet.enabled));
            });
            context.setPacketHandled(true);
        }
    }

    public record ChangeGait(int horseId, int direction) {
        static void encode(ChangeGait packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.horseId);
            // Direction is sent as one byte, and readByte sign-extends, so -1 arrives as -1.
            buf.writeByte(packet.direction);
        }

        static ChangeGait decode(FriendlyByteBuf buf) {
            return new ChangeGait(buf.m_130242_(), buf.readByte());
        }

        static void handle(ChangeGait packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                // Only steps of +1 or -1 are accepted; 0, 2 or -3 are dropped.
                if (player == null || Math.abs(packet.direction) != 1) {
                    return;
                }
                // The packet's horse id must match the sender's m_20202_ entity, so a player can
                // only affect that one mount and not an arbitrary entity id.
                Entity horse = player.m_20202_();
                if (horse == null || horse.m_19879_() != packet.horseId || !CareEvents.isTrainableEquine(horse)) {
                    return;
                }
                // How far the gait moves and whether it may change at all is decided in
                // TrainingEvents.requestGaitChange.
                horse.getCapability(CareProvider.CAPABILITY).ifPresent(data -> TrainingEvents.requestGaitChange(player, (LivingEntity) horse, data, packet.direction));
            });
            context.setPacketHandled(true);
        }
    }

    public record CalmHorse(int horseId) {
        static void encode(CalmHorse packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.horseId);
        }

        static CalmHorse decode(FriendlyByteBuf buf) {
            return new CalmHorse(buf.m_130242_());
        }

        static void handle(CalmHorse packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                if (player == null) {
                    return;
                }
                Entity horse = player.m_20202_();
                if (horse == null || horse.m_19879_() != packet.horseId || !CareEvents.isTrainableEquine(horse)) {
                    return;
                }
                // Whether calming succeeds is decided by TrainingEvents.attemptCalm; this handler
                // only checks identity and trainability.
                horse.getCapability(CareProvider.CAPABILITY).ifPresent(data -> TrainingEvents.attemptCalm(player, (LivingEntity) horse, data));
            });
            context.setPacketHandled(true);
        }
    }

    public record PanicState(int horseId, boolean active) {
        static void encode(PanicState packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.horseId);
            buf.writeBoolean(packet.active);
        }

        static PanicState decode(FriendlyByteBuf buf) {
            return new PanicState(buf.m_130242_(), buf.readBoolean());
        }

        static void handle(PanicState packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // Client side only: forwards the panic flag for the given entity id to TrainingClient.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TrainingClient.setPanicState(packet.horseId, packet.active)));
            context.setPacketHandled(true);
        }
    }

    /**
     * Carries no entity id; TrainingEvents.requestWagonGaitChange works from the sending player
     * alone.
     */
    public record ChangeWagonGait(int direction) {
        static void encode(ChangeWagonGait packet, FriendlyByteBuf buf) {
            buf.writeByte(packet.direction);
        }

        static ChangeWagonGait decode(FriendlyByteBuf buf) {
            return new ChangeWagonGait(buf.readByte());
        }

        static void handle(ChangeWagonGait packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                // The same ±1 rule as ChangeGait applies; anything else is silently ignored.
                if (player != null && Math.abs(packet.direction) == 1) {
                    TrainingEvents.requestWagonGaitChange(player, packet.direction);
                }
            });
            context.setPacketHandled(true);
        }
    }
}
