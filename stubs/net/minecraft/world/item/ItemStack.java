// Stand-in for Minecraft's ItemStack: item, count, damage and tag.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private int damage;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * Null for EMPTY, where Minecraft gives air; m_41741_ on EMPTY then throws.
     */
    public Item m_41720_() {
        return item;
    }

    public int m_41613_() {
        return count;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public int m_41741_() {
        return item.getMaxStackSize();
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public int getDamageValue() {
        return damage;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /**
     * Creative players wear nothing out. A stack worn past its durability breaks: the callback
     * runs and the stack shrinks.
     */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // No Unbreaking roll or client-side skip here.
        if (item.getMaxDamage() <= 0 || entity instanceof Player player && player.m_150110_().f_35937_) return;
        damage += amount;
        if (damage >= item.getMaxDamage()) {
            onBroken.accept(entity);
            m_41774_(1);
            damage = 0;
        }
    }
}
