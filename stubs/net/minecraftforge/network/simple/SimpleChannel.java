// Stand-in for Forge's SimpleChannel: messages registered by id. Every message sent is encoded
// with its id into bytes, decoded from them and handled on the other side of this single-player
// process: by the server, with the client's player as sender, or by the client, when it is sent
// to the player this client plays.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(id, encoder, decoder, handler);
        byType.put(type, message);
        byId.put(id, message);
    }

    public List<Class<?>> messageTypes() {
        return new ArrayList<>(byType.keySet());
    }

    public <M> void sendToServer(M message) {
        deliver(message, Minecraft.m_91087_().serverPlayer());
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.player() == Minecraft.m_91087_().serverPlayer()) deliver(message, null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Message<M> outgoing = (Message<M>) byType.get(message.getClass());
        FriendlyByteBuf out = new FriendlyByteBuf();
        out.m_130130_(outgoing.id);
        outgoing.encoder.accept(message, out);
        FriendlyByteBuf in = new FriendlyByteBuf(out.array());
        Message<Object> incoming = (Message<Object>) byId.get(in.m_130242_());
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        incoming.handler.accept(incoming.decoder.apply(in), () -> context);
    }

    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }
}
