// Stand-in for Forge's NetworkRegistry: builds SimpleChannels by name. The client and server of
// this process run one protocol version, so a channel that refuses its own version is an error.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Keeps every built channel in one static map so channel can find it by name, and refuses to build
 * a channel whose own version fails either predicate.
 */
public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel channel(ResourceLocation name) {
        return CHANNELS.get(name);
    }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version;
        private Predicate<String> clientAccepted;
        private Predicate<String> serverAccepted;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> value) {
            version = value;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> value) {
            clientAccepted = value;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> value) {
            serverAccepted = value;
            return this;
        }

        public SimpleChannel simpleChannel() {
            if (!clientAccepted.test(version.get()) || !serverAccepted.test(version.get())) {
                throw new IllegalStateException("Channel " + name + " refuses its own version " + version.get());
            }
            SimpleChannel channel = new SimpleChannel();
            // A second channel with an existing name silently replaces the first here, whereas
            // Forge refuses a duplicate channel name.
            CHANNELS.put(name, channel);
            return channel;
        }
    }
}
