// Stand-in for Minecraft's registries: values keyed by ResourceLocation, looked up both ways.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    /**
     * Unknown ids give null, while Minecraft's defaulted registries give their default entry
     * instead.
     */
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }
}
