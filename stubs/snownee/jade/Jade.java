// Stand-in for Jade: it constructs a plugin and calls register and registerClient, keeps the
// providers registered for each entity class, and, for an entity, asks its server-data providers
// for the data the server would send and its component providers for the tooltip lines the client
// shows from that data.
package snownee.jade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/**
 * Collects providers from one plugin instance into static lists, then runs them in place; the same
 * process produces both the server data and the tooltip, with no network between them.
 */
public final class Jade implements IWailaCommonRegistration, IWailaClientRegistration {
    private static final Jade REGISTRY = new Jade();
    private final List<Map.Entry<Class<? extends Entity>, IServerDataProvider<EntityAccessor>>> dataProviders = new ArrayList<>();
    private final List<Map.Entry<Class<? extends Entity>, IEntityComponentProvider>> componentProviders = new ArrayList<>();

    public static void loadPlugin(Class<? extends IWailaPlugin> pluginClass) throws ReflectiveOperationException {
        IWailaPlugin plugin = pluginClass.getDeclaredConstructor().newInstance();
        plugin.register(REGISTRY);
        plugin.registerClient(REGISTRY);
    }

    public static CompoundTag serverData(Entity entity) {
        CompoundTag data = new CompoundTag();
        for (Map.Entry<Class<? extends Entity>, IServerDataProvider<EntityAccessor>> entry : REGISTRY.dataProviders) {
            // Every matching provider writes into the one shared tag, so a later provider sees and
            // can overwrite earlier keys.
            if (entry.getKey().isInstance(entity)) entry.getValue().appendServerData(data, new EntityAccessor(entity, data));
        }
        return data;
    }

    public static List<Component> tooltip(Entity entity) {
        EntityAccessor accessor = new EntityAccessor(entity, serverData(entity));
        List<Component> lines = new ArrayList<>();
        for (Map.Entry<Class<? extends Entity>, IEntityComponentProvider> entry : REGISTRY.componentProviders) {
            // Each call passes a fresh empty config, so none of the player's settings reach
            // providers here.
            if (entry.getKey().isInstance(entity)) entry.getValue().appendTooltip(lines::add, accessor, new IPluginConfig() { });
        }
        return lines;
    }

    @Override
    public void registerEntityDataProvider(IServerDataProvider<EntityAccessor> provider, Class<? extends Entity> type) {
        dataProviders.add(Map.entry(type, provider));
    }

    @Override
    public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> type) {
        componentProviders.add(Map.entry(type, provider));
    }
}
