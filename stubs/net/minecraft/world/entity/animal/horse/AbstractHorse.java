// Stand-in for Minecraft's AbstractHorse: its flags (4 is the saddle), saved with the horse,
// and the saddled horse's first player passenger as its controlling rider.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal {
    private int flags;

    protected AbstractHorse(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean m_6254_() {
        return (flags & 4) != 0;
    }

    public void equipSaddle() {
        m_30597_(4, true);
    }

    private void m_30597_(int flag, boolean set) {
        flags = set ? flags | flag : flags & ~flag;
    }

    @Override
    public LivingEntity m_6688_() {
        return m_6254_() && !m_20197_().isEmpty() && m_20197_().get(0) instanceof Player player ? player : null;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only the saddle flag is saved; Minecraft stores the saddle as an item, along with
        // tameness and temper.
        tag.m_128379_("Saddle", m_6254_());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        m_30597_(4, tag.m_128471_("Saddle"));
    }
}
