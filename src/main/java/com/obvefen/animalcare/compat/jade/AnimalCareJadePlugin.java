/*
 * Jade integration that adds care details to the entity tooltip. One enum singleton is registered
 * both as the server data provider and as the client tooltip component for all living entities. On
 * the server, appendServerData reads the care capability and writes display strings and numbers
 * into Jade's tag under fixed keys. On the client, appendTooltip reads those keys back and builds
 * coloured lines. Only entities whose type namespace is horse_colors or eanimod get data. Age
 * comes from the capability for horse_colors and from GeneticAnimalsAge for the others.
 */
package com.obvefen.animalcare.compat.jade;

import com.obvefen.animalcare.AnimalCare;
import com.obvefen.animalcare.CareData;
import com.obvefen.animalcare.CareEvents;
import com.obvefen.animalcare.CareProvider;
import com.obvefen.animalcare.GeneticAnimalsAge;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

@WailaPlugin
public final class AnimalCareJadePlugin implements IWailaPlugin {
    @Override
    public void register(IWailaCommonRegistration registration) {
        // Registered for all LivingEntity types; supported() narrows this to the two namespaces.
        registration.registerEntityDataProvider(CareTooltipProvider.INSTANCE, LivingEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerEntityComponent(CareTooltipProvider.INSTANCE, LivingEntity.class);
    }

    /**
     * An enum with a single constant, so the same instance serves both registrations.
     */
    private enum CareTooltipProvider implements IEntityComponentProvider, IServerDataProvider<EntityAccessor> {
        INSTANCE;

        /**
         * The keys below are shared by the writer and the reader; renaming one on only one side
         * silently drops that tooltip line.
         */
        private static final String PRESENT = "AnimalCarePresent";
        private static final String PERSONALITY = "AnimalCarePersonality";
        private static final String TEMPERAMENT = "AnimalCareTemperament";
        private static final String CLEANLINESS = "AnimalCareCleanliness";
        private static final String DOMESTICATION = "AnimalCareDomestication";
        private static final String ILLNESS = "AnimalCareIllness";
        private static final String IMMORTAL = "AnimalCareImmortal";
        private static final String HAS_LIFESPAN = "AnimalCareHasLifespan";
        private static final String AGE_DAYS = "AnimalCareAgeDays";
        private static final String LIFESPAN_DAYS = "AnimalCareLifespanDays";
        private static final String REMAINING_DAYS = "AnimalCareRemainingDays";
        private static final String GENETIC_AGE = "AnimalCareGeneticAge";
        private static final String LIFE_STAGE = "AnimalCareLifeStage";
        private static final String GAIT = "AnimalCareGait";
        private static final String BOND = "AnimalCareBond";

        @Override
        public void appendServerData(CompoundTag tag, EntityAccessor accessor) {
            Entity entity = accessor.getEntity();
            // Nothing is written for an unsupported entity, so PRESENT is absent and appendTooltip
            // shows nothing.
            if (!supported(entity)) {
                return;
            }
            // If the entity lacks the capability, the tag stays empty and no tooltip appears.
            entity.getCapability(CareProvider.CAPABILITY).ifPresent(data -> {
                // The seed is the XOR of the UUID's two halves, so the same entity always passes
                // the same seed.
                data.initialize(entity.m_20148_().getMostSignificantBits() ^ entity.m_20148_().getLeastSignificantBits());
                tag.m_128379_(PRESENT, true);
                // Display strings are sent rather than enum values, so the client shows the
                // server's wording as it is.
                tag.m_128359_(PERSONALITY, data.personality().displayName());
                tag.m_128359_(TEMPERAMENT, data.personality().effectDescription());
                // Gait is written only for trainable equines; the reader shows a gait line only
                // when this key exists.
                if (CareEvents.isTrainableEquine(entity)) {
                    tag.m_128359_(GAIT, data.gait().displayName());
                }
                tag.m_128405_(CLEANLINESS, data.cleanliness());
                tag.m_128405_(DOMESTICATION, data.domestication());
                if (data.hasBond()) {
                    tag.m_128359_(BOND, data.bondedPlayerName());
                }
                tag.m_128359_(ILLNESS, data.illness().displayName());
                tag.m_128379_(IMMORTAL, data.immortalSterile());

                // The namespace decides the age source: horse_colors uses the capability's own day
                // counts, and everything else asks GeneticAnimalsAge.
                boolean realisticHorse = "horse_colors".equals(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).m_135827_());
                // Written true only where the age keys are written, so appendTooltip shows no
                // age lines for an animal whose age could not be read.
                tag.m_128379_(HAS_LIFESPAN, realisticHorse);
                if (realisticHorse) {
                    tag.m_128356_(AGE_DAYS, data.ageDays());
                    tag.m_128356_(LIFESPAN_DAYS, data.lifespanDays());
                    tag.m_128356_(REMAINING_DAYS, data.remainingDays());
                } else {
                    // A null result leaves HAS_LIFESPAN false and writes no age keys.
                    GeneticAnimalsAge.AgeInfo age = GeneticAnimalsAge.read(entity);
                    if (age != null) {
                        tag.m_128379_(HAS_LIFESPAN, true);
                        tag.m_128356_(GENETIC_AGE, age.ageDays());
                        tag.m_128359_(LIFE_STAGE, age.lifeStage());
                        tag.m_128356_(AGE_DAYS, age.ageDays());
                        tag.m_128356_(LIFESPAN_DAYS, data.lifespanDays());
                        // Remaining days mix two sources: the lifespan comes from the capability
                        // and the age ticks come from GeneticAnimalsAge.
                        tag.m_128356_(REMAINING_DAYS, CareEvents.remainingDays(data.lifespanTicks(), age.ageTicks()));
                    }
                }
            });
        }

        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            CompoundTag tag = accessor.getServerData();
            // A missing boolean key reads as false, so tags from unsupported entities stop here.
            if (!tag.m_128471_(PRESENT)) {
                return;
            }
            tooltip.add(Component.m_237110_("jade.animalcare.personality", tag.m_128461_(PERSONALITY)).m_130940_(ChatFormatting.LIGHT_PURPLE));
            tooltip.add(Component.m_237110_("jade.animalcare.temperament", tag.m_128461_(TEMPERAMENT)).m_130940_(ChatFormatting.DARK_GRAY));
            if (tag.m_128441_(GAIT)) {
                tooltip.add(Component.m_237110_("jade.animalcare.gait", tag.m_128461_(GAIT)).m_130940_(ChatFormatting.GOLD));
            }
            // The colour follows cleanliness, for example 50 shows yellow.
            tooltip.add(Component.m_237110_("jade.animalcare.cleanliness", tag.m_128451_(CLEANLINESS)).m_130940_(cleanlinessColor(tag.m_128451_(CLEANLINESS))));
            tooltip.add(Component.m_237110_("jade.animalcare.domestication", tag.m_128451_(DOMESTICATION)).m_130940_(ChatFormatting.AQUA));
            if (tag.m_128441_(BOND)) {
                tooltip.add(Component.m_237110_("jade.animalcare.bond", tag.m_128461_(BOND)).m_130940_(ChatFormatting.LIGHT_PURPLE));
            }

            // Health is judged by comparing the sent string with HEALTHY's display name, because
            // only the name crosses over.
            boolean healthy = CareData.Illness.HEALTHY.displayName().equals(tag.m_128461_(ILLNESS));
            tooltip.add(Component.m_237110_("jade.animalcare.health", tag.m_128461_(ILLNESS)).m_130940_(healthy ? ChatFormatting.GREEN : ChatFormatting.RED));
            // Immortal takes precedence: such an animal shows no age, lifespan or stage lines.
            if (tag.m_128471_(IMMORTAL)) {
                tooltip.add(Component.m_237115_("jade.animalcare.immortal").m_130940_(ChatFormatting.LIGHT_PURPLE));
            } else if (tag.m_128471_(HAS_LIFESPAN)) {
                // Only the GeneticAnimalsAge path writes LIFE_STAGE, so horse_colors entities
                // never show a stage line.
                if (tag.m_128441_(LIFE_STAGE)) {
                    tooltip.add(Component.m_237110_("jade.animalcare.life_stage", tag.m_128461_(LIFE_STAGE)).m_130940_(ChatFormatting.GRAY));
                }
                tooltip.add(Component.m_237110_("jade.animalcare.age", tag.m_128454_(AGE_DAYS)).m_130940_(ChatFormatting.GRAY));
                // The lifespan line takes two arguments: total lifespan days, then remaining days.
                tooltip.add(Component.m_237110_("jade.animalcare.lifespan", tag.m_128454_(LIFESPAN_DAYS), tag.m_128454_(REMAINING_DAYS)).m_130940_(ChatFormatting.GRAY));
            }
        }

        /**
         * 70 and above is green, 35 to 69 is yellow, and anything lower, including negative
         * values, is red.
         */
        private static ChatFormatting cleanlinessColor(int cleanliness) {
            if (cleanliness >= 70) {
                return ChatFormatting.GREEN;
            }
            if (cleanliness >= 35) {
                return ChatFormatting.YELLOW;
            }
            return ChatFormatting.RED;
        }

        private static boolean supported(Entity entity) {
            ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
            // A null registry id is treated as unsupported.
            return id != null && ("horse_colors".equals(id.m_135827_()) || "eanimod".equals(id.m_135827_()));
        }

        /**
         * Uses the same identifier as AnimalCare.CARE_DATA for this provider.
         */
        @Override public ResourceLocation getUid() { return AnimalCare.CARE_DATA; }
    }
}
