// Stand-in for Minecraft's LivingEntity: attributes, health, effects, hurting and dying with
// Forge's LivingHurtEvent and LivingDeathEvent, jumping with LivingJumpEvent, and a tick that
// posts LivingTickEvent.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        Attributes.ALL.forEach(attribute -> attributes.put(attribute, new AttributeInstance(attribute)));
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.MAX_HEALTH).getValue();
    }

    public void m_21153_(float value) {
        health = Math.max(0.0F, Math.min(m_21233_(), value));
    }

    public void m_5634_(float amount) {
        // Posts no LivingHealEvent here, unlike Forge.
        if (health > 0.0F) m_21153_(health + amount);
    }

    /**
     * Listeners of LivingHurtEvent may change the amount or cancel the hit. At 0 health
     * LivingDeathEvent is posted, and the entity is removed unless a listener cancels it.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike Minecraft, there are no LivingAttackEvent, armor, invulnerability ticks or death
        // animation here: the entity is removed at once.
        if (!m_6084_()) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) return false;
        m_21153_(health - hurt.getAmount());
        if (health <= 0.0F && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) remove();
        return true;
    }

    @Override
    public boolean m_6084_() {
        return !isRemoved() && health > 0.0F;
    }

    public void m_7292_(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    /**
     * Empty in this stub; Minecraft starts the arm swing.
     */
    public void m_21190_(InteractionHand hand) {
    }

    public void jumpFromGround() {
        // Fixed 0.42 here, ignoring jump boost, the block jump factor and the sprint push.
        m_20334_(m_20184_().f_82479_, 0.42, m_20184_().f_82481_);
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
    }
}
