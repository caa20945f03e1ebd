/*
 * Forge event handlers that give living entities from the "horse_colors" and "eanimod" namespaces
 * a care capability and act on its CareData. Player interactions with care items are filtered in
 * interact and sent to one handler per item, each of which changes the data and messages the
 * player. A per-tick handler applies personality attribute modifiers, bond following, aging and
 * lifespan death, dirt, illness rolls and regeneration. The hurt, death and baby-spawn handlers
 * scale damage, cancel the death of immortal animals, block breeding by infertile parents and pass
 * lifespan to offspring. Before reading, most handlers call initialize with a seed made by XORing
 * the two halves of the entity UUID.
 */
package com.obvefen.animalcare;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class CareEvents {
    /**
     * Fixed UUID lets applyPersonalityAttributes find an existing speed modifier by id, so it is
     * added to an entity once rather than stacked on every tick.
     */
    private static final UUID SPIRITED_SPEED = UUID.fromString("a376ad63-a4d5-4ec2-99ab-c07463a94cc1");
    private static final UUID STUBBORN_KNOCKBACK = UUID.fromString("9fcb11da-e6f5-44e4-88b8-5efc814786e8");

    private CareEvents() {}

    /**
     * True when the entity type's registry key has either mod namespace; a null key gives false,
     * and the path is ignored.
     */
    private static boolean supported(Entity entity) {
        var id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        return id != null && (id.m_135827_().equals("horse_colors") || id.m_135827_().equals("eanimod"));
    }

    /**
     * Applies the same namespace test plus a substring match on the path, so any registered path
     * that contains "horse", "donkey" or "mule" qualifies.
     */
    public static boolean isTrainableEquine(Entity entity) {
        var id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        if (id == null || !("horse_colors".equals(id.m_135827_()) || "eanimod".equals(id.m_135827_()))) return false;
        String path = id.m_135815_();
        return path.contains("horse") || path.contains("donkey") || path.contains("mule");
    }

    /**
     * HIGHEST priority makes this run before interact on the same event, and interact declares no
     * receiveCanceled, so cancelling here also stops the care-item handling.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void preventInfertileLoveMode(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Animal animal) || !supported(animal)) return;
        // Returns early unless m_6898_ accepts the held stack, so other items used on an infertile
        // animal are left alone.
        if (!animal.m_6898_(event.getItemStack())) return;
        // An animal with no capability counts as fertile.
        boolean infertile = animal.getCapability(CareProvider.CAPABILITY).map(CareData::infertile).orElse(false);
        if (!infertile) return;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
        animal.m_27594_();
        // The message goes out only when f_46443_ is false and the player is a ServerPlayer; the
        // cancellation above is applied on both sides.
        if (!event.getLevel().f_46443_ && event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("This animal is permanently infertile and cannot enter love mode.").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
    }

    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Non-living entities in a supported namespace get no capability.
        if (!supported(event.getObject()) || !(event.getObject() instanceof LivingEntity)) return;
        CareProvider provider = new CareProvider();
        event.addCapability(AnimalCare.CARE_DATA, provider);
        // Registering invalidate ties the provider's capability lifetime to the entity's own
        // invalidation.
        event.addListener(provider::invalidate);
    }

    @SubscribeEvent
    public static void interact(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof LivingEntity animal) || !supported(animal)) return;
        ItemStack stack = event.getItemStack();
        Item item = stack.m_41720_();
        // Any item that is not a care item returns before the cancel, so ordinary interactions
        // with these animals still happen.
        if (item != AnimalCare.GROOMING_BRUSH.get() && item != AnimalCare.THERMOMETER.get()
                && item != AnimalCare.VETERINARY_TONIC.get()
                && item != AnimalCare.ANTIBIOTIC.get() && item != AnimalCare.DEWORMER.get()
                && item != AnimalCare.EVERLASTING_SERUM.get()
                && item != AnimalCare.SPAY_NEUTER_KIT.get()
                && item != AnimalCare.TRAINING_JOURNAL.get() && trainingBoostFor(item) == null) return;
        // Journals and supplements used on a supported animal that is not an equine fall through
        // uncancelled instead of being consumed.
        if (item == AnimalCare.TRAINING_JOURNAL.get() && !isTrainableEquine(animal)) return;
        if (trainingBoostFor(item) != null && !isTrainableEquine(animal)) return;

        // The cancel and its result are set on both sides before the client-side return.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof ServerPlayer player)) return;

        animal.getCapability(CareProvider.CAPABILITY).ifPresent(data -> {
            // Seeds the data before any handler reads personality or stats from it.
            data.initialize(animal.m_20148_().getMostSignificantBits() ^ animal.m_20148_().getLeastSignificantBits());
            // Branch order sends the thermometer, journal, supplements, brush, serum and kit to
            // their own handlers; only the tonic, antibiotic and dewormer reach medicate, since
            // the filter above admits nothing else.
            if (item == AnimalCare.THERMOMETER.get()) report(player, animal, data);
            else if (item == AnimalCare.TRAINING_JOURNAL.get()) {
                CompoundTag journal = stack.m_41784_();
                // The herd marker is copied from the journal's tag only when it holds
                // HerdMarkerPos; the dimension and colour keys are read alongside it.
                if (journal.m_128441_("HerdMarkerPos")) {
                    data.setHerdMarker(journal.m_128461_("HerdDimension"), journal.m_128454_("HerdMarkerPos"),
                            journal.m_128461_("HerdMarkerColor"));
                }
                TrainingNetwork.open(player, animal, data);
            } else if (trainingBoostFor(item) != null) applyTrainingSupplement(player, stack, data, trainingBoostFor(item));
            else if (item == AnimalCare.GROOMING_BRUSH.get()) brush(player, animal, stack, event.getHand(), data);
            else if (item == AnimalCare.EVERLASTING_SERUM.get()) applyEverlastingSerum(player, animal, stack, data);
            else if (item == AnimalCare.SPAY_NEUTER_KIT.get()) applySpayNeuterKit(player, animal, stack, data);
            else medicate(player, animal, stack, item, data);
        });
    }

    /**
     * Maps each supplement item to the stat it trains and returns null for any other item;
     * interact uses the null both as a filter and to pick the handler.
     */
    private static CareData.TrainingStat trainingBoostFor(Item item) {
        if (item == AnimalCare.GROUNDWORK_SUPPLEMENT.get()) return CareData.TrainingStat.GROUNDWORK;
        if (item == AnimalCare.FEAR_TOLERANCE_SUPPLEMENT.get()) return CareData.TrainingStat.FEAR_TOLERANCE;
        if (item == AnimalCare.COW_PONY_SUPPLEMENT.get()) return CareData.TrainingStat.COW_PONY;
        if (item == AnimalCare.SPEED_SUPPLEMENT.get()) return CareData.TrainingStat.SPEED;
        if (item == AnimalCare.STRENGTH_SUPPLEMENT.get()) return CareData.TrainingStat.STRENGTH;
        if (item == AnimalCare.JUMP_SUPPLEMENT.get()) return CareData.TrainingStat.JUMP;
        if (item == AnimalCare.ENDURANCE_SUPPLEMENT.get()) return CareData.TrainingStat.ENDURANCE;
        return null;
    }

    private static void applyTrainingSupplement(ServerPlayer player, ItemStack stack, CareData data, CareData.TrainingStat stat) {
        // The full check runs before the lock check, so a stat at 100 reports fully trained even
        // if it is locked.
        if (data.training(stat) >= 100) {
            player.m_5661_(Component.m_237113_(stat.displayName() + " is already fully trained.")
                    .m_130940_(ChatFormatting.YELLOW), true);
            return;
        }
        if (!data.trainingUnlocked(stat)) {
            player.m_5661_(Component.m_237113_(stat.displayName()
                    + " training is locked in the Training Journal.").m_130940_(ChatFormatting.YELLOW), true);
            return;
        }
        // Each supplement adds 5 and earns 1 care point; the message reads the value back from
        // data, so any limit applied by addTraining is what the player sees.
        data.addTraining(stat, 5);
        data.recordCare(player.m_20148_(), player.m_36316_().getName(), 1);
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        player.m_5661_(Component.m_237113_(stat.displayName() + " increased to "
                + data.training(stat) + "/100").m_130940_(ChatFormatting.GREEN), true);
    }

    /**
     * Clears all four illnesses and calls m_21153_ with m_21233_; only immortalSterile is checked,
     * so an animal that is spayed but not immortal can still take it.
     */
    private static void applyEverlastingSerum(ServerPlayer player, LivingEntity animal, ItemStack stack, CareData data) {
        if (data.immortalSterile()) {
            player.m_5661_(Component.m_237113_("This animal is already immortal and infertile."), true);
            return;
        }
        data.makeImmortalSterile();
        // Serum and kit each earn 8 care points, the largest credit of any item.
        data.recordCare(player.m_20148_(), player.m_36316_().getName(), 8);
        data.treat(CareData.Illness.COLD, CareData.Illness.FATIGUE,
                CareData.Illness.INFECTION, CareData.Illness.PARASITES);
        animal.m_21153_(animal.m_21233_());
        if (animal instanceof Animal breedingAnimal) breedingAnimal.m_27594_();
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        player.m_5661_(Component.m_237113_("The animal is now immortal, but permanently infertile.")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
    }

    private static void applySpayNeuterKit(ServerPlayer player, LivingEntity animal, ItemStack stack, CareData data) {
        // Returns without taking the kit whenever infertile() already reports true.
        if (data.infertile()) {
            player.m_5661_(Component.m_237113_("This animal is already permanently infertile."), true);
            return;
        }
        data.sterilize();
        data.recordCare(player.m_20148_(), player.m_36316_().getName(), 8);
        if (animal instanceof Animal breedingAnimal) breedingAnimal.m_27594_();
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        player.m_5661_(Component.m_237113_("The animal has been spayed/neutered and is now permanently infertile.")
                .m_130940_(ChatFormatting.GREEN), false);
    }

    /**
     * A brush adds 15 cleanliness and personality-based trust, and earns 3 care points. It is used
     * through m_41622_ with the hand for the callback, unlike the consumables, which are shrunk by
     * one.
     */
    private static void brush(ServerPlayer player, LivingEntity animal, ItemStack stack, InteractionHand hand, CareData data) {
        if (data.cleanliness() >= 100) {
            player.m_5661_(Component.m_237113_("This animal is already perfectly clean."), true);
            return;
        }
        // An enum switch expression with no default has to cover every Personality, so adding a
        // constant breaks compilation here and in the other trust and risk switches until they are
        // updated.
        int trust = switch (data.personality()) {
            case SPIRITED -> 1;
            case SKITTISH -> 1;
            case NERVOUS, STUBBORN, INDEPENDENT -> 1;
            case AFFECTIONATE -> 4;
            case DOCILE -> 3;
            case QUICK_LEARNER, BRAVERY -> 2;
        };
        data.changeCleanliness(15);
        data.changeDomestication(trust);
        data.recordCare(player.m_20148_(), player.m_36316_().getName(), 3);
        stack.m_41622_(1, player, user -> user.m_21190_(hand));
        // Both values are read back from data after the change; for example, an AFFECTIONATE
        // animal at 90 cleanliness and 40 trust shows whatever the setters store for 105 and 44.
        player.m_5661_(Component.m_237113_("Cleanliness: " + data.cleanliness()
                + "/100  Trust: " + data.domestication() + "/100").m_130940_(ChatFormatting.GREEN), true);
    }

    private static void medicate(ServerPlayer player, LivingEntity animal, ItemStack stack, Item item, CareData data) {
        // The tonic clears cold or fatigue, the antibiotic infection, and any other item (here
        // only the dewormer) parasites; treat reports whether something was actually cured.
        boolean cured = item == AnimalCare.VETERINARY_TONIC.get()
                ? data.treat(CareData.Illness.COLD, CareData.Illness.FATIGUE)
                : item == AnimalCare.ANTIBIOTIC.get()
                ? data.treat(CareData.Illness.INFECTION)
                : data.treat(CareData.Illness.PARASITES);
        // A treatment that cures nothing returns before the stack is shrunk, so the item is kept.
        if (!cured) {
            player.m_5661_(Component.m_237113_("That treatment is not appropriate. Check with the thermometer first.")
                    .m_130940_(ChatFormatting.YELLOW), true);
            return;
        }
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        // Medication gives more trust than brushing for every personality; for example, DOCILE
        // gets 4 here against 3 for a brush.
        int trust = switch (data.personality()) {
            case AFFECTIONATE -> 5;
            case DOCILE -> 4;
            case NERVOUS, INDEPENDENT, SPIRITED, BRAVERY, QUICK_LEARNER -> 3;
            case SKITTISH -> 2;
            case STUBBORN -> 2;
        };
        data.changeDomestication(trust);
        data.recordCare(player.m_20148_(), player.m_36316_().getName(), 5);
        animal.m_5634_(4.0F);
        player.m_5661_(Component.m_237113_("Treatment successful. The animal is recovering.")
                .m_130940_(ChatFormatting.GREEN), true);
    }

    /**
     * Builds one chat message and appends sections only when they apply; health text is red while
     * sick and green otherwise.
     */
    private static void report(ServerPlayer player, LivingEntity animal, CareData data) {
        var healthColor = data.isSick() ? ChatFormatting.RED : ChatFormatting.GREEN;
        var message = Component.m_237113_("Personality: " + data.personality().displayName()
                + " (" + data.personality().effectDescription() + ") | Cleanliness: "
                + data.cleanliness() + "/100 | Domestication: "
                + data.domestication() + "/100 | Health: ")
                .m_7220_(Component.m_237113_(data.illness().displayName()).m_130940_(healthColor))
                .m_7220_(Component.m_237113_(data.immortalSterile() ? " | Lifespan: Immortal (infertile)" : ""));
        if (data.sterilized()) message.m_7220_(Component.m_237113_(" | Reproductive status: Spayed/Neutered"));
        if (data.hasBond()) message.m_7220_(Component.m_237113_(" | Bonded to: " + data.bondedPlayerName()));
        // Immortal animals show no age. Horse_colors animals use CareData's age, while eanimod
        // ones use GeneticAnimalsAge and skip the section when it returns null.
        if (!data.immortalSterile() && isRealisticHorse(animal)) {
            message.m_7220_(Component.m_237113_(" | Age: " + data.ageDays() + " days | Lifespan: " + data.lifespanDays() + " days"));
        } else if (!data.immortalSterile()) {
            var age = GeneticAnimalsAge.read(animal);
            if (age != null) message.m_7220_(Component.m_237113_(" | Life stage: " + age.lifeStage()
                    + " | Age: " + age.ageDays() + " days | Lifespan ends: "
                    + data.lifespanDays() + " days | Remaining: "
                    + remainingDays(data.lifespanTicks(), age.ageTicks()) + " days"));
        }
        player.m_5661_(message, false);
    }

    @SubscribeEvent
    public static void animalTick(LivingEvent.LivingTickEvent event) {
        LivingEntity animal = event.getEntity();
        if (animal.m_9236_().f_46443_ || !supported(animal)) return;
        long time = animal.m_9236_().m_46467_();
        animal.getCapability(CareProvider.CAPABILITY).ifPresent(data -> {
            data.initialize(animal.m_20148_().getMostSignificantBits() ^ animal.m_20148_().getLeastSignificantBits());
            applyPersonalityAttributes(animal, data);
            handleAffectionateBond(animal, data, time);
            // With illnesses disabled in config, any existing illness is cleared on the next tick.
            if (!AnimalCareConfig.illnessesEnabled() && data.isSick()) {
                data.treat(CareData.Illness.COLD, CareData.Illness.FATIGUE, CareData.Illness.INFECTION, CareData.Illness.PARASITES);
            }
            // Calls m_27594_ on each tick that m_27593_ is true for an infertile animal, so that
            // state never persists.
            if (data.infertile() && animal instanceof Animal breedingAnimal && breedingAnimal.m_27593_()) {
                breedingAnimal.m_27594_();
            }
            if (isRealisticHorse(animal)) {
                data.updateAge(animal.m_9236_().m_46468_());
                // lifespanExpired() already checks animalDeathEnabled and immortality.
                // Float.MAX_VALUE damage is meant to kill outright.
                if (data.lifespanExpired()) animal.m_6469_(animal.m_269291_().m_269425_(), Float.MAX_VALUE);
            } else if (isGeneticAnimal(animal)) {
                // Skipped calendar time is pushed into GeneticAnimalsAge before the age is read,
                // so the lifespan comparison sees the adjusted age.
                long skipped = data.geneticAnimalsSkippedTime(animal.m_9236_().m_46467_(),
                        animal.m_9236_().m_46468_());
                GeneticAnimalsAge.addSkippedCalendarTime(animal, skipped);
                var age = GeneticAnimalsAge.read(animal);
                // Unlike lifespanExpired, this branch checks the death config and immortality
                // itself.
                if (AnimalCareConfig.animalDeathEnabled() && !data.immortalSterile() && age != null
                        && age.ageTicks() >= data.lifespanTicks()) {
                    animal.m_6469_(animal.m_269291_().m_269425_(), Float.MAX_VALUE);
                }
            }
            // Entity id offsets stagger periodic updates so animals don't all change on the same tick
            long dirtInterval = data.personality() == CareData.Personality.INDEPENDENT ? 2400L : 1200L;
            // For example, entity id 2 with a 1200-tick interval loses 1 cleanliness whenever
            // (time + 62) % 1200 is 0, at 1138, 2338 and so on; INDEPENDENT animals get dirty half
            // as fast.
            if ((time + animal.m_19879_() * 31L) % dirtInterval == 0) data.changeCleanliness(-1);
            // The block below runs once every 24000 ticks per animal, offset by id times 71.
            if ((time + animal.m_19879_() * 71L) % 24000L == 0) {
                float illnessRisk = switch (data.personality()) {
                    case NERVOUS -> 0.38F;
                    case SPIRITED, STUBBORN -> 0.30F;
                    case SKITTISH -> 0.36F;
                    case BRAVERY, QUICK_LEARNER -> 0.26F;
                    case AFFECTIONATE -> 0.22F;
                    case INDEPENDENT -> 0.24F;
                    case DOCILE -> 0.18F;
                };
                // Illness needs cleanliness below 35 and m_188501_ below the risk, so a dirty
                // DOCILE animal falls ill on about 18 percent of these checks if that value is
                // uniform in [0, 1).
                if (AnimalCareConfig.illnessesEnabled() && data.cleanliness() < 35 && animal.m_217043_().m_188501_() < illnessRisk) {
                    CareData.Illness[] risks = {
                            CareData.Illness.COLD,
                            CareData.Illness.FATIGUE,
                            CareData.Illness.INFECTION,
                            CareData.Illness.PARASITES
                    };
                    // Picks one of the four illnesses by index from m_188503_ bounded by the array
                    // length.
                    data.makeSick(risks[animal.m_217043_().m_188503_(risks.length)]);
                }
                // INDEPENDENT animals are exempt from losing trust for dirt or sickness.
                if ((data.cleanliness() < 20 || data.isSick()) && data.personality() != CareData.Personality.INDEPENDENT) {
                    data.changeDomestication(-1);
                }
                // Only AFFECTIONATE animals gain trust passively, and only when healthy and at
                // least 70 clean.
                if (!data.isSick() && data.cleanliness() >= 70 && data.personality() == CareData.Personality.AFFECTIONATE) {
                    data.changeDomestication(1);
                }
            }
            // A sick animal takes 1 damage every 600 ticks, but only while m_21223_ is above 2.0.
            if (data.isSick() && (time + animal.m_19879_() * 13L) % 600 == 0 && animal.m_21223_() > 2.0F) {
                animal.m_6469_(animal.m_269291_().m_269425_(), 1.0F);
            }
            // Passive regeneration needs health, 70 cleanliness and 50 trust, and fires every 1200
            // ticks; AFFECTIONATE animals get double the amount.
            if (!data.isSick() && data.cleanliness() >= 70 && data.domestication() >= 50
                    && (time + animal.m_19879_() * 17L) % 1200 == 0 && animal.m_21223_() < animal.m_21233_()) {
                animal.m_5634_(data.personality() == CareData.Personality.AFFECTIONATE ? 2.0F : 1.0F);
            }
        });
    }

    /**
     * Acts only for AFFECTIONATE animals with a bond on a ServerLevel, and returns if m_46003_
     * finds no player for the bonded UUID in this level.
     */
    private static void handleAffectionateBond(LivingEntity animal, CareData data, long time) {
        if (data.personality() != CareData.Personality.AFFECTIONATE || !data.hasBond()
                || !(animal.m_9236_() instanceof ServerLevel level)) return;
        var bonded = level.m_46003_(data.bondedPlayer());
        if (bonded == null || bonded.m_5833_() || !bonded.m_6084_()) return;
        // The thresholds are squared distances: the animal paths toward the player at 4 to 16
        // blocks and calls m_26573_ within 3. Between 3 and 4 blocks it leaves the current path
        // alone, which keeps it from flipping between the two.
        double distanceSqr = animal.m_20280_(bonded);
        if (animal instanceof Mob mob && !animal.m_20160_() && !mob.m_21523_()) {
            if (distanceSqr > 16.0D && distanceSqr <= 256.0D) {
                mob.m_21573_().m_5624_(bonded, 1.05D);
            } else if (distanceSqr <= 9.0D) {
                mob.m_21573_().m_26573_();
            }
        }
        // Particles show within 8 blocks at most once per 6000 ticks; a negative lastBondGreeting
        // means no greeting has happened yet.
        if (distanceSqr <= 64.0D && (data.lastBondGreeting() < 0L || time - data.lastBondGreeting() >= 6000L)) {
            data.setLastBondGreeting(time);
            level.m_8767_(ParticleTypes.f_123750_, animal.m_20185_(), animal.m_20186_() + animal.m_20206_() + 0.3D,
                    animal.m_20189_(), 7, 0.35D, 0.25D, 0.35D, 0.02D);
        }
    }

    /**
     * Each modifier is added only when that personality applies and its UUID is not already on the
     * attribute; nothing in this class removes them.
     */
    private static void applyPersonalityAttributes(LivingEntity animal, CareData data) {
        AttributeInstance speed = animal.m_21051_(Attributes.f_22279_);
        if (speed != null && data.personality() == CareData.Personality.SPIRITED && speed.m_22111_(SPIRITED_SPEED) == null) {
            // MULTIPLY_TOTAL with 0.10 scales the final speed by 1.10; for example, 0.2 becomes
            // 0.22.
            speed.m_22118_(new AttributeModifier(SPIRITED_SPEED, "Animal Care spirited speed", 0.10D,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        AttributeInstance knockback = animal.m_21051_(Attributes.f_22278_);
        if (knockback != null && data.personality() == CareData.Personality.STUBBORN && knockback.m_22111_(STUBBORN_KNOCKBACK) == null) {
            // ADDITION adds 0.25 to the knockback attribute's value.
            knockback.m_22118_(new AttributeModifier(STUBBORN_KNOCKBACK, "Animal Care stubborn resistance", 0.25D,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    @SubscribeEvent
    public static void personalityDamageResponse(LivingHurtEvent event) {
        LivingEntity animal = event.getEntity();
        if (!supported(animal)) return;
        animal.getCapability(CareProvider.CAPABILITY).ifPresent(data -> {
            if (data.personality() == CareData.Personality.DOCILE) {
                event.setAmount(event.getAmount() * 0.9F);
            } else if (data.personality() == CareData.Personality.NERVOUS) {
                animal.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, 1, false, false));
                data.changeDomestication(-1);
            }
        });
    }

    /**
     * Checks the namespace only, so every horse_colors entity counts, not just the ones
     * isTrainableEquine accepts.
     */
    private static boolean isRealisticHorse(Entity entity) {
        var id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        return id != null && "horse_colors".equals(id.m_135827_());
    }

    private static boolean isGeneticAnimal(Entity entity) {
        var id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        return id != null && "eanimod".equals(id.m_135827_());
    }

    /**
     * Rounds the remaining ticks up to whole days and clamps at zero; for example, a lifespan of
     * 48000 and an age of 24001 gives (23999 + 23999) / 24000 = 1, and an overshoot of 50000 ticks
     * gives -1, which is clamped to 0.
     */
    public static long remainingDays(long lifespanTicks, long ageTicks) {
        return Math.max(0L, (lifespanTicks - ageTicks + 23_999L) / 24_000L);
    }

    @SubscribeEvent
    public static void preventImmortalDeath(LivingDeathEvent event) {
        LivingEntity animal = event.getEntity();
        if (!supported(animal)) return;
        animal.getCapability(CareProvider.CAPABILITY).ifPresent(data -> {
            if (data.immortalSterile()) {
                event.setCanceled(true);
                animal.m_21153_(animal.m_21233_());
                animal.m_20095_();
            }
        });
    }

    @SubscribeEvent
    public static void preventInfertileBreeding(BabyEntitySpawnEvent event) {
        // A parent with no capability counts as fertile; either infertile parent blocks the birth.
        boolean infertile = event.getParentA().getCapability(CareProvider.CAPABILITY).map(CareData::infertile).orElse(false)
                || event.getParentB().getCapability(CareProvider.CAPABILITY).map(CareData::infertile).orElse(false);
        if (!infertile) {
            // When breeding is allowed, lifespan inheritance runs only where f_46443_ is false and
            // for a non-null child in a supported namespace.
            if (event.getParentA().m_9236_().f_46443_ || event.getChild() == null
                    || !supported(event.getChild())) return;
            long seed = event.getChild().m_20148_().getMostSignificantBits()
                    ^ event.getChild().m_20148_().getLeastSignificantBits();
            var parentA = event.getParentA().getCapability(CareProvider.CAPABILITY).resolve().orElse(null);
            var parentB = event.getParentB().getCapability(CareProvider.CAPABILITY).resolve().orElse(null);
            var child = event.getChild().getCapability(CareProvider.CAPABILITY).resolve().orElse(null);
            // If any of the three lacks the capability, the child keeps its own lifespan.
            if (parentA == null || parentB == null || child == null) return;
            // Both parents are seeded before inheritLifespan reads them, since they may never have
            // ticked or been used with an item.
            parentA.initialize(event.getParentA().m_20148_().getMostSignificantBits()
                    ^ event.getParentA().m_20148_().getLeastSignificantBits());
            parentB.initialize(event.getParentB().m_20148_().getMostSignificantBits()
                    ^ event.getParentB().m_20148_().getLeastSignificantBits());
            child.inheritLifespan(parentA, parentB, seed);
            return;
        }

        // After cancelling, both parents have m_27594_ called, provided they are Animal instances.
        event.setCanceled(true);
        if (event.getParentA() instanceof Animal animalA) animalA.m_27594_();
        if (event.getParentB() instanceof Animal animalB) animalB.m_27594_();
    }
}
