// Stand-in for Minecraft's Animal: food (wheat), love mode from feeding, and breeding, which
// posts Forge's BabyEntitySpawnEvent.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;

public abstract class Animal extends Mob {
    private int inLove;

    protected Animal(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean m_6898_(ItemStack stack) {
        return stack.m_41720_() == Items.WHEAT;
    }

    public boolean m_27593_() {
        return inLove > 0;
    }

    public void m_27594_() {
        inLove = 0;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!m_6898_(stack) || m_27593_()) return InteractionResult.PASS;
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        // Minecraft also checks the animal's age and records the feeding player.
        inLove = 600;
        return InteractionResult.SUCCESS;
    }

    /**
     * Returns the child added to the level, or null when a listener cancelled the birth.
     */
    public Animal spawnChildFromBreeding(ServerLevel level, Animal partner) {
        Animal child = (Animal) m_6095_().create(level);
        if (MinecraftForge.EVENT_BUS.post(new BabyEntitySpawnEvent(this, partner, child))) {
            m_27594_();
            partner.m_27594_();
            return null;
        }
        // No breeding cooldown, baby age or experience is set here, unlike Minecraft.
        m_27594_();
        partner.m_27594_();
        level.addFreshEntity(child);
        return child;
    }
}
