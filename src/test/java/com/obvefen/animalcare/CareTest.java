/*
 * Checks the care features of the mod through whole-game scenarios. Each test spawns animals whose
 * UUIDs pick a personality, then drives them with player interactions, time jumps and ticks. It
 * asserts on the CareData read back through Game.care, on the player's last chat line and on
 * entity state. Periodic checks are reached by moving game time with alignNextTick, so that the
 * next tick lands on the animal's staggered slot. Chance outcomes are forced with Game.rig before
 * that tick.
 */
package com.obvefen.animalcare;

import static com.obvefen.animalcare.Game.care;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import com.obvefen.animalcare.CareData.Illness;
import com.obvefen.animalcare.CareData.Personality;
import com.obvefen.animalcare.CareData.TrainingStat;

import mokiyoki.enhancedanimals.entity.EnhancedAnimalRideableAbstract;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import sekelsta.horse_colors.entity.AbstractHorseGenetic;

class CareTest {
    /**
     * JUnit builds a new instance per test method, so each test gets its own Game, level and
     * player Alex; only Game's static animal counter carries over, which keeps the spawned UUIDs
     * distinct.
     */
    private final Game game = new Game();

    /**
     * Spawns a horse_colors horse whose UUID rolls the given personality; Game.animal ticks the
     * level once so the horse already has its CareData when this returns.
     */
    private AbstractHorseGenetic horse(Personality personality) {
        return game.animal(AbstractHorseGenetic.HORSE, personality);
    }

    @Test
    void careDataIsRolledFromTheUuidForSupportedAnimalsOnly() {
        AbstractHorseGenetic horse = horse(Personality.SKITTISH);
        assertEquals(Personality.SKITTISH, care(horse).personality());
        // The UUID fixes the personality, while the trust roll only has to land somewhere in 5 to
        // 20; 105 days is the default lifespan that the thermometer tests also show.
        assertTrue(care(horse).domestication() >= 5 && care(horse).domestication() <= 20);
        assertEquals(105, care(horse).lifespanDays());
        // A vanilla cow is not a supported animal, so it carries no care capability at all.
        assertFalse(game.animal(EntityType.COW, Personality.DOCILE).getCapability(CareProvider.CAPABILITY).isPresent());
    }

    @Test
    void aReloadedAnimalKeepsItsWholeCareData() {
        AbstractHorseGenetic horse = horse(Personality.STUBBORN);
        // One brush stroke sets cleanliness to 85 and bonds Alex, and both must come back after
        // the reload below.
        game.use(AnimalCare.GROOMING_BRUSH, horse);
        CareData data = care(horse);
        data.addTraining(TrainingStat.JUMP, 30);
        data.setTrainingUnlocked(TrainingStat.SPEED, false);
        data.setHerdMarker("minecraft:overworld", 42L, "red");
        data.changeGait(2);
        data.makeSick(Illness.PARASITES);
        data.sterilize();
        // The 30,000 jump in day time plus one tick gives the 30_001 age ticks expected from the
        // reloaded copy.
        game.level.setDayTime(game.level.m_46468_() + 30_000L);
        game.ticks(1);

        // Round trip through save and load into a fresh horse; every field set above must survive
        // it.
        AbstractHorseGenetic reloaded = AbstractHorseGenetic.HORSE.create(game.level);
        reloaded.load(horse.save());
        CareData copy = care(reloaded);
        assertEquals(Personality.STUBBORN, copy.personality());
        assertEquals(85, copy.cleanliness());
        assertEquals(data.domestication(), copy.domestication());
        assertEquals(30, copy.training(TrainingStat.JUMP));
        assertFalse(copy.trainingUnlocked(TrainingStat.SPEED));
        assertEquals(42L, copy.herdMarkerPos());
        assertEquals("red", copy.herdMarkerColor());
        assertEquals(CareData.Gait.CANTER, copy.gait());
        assertEquals(Illness.PARASITES, copy.illness());
        assertTrue(copy.sterilized());
        assertEquals("Alex", copy.bondedPlayerName());
        assertEquals(game.player.m_20148_(), copy.bondedPlayer());
        assertEquals(30_001L, copy.ageTicks());
        assertEquals(data.lifespanTicks(), copy.lifespanTicks());
    }

