package com.obvefen.animalcare;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * The CareData of one entity, attached by CareEvents.attachCapabilities and saved with the entity.
 */
public final class CareProvider implements ICapabilitySerializable<CompoundTag> {
    public static final Capability<CareData> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() { });

    private final CareData data = new CareData();
    private final LazyOptional<CareData> optional = LazyOptional.of(() -> data);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return capability == CAPABILITY ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.deserializeNBT(tag);
    }

    /**
     * Called when the entity's capabilities are invalidated; the data is no longer handed out.
     */
    public void invalidate() {
        optional.invalidate();
    }
}