    @Test
    void anAnimalSavedBeforeItsFirstTickRollsFromItsUuidOnThatTick() {
        // This horse is never added to the level, so it is saved before any tick has rolled its
        // care data.
        AbstractHorseGenetic spawned = AbstractHorseGenetic.HORSE.create(game.level);
        spawned.setUUID(new UUID(144_000L, Personality.AFFECTIONATE.ordinal()));
        AbstractHorseGenetic reloaded = AbstractHorseGenetic.HORSE.create(game.level);
        reloaded.load(spawned.save());
        // The reloaded horse rolls only on its first tick in the level, and it rolls from the UUID
        // it was loaded with.
        game.level.addFreshEntity(reloaded);
        game.ticks(1);
        assertEquals(Personality.AFFECTIONATE, care(reloaded).personality());
        // Seed 144_000 ^ 4: trust 5 + (144_004 >>> 8) % 16.
        assertEquals(7, care(reloaded).domestication());
    }

    @Test
    void thermometerReportsOnOneLine() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        game.use(AnimalCare.GROOMING_BRUSH, horse);
        // A second brush stroke takes cleanliness from 85 to 100 and returns CONSUME, so the
        // reading shows 100/100.
        InteractionResult result = game.player.interactOn(horse, InteractionHand.MAIN_HAND);
        game.use(AnimalCare.THERMOMETER, horse);
        assertEquals(InteractionResult.CONSUME, result);
        assertEquals("Personality: Docile (Calm, resilient, and easy to befriend) | Cleanliness: 100/100 | Domestication: "
                + care(horse).domestication() + "/100 | Health: Healthy | Bonded to: Alex | Age: 0 days | Lifespan: 105 days", game.said());
        // Message 2 is the thermometer line, after the two brush replies; its first sibling is
        // green for this healthy horse.
        assertEquals(ChatFormatting.GREEN, game.player.messages.get(2).siblings().get(0).color());
    }

    @Test
    void thermometerReadsAnEanimodAnimalsOwnAge() {
        EnhancedAnimalRideableAbstract cow = game.animal(EnhancedAnimalRideableAbstract.COW, Personality.DOCILE);
        // Birth time is an eanimod string of game time; 6 days and 5 ticks ago reads as Age 6
        // days, and 105 minus 6 leaves 99 days remaining.
        cow.setBirthTime(Long.toString(game.level.m_46467_() - 6 * 24000L - 5));
        game.use(AnimalCare.THERMOMETER, cow);
        assertTrue(game.said().endsWith("| Health: Healthy | Life stage: Adult | Age: 6 days | Lifespan ends: 105 days | Remaining: 99 days"), game.said());
    }

    @Test
    void thermometerShowsIllnessInRedAndImmortalOrSpayedStatus() {
        AbstractHorseGenetic sick = horse(Personality.DOCILE);
        care(sick).makeSick(Illness.INFECTION);
        game.use(AnimalCare.THERMOMETER, sick);
        // The same first sibling turns red once the horse is ill, and the Health field names the
        // illness.
        assertEquals(ChatFormatting.RED, game.player.messages.get(0).siblings().get(0).color());
        assertTrue(game.said().contains("| Health: Infection | Age: 0 days"), game.said());

        AbstractHorseGenetic spayed = horse(Personality.DOCILE);
        game.use(AnimalCare.SPAY_NEUTER_KIT, spayed);
        game.use(AnimalCare.THERMOMETER, spayed);
        assertTrue(game.said().contains("| Health: Healthy | Reproductive status: Spayed/Neutered | Bonded to: Alex | Age: 0 days"), game.said());

        AbstractHorseGenetic immortal = horse(Personality.DOCILE);
        // After the serum the line drops the Age field and shows Immortal (infertile) in place of
        // the day counts.
        game.use(AnimalCare.EVERLASTING_SERUM, immortal);
        game.use(AnimalCare.THERMOMETER, immortal);
        assertTrue(game.said().endsWith("| Health: Healthy | Lifespan: Immortal (infertile) | Bonded to: Alex"), game.said());
    }

    @Test
    void brushCleansBuildsTrustWearsAndCreditsCare() {
        AbstractHorseGenetic horse = horse(Personality.AFFECTIONATE);
        int trust = care(horse).domestication();
        // Game.use puts a stack of two in the main hand and returns it, so wear and use can be
        // read from the returned stack.
        ItemStack brush = game.use(AnimalCare.GROOMING_BRUSH, horse);
        assertEquals(85, care(horse).cleanliness());
        // Brushing adds 4 trust and 1 point of wear, and the reply shows both the new cleanliness
        // and trust.
        assertEquals(trust + 4, care(horse).domestication());
        assertEquals(1, brush.getDamageValue());
        assertEquals("Alex", care(horse).bondedPlayerName());
        assertEquals("Cleanliness: 85/100  Trust: " + (trust + 4) + "/100", game.said());

        // The second stroke reaches 100 and wears the brush to 2; the third is refused and leaves
        // the wear at 2.
        game.player.interactOn(horse, InteractionHand.MAIN_HAND);
        game.player.interactOn(horse, InteractionHand.MAIN_HAND);
        assertEquals("This animal is already perfectly clean.", game.said());
        assertEquals(2, brush.getDamageValue());
    }

    @Test
    void medicineCuresItsIllnessHealsAndIsUsedUp() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        care(horse).makeSick(Illness.COLD);
        // The 10-point hit leaves something for the tonic to heal; after treatment m_21223_ must
        // read 15.
        horse.m_6469_(horse.m_269291_().m_269425_(), 10.0F);
        int trust = care(horse).domestication();

        // The antibiotic does not match a cold, so it is refused, both items of the stack remain
        // and the horse stays sick.
        ItemStack wrong = game.use(AnimalCare.ANTIBIOTIC, horse);
        assertEquals("That treatment is not appropriate. Check with the thermometer first.", game.said());
        assertEquals(2, wrong.m_41613_());
        assertTrue(care(horse).isSick());

        ItemStack tonic = game.use(AnimalCare.VETERINARY_TONIC, horse);
        assertEquals("Treatment successful. The animal is recovering.", game.said());
        assertFalse(care(horse).isSick());
        assertEquals(1, tonic.m_41613_());
        // A successful treatment adds 4 trust, the same as one brushing.
        assertEquals(trust + 4, care(horse).domestication());
        assertEquals(15.0F, horse.m_21223_(), 1.0E-4F);
    }

    @Test
    void antibioticAndDewormerTreatTheirOwnIllnessesAndCreativePlayersKeepMedicine() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        // With f_35937_ set on the player's m_150110_, the antibiotic still cures the infection
        // but the stack stays at 2.
        game.player.m_150110_().f_35937_ = true;
        care(horse).makeSick(Illness.INFECTION);
        assertEquals(2, game.use(AnimalCare.ANTIBIOTIC, horse).m_41613_());
        assertFalse(care(horse).isSick());
        care(horse).makeSick(Illness.PARASITES);
        game.use(AnimalCare.DEWORMER, horse);
        assertFalse(care(horse).isSick());
    }

    @Test
    void everlastingSerumMakesAnImmortalThatNothingKills() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        care(horse).makeSick(Illness.FATIGUE);
        horse.m_6469_(horse.m_269291_().m_269425_(), 10.0F);
        // The serum cures the fatigue, brings m_21223_ back to 20, makes the horse immortal and
        // infertile, and uses one of the two items.
        ItemStack serum = game.use(AnimalCare.EVERLASTING_SERUM, horse);
        assertEquals("The animal is now immortal, but permanently infertile.", game.said());
        assertTrue(care(horse).immortalSterile() && care(horse).infertile());
        assertFalse(care(horse).isSick());
        assertEquals(20.0F, horse.m_21223_());
        assertEquals(1, serum.m_41613_());

        // A second serum is refused, and the spay kit refuses too, because serum infertility
        // already counts as permanent.
        game.player.interactOn(horse, InteractionHand.MAIN_HAND);
        assertEquals("This animal is already immortal and infertile.", game.said());
        game.use(AnimalCare.SPAY_NEUTER_KIT, horse);
        assertEquals("This animal is already permanently infertile.", game.said());

        // Neither a Float.MAX_VALUE hit nor 500 days of day time kills the horse, and m_21223_
        // reads 20 again afterwards.
        horse.m_6469_(horse.m_269291_().m_269425_(), Float.MAX_VALUE);
        game.level.setDayTime(game.level.m_46468_() + 500L * 24000L);
        game.ticks(1);
        assertTrue(horse.m_6084_());
        assertEquals(20.0F, horse.m_21223_());
    }

    @Test
    void spayNeuterKitSterilisesOnce() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        // The kit is used once; the second attempt below is refused and leaves the stack at 1.
        ItemStack kit = game.use(AnimalCare.SPAY_NEUTER_KIT, horse);
        assertEquals("The animal has been spayed/neutered and is now permanently infertile.", game.said());
        assertTrue(care(horse).sterilized() && !care(horse).immortalSterile());
        assertEquals(1, kit.m_41613_());
        game.player.interactOn(horse, InteractionHand.MAIN_HAND);
        assertEquals("This animal is already permanently infertile.", game.said());
        assertEquals(1, kit.m_41613_());
    }

    @Test
    void infertileAnimalsCannotFallInLoveOrBreed() {
        AbstractHorseGenetic fertile = horse(Personality.DOCILE);
        AbstractHorseGenetic sterile = horse(Personality.DOCILE);
        // Four wheat: feeding the sterile horse before it is sterilised takes one, the refused
        // feeding takes none, and the fertile feeding takes one.
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT, 4));
        game.player.interactOn(sterile, InteractionHand.MAIN_HAND);
        assertTrue(sterile.m_27593_());
        // Sterilising an animal that is already in love mode clears that mode on the next tick.
        care(sterile).sterilize();
        game.ticks(1);
        assertFalse(sterile.m_27593_());

        // Feeding a sterile animal still returns CONSUME, so the click counts as handled, but no
        // wheat is eaten.
        assertEquals(InteractionResult.CONSUME, game.player.interactOn(sterile, InteractionHand.MAIN_HAND));
        assertFalse(sterile.m_27593_());
        assertEquals("This animal is permanently infertile and cannot enter love mode.", game.said());
        assertEquals(3, game.player.getItemInHand(InteractionHand.MAIN_HAND).m_41613_());

        game.player.interactOn(fertile, InteractionHand.MAIN_HAND);
        assertTrue(fertile.m_27593_());
        // Breeding with a sterile partner yields no child and ends the fertile horse's love mode.
        assertNull(fertile.spawnChildFromBreeding(game.level, sterile));
        assertFalse(fertile.m_27593_());
    }

    @Test
    void foalsInheritALifespanAlleleFromEachParent() {
        AbstractHorseGenetic mare = horse(Personality.DOCILE);
        AbstractHorseGenetic stallion = horse(Personality.DOCILE);
        // Each parent carries its value in both alleles, so the foal gets one 200 and one 80
        // whichever allele it draws; the accepted 137 to 143 days sit around their mean of 140.
        setAlleles(mare, 200);
        setAlleles(stallion, 80);
        AbstractHorseGenetic foal = (AbstractHorseGenetic) mare.spawnChildFromBreeding(game.level, stallion);
        assertNotNull(foal);
        long days = care(foal).lifespanDays();
        assertTrue(days >= 137 && days <= 143, "lifespan " + days);
        // The foal's care data starts fresh at age 0, not at either parent's age.
        assertEquals(0L, care(foal).ageTicks());
    }

    /**
     * Edits the alleles through an NBT round trip, reaching them only by their saved tags
     * LifespanAlleleA and LifespanAlleleB.
     */
    private static void setAlleles(AbstractHorseGenetic horse, int days) {
        CompoundTag tag = care(horse).serializeNBT();
        tag.m_128405_("LifespanAlleleA", days);
        tag.m_128405_("LifespanAlleleB", days);
        care(horse).deserializeNBT(tag);
    }

    @Test
    void horseColorsHorsesAgeWithDayTimeAndDieAtTheirLifespan() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        // After 104 days of day time the horse is alive, one day short of its 105-day lifespan;
        // one more day kills it, and m_6815_ with its m_19879_ returns null.
        game.level.setDayTime(game.level.m_46468_() + 104L * 24000L);
        game.ticks(1);
        assertEquals(104L, care(horse).ageDays());
        assertTrue(horse.m_6084_());
        game.level.setDayTime(game.level.m_46468_() + 24000L);
        game.ticks(1);
        assertFalse(horse.m_6084_());
        assertNull(game.level.m_6815_(horse.m_19879_()));
    }

    @Test
    void eanimodAnimalsAgeWhenTheNightIsSkippedAndDieAtTheirLifespan() {
        EnhancedAnimalRideableAbstract cow = game.animal(EnhancedAnimalRideableAbstract.COW, Personality.DOCILE);
        long birth = Long.parseLong(cow.getBirthTime());
        // Half a day of skipped day time counts as age for the eanimod cow, whose birth time moves
        // back by 12,000.
        game.level.setDayTime(game.level.m_46468_() + 12_000L);
        game.ticks(1);
        assertEquals(birth - 12_000L, Long.parseLong(cow.getBirthTime()));

        // Born 105 days less one tick ago, so the next tick reaches the lifespan.
        cow.setBirthTime(Long.toString(game.level.m_46467_() - 105L * 24000L + 1));
        game.ticks(1);
        assertFalse(cow.m_6084_());
    }

    @Test
    void aDirtyAnimalFallsIllOnItsDailyCheckAndLosesTrust() {
        AbstractHorseGenetic horse = horse(Personality.NERVOUS);
        // The next tick lands on this horse's 1200-tick slot, staggered by m_19879_ times 31; a
        // nervous horse loses 1 cleanliness there, going from 70 to 69.
        game.alignNextTick(1200, horse.m_19879_() * 31L);
        game.ticks(1);
        assertEquals(69, care(horse).cleanliness());

        // Cleanliness drops to 19, then the daily slot (period 24000, stagger m_19879_ times 71),
        // with a first draw under 0.38, makes the horse ill and costs 1 trust.
        care(horse).changeCleanliness(-50);
        int trust = care(horse).domestication();
        game.alignNextTick(24000, horse.m_19879_() * 71L);
        Game.rig(horse, random -> random.nextFloat() < 0.38F);
        game.ticks(1);
        assertTrue(care(horse).isSick());
        assertEquals(trust - 1, care(horse).domestication());
    }

    @Test
    void personalitiesChangeTheDailyCycle() {
        AbstractHorseGenetic independent = horse(Personality.INDEPENDENT);
        AbstractHorseGenetic affectionate = horse(Personality.AFFECTIONATE);
        // Offset minus 1200 puts the tick on a 1200-tick slot that is not a 2400-tick slot, and
        // there the independent horse keeps its 70 cleanliness.
        game.alignNextTick(2400, independent.m_19879_() * 31L - 1200);
        game.ticks(1);
        assertEquals(70, care(independent).cleanliness());

        // On the daily slot the sick independent horse loses no trust, while the affectionate one,
        // brought up by 30 cleanliness, gains 1.
        care(independent).makeSick(Illness.COLD);
        care(affectionate).changeCleanliness(30);
        int independentTrust = care(independent).domestication();
        int affectionateTrust = care(affectionate).domestication();
        game.alignNextTick(24000, independent.m_19879_() * 71L);
        game.ticks(1);
        game.alignNextTick(24000, affectionate.m_19879_() * 71L);
        game.ticks(1);
        assertEquals(independentTrust, care(independent).domestication());
        assertEquals(affectionateTrust + 1, care(affectionate).domestication());
    }

    @Test
    void sicknessHurtsAboveTwoHealthAndCareRegenerates() {
        AbstractHorseGenetic sick = horse(Personality.STUBBORN);
        care(sick).makeSick(Illness.COLD);
        // The 600-tick slot, staggered by m_19879_ times 13, takes 1 from a sick horse at 20 but
        // nothing once it is down to 2.
        game.alignNextTick(600, sick.m_19879_() * 13L);
        game.ticks(1);
        assertEquals(19.0F, sick.m_21223_());
        sick.m_21153_(2.0F);
        game.alignNextTick(600, sick.m_19879_() * 13L);
        game.ticks(1);
        assertEquals(2.0F, sick.m_21223_());

        AbstractHorseGenetic cared = horse(Personality.AFFECTIONATE);
        cared.m_21153_(10.0F);
        // With trust raised by 50, the affectionate horse's 1200-tick slot (stagger times 17) adds
        // 2, taking m_21223_ from 10 to 12.
        care(cared).changeDomestication(50);
        game.alignNextTick(1200, cared.m_19879_() * 17L);
        game.ticks(1);
        assertEquals(12.0F, cared.m_21223_());
    }

    @Test
    void personalitiesChangeSpeedKnockbackAndHurt() {
        // At spawn a spirited horse has 0.22 on f_22279_ and a stubborn one has 0.25 on f_22278_.
        assertEquals(0.22, horse(Personality.SPIRITED).m_21051_(Attributes.f_22279_).getValue(), 1.0E-9);
        assertEquals(0.25, horse(Personality.STUBBORN).m_21051_(Attributes.f_22278_).getValue(), 1.0E-9);
        AbstractHorseGenetic docile = horse(Personality.DOCILE);
        // A 10-point hit leaves the docile horse at 11, so it takes 9 of the 10.
        docile.m_6469_(docile.m_269291_().m_269425_(), 10.0F);
        assertEquals(11.0F, docile.m_21223_(), 1.0E-4F);

        AbstractHorseGenetic nervous = horse(Personality.NERVOUS);
        int trust = care(nervous).domestication();
        // Even a 1-point hit gives a nervous horse f_19596_ at amplifier 1 and costs it 1 trust.
        nervous.m_6469_(nervous.m_269291_().m_269425_(), 1.0F);
        assertEquals(1, nervous.getEffect(MobEffects.f_19596_).getAmplifier());
        assertEquals(trust - 1, care(nervous).domestication());
    }

    @Test
    void anAffectionateAnimalFollowsAndGreetsItsBondedPlayer() {
        AbstractHorseGenetic horse = horse(Personality.AFFECTIONATE);
        // Brushing bonds Alex; at 10 blocks the horse's m_21573_ target is the player's x, and no
        // particle is spawned.
        game.use(AnimalCare.GROOMING_BRUSH, horse);
        game.player.setPos(10, 0, 0);
        game.ticks(1);
        assertEquals(10.0, horse.m_21573_().m_26570_().target().f_82479_);
        assertTrue(game.level.particles.isEmpty());

        // At 6 blocks, within two ticks, one f_123750_ particle appears at height 1.9.
        game.player.setPos(6, 0, 0);
        game.ticks(2);
        assertEquals(1, game.level.particles.size());
        assertEquals(ParticleTypes.f_123750_, game.level.particles.get(0).type());
        assertEquals(1.9, game.level.particles.get(0).position().f_82480_, 1.0E-6);
        // After 6000 more ticks a second greeting is allowed, and at 2 blocks m_26570_ is null.
        game.level.setGameTime(game.level.m_46467_() + 6000);
        game.player.setPos(2, 0, 0);
        game.ticks(1);
        assertEquals(2, game.level.particles.size());
        assertNull(horse.m_21573_().m_26570_());
    }

    @Test
    void theBondGoesToWhoeverCaredMostAndTiesKeepIt() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        ServerPlayer other = new ServerPlayer(game.level, new GameProfile(UUID.randomUUID(), "Sam"));
        game.level.addFreshEntity(other);
        game.use(AnimalCare.GROOMING_BRUSH, horse);
        other.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AnimalCare.SPEED_SUPPLEMENT.get(), 8));
        // Three of Sam's supplement feedings leave the bond with Alex, who brushed once; the
        // fourth moves it to Sam.
        for (int i = 0; i < 3; i++) other.interactOn(horse, InteractionHand.MAIN_HAND);
        assertEquals("Alex", care(horse).bondedPlayerName());
        other.interactOn(horse, InteractionHand.MAIN_HAND);
        assertEquals("Sam", care(horse).bondedPlayerName());
    }
}
