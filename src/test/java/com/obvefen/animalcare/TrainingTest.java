/*
 * Drives the training features of the mod end to end. The Training Journal links wool as a herd
 * marker and opens a dashboard, and supplements, leading and riding raise TrainingStat values.
 * Client key presses change gait, calm a frightened horse and toggle Cow Pony mode, and herding
 * sends cows toward the marker. Server state is read through Game.care and chat, and client state
 * through the client player's messages and fields. Periodic checks are reached with tickAt, and
 * Game.rig forces chance outcomes before the tick.
 */
package com.obvefen.animalcare;

import static com.obvefen.animalcare.Game.care;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.obvefen.animalcare.CareData.Gait;
import com.obvefen.animalcare.CareData.Personality;
import com.obvefen.animalcare.CareData.TrainingStat;
import com.obvefen.animalcare.client.TrainingScreen;

import mokiyoki.enhancedanimals.entity.EnhancedAnimalRideableAbstract;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.lwjgl.glfw.GLFW;
import sekelsta.horse_colors.entity.AbstractHorseGenetic;

class TrainingTest {
    /**
     * The herd marker sits at x 20, and the herding tests expect cows to be sent to its centre at
     * 20.5.
     */
    private static final BlockPos MARKER = new BlockPos(20, 0, 0);
    private final Game game = new Game();

    private AbstractHorseGenetic horse(Personality personality) {
        return game.animal(AbstractHorseGenetic.HORSE, personality);
    }

    /**
     * A saddled horse that the player rides, which the client has mirrored.
     */
    private AbstractHorseGenetic riddenHorse(Personality personality) {
        AbstractHorseGenetic horse = horse(personality);
        horse.equipSaddle();
        game.player.startRiding(horse);
        game.client.tick();
        return horse;
    }

    private ItemStack linkMarker(Block wool) {
        game.level.setBlock(MARKER, wool.defaultBlockState());
        ItemStack journal = game.hold(AnimalCare.TRAINING_JOURNAL, 1);
        // Linking needs the player to sneak; sneaking is turned off again so that later journal
        // uses on a horse open the dashboard.
        game.player.setShiftKeyDown(true);
        game.player.useItemOn(MARKER, InteractionHand.MAIN_HAND);
        game.player.setShiftKeyDown(false);
        return journal;
    }

    private void press(int key) {
        // Each press is followed by one client tick, which the tests rely on to handle the click
        // before they assert.
        KeyMapping.click(key);
        game.client.tick();
    }

    private String clientSaid() {
        // Reads the last message of the client player, where panic and Cow Pony notices appear,
        // whereas game.said reads the server player.
        return Game.said(game.client.f_91074_);
    }

    private Entity clientHorse() {
        return game.client.f_91074_.m_20202_();
    }

    private void tickAt(long period) {
        // Offset 0 makes the next tick fall on a multiple of period, such as tickAt(10) for the
        // herding checks.
        game.alignNextTick(period, 0);
        game.ticks(1);
    }

    @Test
    void sneakUsingTheJournalOnWoolLinksAHerdMarker() {
        game.level.setBlock(BlockPos.containing(0, 0, 0), Blocks.STONE.defaultBlockState());
        ItemStack journal = game.hold(AnimalCare.TRAINING_JOURNAL, 1);
        game.player.setShiftKeyDown(true);
        // Sneak-using the journal on stone passes without linking anything.
        assertEquals(InteractionResult.PASS, game.player.useItemOn(BlockPos.containing(0, 0, 0), InteractionHand.MAIN_HAND));
        game.level.setBlock(MARKER, Blocks.LIGHT_BLUE_WOOL.defaultBlockState());
        game.player.setShiftKeyDown(false);
        // Without sneaking, using the journal on wool also passes and writes nothing to its tag.
        assertEquals(InteractionResult.PASS, game.player.useItemOn(MARKER, InteractionHand.MAIN_HAND));
        assertFalse(journal.m_41784_().m_128441_("HerdMarkerPos"));

        game.player.setShiftKeyDown(true);
        // The link stores the dimension, the marker's m_121878_ long and the wool colour id in the
        // journal tag; the chat line spells the colour with a space.
        assertEquals(InteractionResult.CONSUME, game.player.useItemOn(MARKER, InteractionHand.MAIN_HAND));
        CompoundTag tag = journal.m_41784_();
        assertEquals("minecraft:overworld", tag.m_128461_("HerdDimension"));
        assertEquals(MARKER.m_121878_(), tag.m_128454_("HerdMarkerPos"));
        assertEquals("light_blue", tag.m_128461_("HerdMarkerColor"));
        assertEquals("Linked light blue wool as the Herd Here marker.", game.said());
    }

    @Test
    void theJournalOpensTheDashboardWhoseButtonsReachTheHorse() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        horse.setCustomName(Component.m_237113_("Biscuit"));
        care(horse).addTraining(TrainingStat.COW_PONY, 25);
        linkMarker(Blocks.LIGHT_BLUE_WOOL);
        // Using the linked journal on the horse copies the marker to the horse and opens a
        // TrainingScreen on the client.
        game.player.interactOn(horse, InteractionHand.MAIN_HAND);
        assertEquals(MARKER.m_121878_(), care(horse).herdMarkerPos());

        TrainingScreen screen = (TrainingScreen) game.client.f_91080_;
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0.0F);
        assertTrue(graphics.texts.containsAll(List.of("Training: Biscuit", "Current gait: Walk", "Cow Pony", "25/100", "Herd marker: light_blue",
                "Cow Pony: OFF", "Directional Herding: ON", "OPEN")), graphics.texts.toString());
        for (TrainingStat stat : TrainingStat.values()) assertTrue(graphics.texts.contains(stat.displayName()));
        // The test GuiGraphics records drawn texts and fills, so the dashboard is checked by what
        // it drew.
        assertTrue(graphics.fills.stream().anyMatch(fill -> fill[2] - fill[0] == 33 && fill[4] == 0xFF4C9F70));

        // Button 0 toggles Cow Pony, button 1 toggles Directional Herding, and button 2 plus a
        // stat's ordinal toggles that stat's lock.
        List<Button> buttons = screen.widgets();
        assertEquals(9, buttons.size());
        buttons.get(0).click();
        assertTrue(care(horse).cowPonyMode());
        assertEquals("Cow Pony: ON", buttons.get(0).getMessage().getString());
        buttons.get(1).click();
        assertFalse(care(horse).directionalHerdingEnabled());
        // Clicking the Speed button locks Speed, and its label then reads LOCK.
        buttons.get(2 + TrainingStat.SPEED.ordinal()).click();
        assertFalse(care(horse).trainingUnlocked(TrainingStat.SPEED));
        assertEquals("LOCK", buttons.get(2 + TrainingStat.SPEED.ordinal()).getMessage().getString());
    }

    @Test
    void dashboardButtonsNeedAMarkerAndEnoughCowPonyTraining() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        care(horse).addTraining(TrainingStat.COW_PONY, 24);
        game.use(AnimalCare.TRAINING_JOURNAL, horse);
        TrainingScreen screen = (TrainingScreen) game.client.f_91080_;
        // At 24 Cow Pony training button 0 is inactive (f_93623_ false), while button 1 is still
        // active.
        assertFalse(screen.widgets().get(0).f_93623_);
        assertTrue(screen.widgets().get(1).f_93623_);
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0.0F);
        assertTrue(graphics.texts.containsAll(List.of("No herd marker linked", "Sneak-use this journal on wool, then use it on the horse")));

        // Training drops to 4, and reopening builds a new screen whose button 1 is inactive too.
        care(horse).addTraining(TrainingStat.COW_PONY, -20);
        game.player.interactOn(horse, InteractionHand.MAIN_HAND);
        TrainingScreen reopened = (TrainingScreen) game.client.f_91080_;
        assertNotSame(screen, reopened);
        assertFalse(reopened.widgets().get(1).f_93623_);
    }

    @Test
    void supplementsRaiseTheirStatAndAreUsedUp() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        ItemStack supplement = game.use(AnimalCare.SPEED_SUPPLEMENT, horse);
        // One Speed Supplement adds 5 from 0 and uses one item of the two.
        assertEquals("Speed increased to 5/100", game.said());
        assertEquals(5, care(horse).training(TrainingStat.SPEED));
        assertEquals(1, supplement.m_41613_());
    }

    @Test
    void lockedOrFullStatsAndOtherAnimalsTakeNoSupplement() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        care(horse).setTrainingUnlocked(TrainingStat.JUMP, false);
        assertEquals(2, game.use(AnimalCare.JUMP_SUPPLEMENT, horse).m_41613_());
        assertEquals("Jump training is locked in the Training Journal.", game.said());
        // Strength is both full and locked, and the reply is the full message, so fullness is
        // reported before the lock.
        care(horse).addTraining(TrainingStat.STRENGTH, 100);
        care(horse).setTrainingUnlocked(TrainingStat.STRENGTH, false);
        game.use(AnimalCare.STRENGTH_SUPPLEMENT, horse);
        assertEquals("Strength is already fully trained.", game.said());

        EnhancedAnimalRideableAbstract cow = game.animal(EnhancedAnimalRideableAbstract.COW, Personality.DOCILE);
        game.hold(AnimalCare.GROUNDWORK_SUPPLEMENT, 2);
        // An eanimod cow takes no supplement: the use passes and its Groundwork stays at 0.
        assertEquals(InteractionResult.PASS, game.player.interactOn(cow, InteractionHand.MAIN_HAND));
        assertEquals(0, care(cow).training(TrainingStat.GROUNDWORK));
    }

    @Test
    void leadingAndRidingTrainAQuickLearnerTwiceAsFast() {
        AbstractHorseGenetic horse = horse(Personality.QUICK_LEARNER);
        // Leashed and moved 0.1 at game time 1000, the quick learner gains 2 Groundwork in one
        // tick.
        game.level.setGameTime(1000);
        horse.setLeashedTo(game.player);
        horse.setPos(0.1, 0, 0);
        game.ticks(1);
        assertEquals(2, care(horse).training(TrainingStat.GROUNDWORK));

        horse.setLeashedTo(null);
        horse.equipSaddle();
        game.player.startRiding(horse);
        // Ridden and moved 0.4 on the ground, one tick gives 2 Speed and 2 Endurance.
        horse.setPos(0.4, 0, 0);
        game.ticks(1);
        assertEquals(2, care(horse).training(TrainingStat.SPEED));
        assertEquals(2, care(horse).training(TrainingStat.ENDURANCE));
        // Leaving the ground with upward motion counts as a jump, giving 2 Jump and a chat notice.
        horse.setOnGround(false);
        horse.m_20334_(0, 0.3, 0);
        horse.setPos(0.5, 0.3, 0);
        game.ticks(1);
        assertEquals(2, care(horse).training(TrainingStat.JUMP));
        assertEquals("Jump improved to 2/100", game.said());
    }

    @Test
    void trainedSpeedAndJumpModifyTheHorse() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        care(horse).addTraining(TrainingStat.SPEED, 40);
        care(horse).addTraining(TrainingStat.JUMP, 50);
        // One tick applies the trained values: 40 Speed gives 0.22 on f_22279_ and 50 Jump gives
        // 0.77 on f_22288_.
        game.ticks(1);
        assertEquals(0.22, horse.m_21051_(Attributes.f_22279_).getValue(), 1.0E-9);
        assertEquals(0.77, horse.m_21051_(Attributes.f_22288_).getValue(), 1.0E-9);
        horse.jumpFromGround();
        // The vertical 0.462 is 0.6 times the 0.77 on f_22288_.
        assertEquals(0.462, horse.m_20184_().f_82480_, 1.0E-9);
    }

    @Test
    void gaitKeysChangeTheRiddenHorsesGaitAndSpeed() {
        AbstractHorseGenetic horse = riddenHorse(Personality.DOCILE);
        care(horse).addTraining(TrainingStat.GROUNDWORK, 100);
        game.ticks(1);
        // At Walk f_22279_ is 0.06; one F press moves the horse to Trot, and after a tick it reads
        // 0.1.
        assertEquals(0.06, horse.m_21051_(Attributes.f_22279_).getValue(), 1.0E-9);
        press(GLFW.GLFW_KEY_F);
        assertEquals(Gait.TROT, care(horse).gait());
        assertEquals("Gait: Trot", game.said());
        game.ticks(1);
        assertEquals(0.1, horse.m_21051_(Attributes.f_22279_).getValue(), 1.0E-9);
        // Two G presses: the first returns to Walk, the second is refused because Walk is the
        // lowest gait.
        press(GLFW.GLFW_KEY_G);
        press(GLFW.GLFW_KEY_G);
        assertEquals(Gait.WALK, care(horse).gait());
        assertEquals("Already at Walk.", game.said());
    }

    @Test
    void fasterCuesCanBeMissedAndAreRefusedWhileFrightenedOrHerding() {
        AbstractHorseGenetic horse = riddenHorse(Personality.DOCILE);
        // With no Groundwork, the horse misses the cue when the first draw is 0.15 or more and
        // takes it when the draw is below.
        Game.rig(horse, random -> random.nextFloat() >= 0.15F);
        press(GLFW.GLFW_KEY_F);
        assertEquals("The horse missed the faster-gait cue. More Groundwork will improve reliability.", game.said());
        Game.rig(horse, random -> random.nextFloat() < 0.15F);
        press(GLFW.GLFW_KEY_F);
        assertEquals(Gait.TROT, care(horse).gait());

        // Frightened until game time 10,000, the horse ignores gait cues until calm is called.
        care(horse).frighten("minecraft:overworld", Long.MIN_VALUE, 10_000L);
        press(GLFW.GLFW_KEY_G);
        assertEquals("The frightened horse is ignoring gait cues. Press C to calm it.", game.said());
        care(horse).calm();
        care(horse).addTraining(TrainingStat.COW_PONY, 25);
        // With 25 training, a matching marker and the mode on, gait cues are refused.
        care(horse).setHerdMarker("minecraft:overworld", MARKER.m_121878_(), "white");
        care(horse).setCowPonyMode(true);
        press(GLFW.GLFW_KEY_G);
        assertEquals("The horse controls its gait during Cow Pony mode.", game.said());
    }

    @Test
    void spiritedHorsesSurgeOnTheirOwn() {
        AbstractHorseGenetic horse = riddenHorse(Personality.SPIRITED);
        // On a 200-tick slot, a spirited horse surges when its first draw is below 0.08 and its
        // second is 0.25 or more; here it goes from Walk to Trot.
        game.alignNextTick(200, 0);
        Game.rig(horse, random -> random.nextFloat() < 0.08F && random.nextFloat() >= 0.25F);
        game.ticks(1);
        assertEquals(Gait.TROT, care(horse).gait());
        assertEquals("The spirited horse surged into Trot!", game.said());
    }

    @Test
    void aScaryBlockSpooksTheHorseUntilItIsCalmed() {
        AbstractHorseGenetic horse = riddenHorse(Personality.SKITTISH);
        // A campfire at x 2 triggers fright on 40-tick slots, and the skittish horse spooks on a
        // first draw below 0.14.
        game.level.setBlock(new BlockPos(2, 0, 0), Blocks.CAMPFIRE.defaultBlockState());
        game.alignNextTick(40, 0);
        Game.rig(horse, random -> random.nextFloat() < 0.14F);
        game.ticks(1);
        assertTrue(care(horse).frightened());
        assertEquals(Gait.GALLOP, care(horse).gait());
        assertEquals("The horse spooked into a gallop! Press C to try to calm it.", game.said());
        assertEquals("The horse is bolting! Press C to calm it.", clientSaid());
        // While the horse bolts, the client resets f_108567_ from 1 to 0, and after the next
        // server tick m_20185_ is below 0, away from the campfire.
        game.client.f_91074_.f_108618_.f_108567_ = 1.0F;
        game.client.tick();
        assertEquals(0.0F, game.client.f_91074_.f_108618_.f_108567_);
        game.ticks(1);
        assertTrue(horse.m_20185_() < 0.0);

        Game.rig(horse, random -> random.nextFloat() < 0.08F);
        // Calming near the trigger with a first draw under 0.08 succeeds, steps the gait from
        // Gallop down to Trot and adds 1 Fear Tolerance; afterwards the client leaves f_108567_ at
        // 1.
        press(GLFW.GLFW_KEY_C);
        assertFalse(care(horse).frightened());
        assertEquals(Gait.TROT, care(horse).gait());
        assertEquals(1, care(horse).training(TrainingStat.FEAR_TOLERANCE));
        assertEquals("Successfully calmed near the trigger. Fear Tolerance increased.", game.said());
        game.client.f_91074_.f_108618_.f_108567_ = 1.0F;
        game.client.tick();
        assertEquals(1.0F, game.client.f_91074_.f_108618_.f_108567_);
    }

    @Test
    void calmingChancesStayBetween8And85Percent() {
        AbstractHorseGenetic unruly = riddenHorse(Personality.SPIRITED);
        game.level.setGameTime(100);
        // C on a calm horse only replies that it is already calm.
        press(GLFW.GLFW_KEY_C);
        assertEquals("The horse is already calm.", game.said());
        care(unruly).frighten("minecraft:overworld", Long.MIN_VALUE, 10_000L);
        // A spirited horse with nothing trained still calms on a draw under 0.08, the lower bound
        // in the test name.
        Game.rig(unruly, random -> random.nextFloat() < 0.08F);
        press(GLFW.GLFW_KEY_C);
        assertEquals("The horse has calmed down.", game.said());

        AbstractHorseGenetic trained = riddenHorse(Personality.DOCILE);
        care(trained).addTraining(TrainingStat.GROUNDWORK, 100);
        care(trained).addTraining(TrainingStat.FEAR_TOLERANCE, 100);
        care(trained).changeDomestication(100);
        care(trained).frighten("minecraft:overworld", Long.MIN_VALUE, 10_000L);
        // With Groundwork, Fear Tolerance and trust all raised by 100, a draw of 0.85 or more
        // still fails, which is the upper bound.
        Game.rig(trained, random -> random.nextFloat() >= 0.85F);
        press(GLFW.GLFW_KEY_C);
        assertEquals("The horse is still frightened—try calming it again.", game.said());
    }

    @Test
    void aBraveHorseGrowsFearToleranceAndAPanicEndsByItselfAtCanter() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        care(horse).addTraining(TrainingStat.FEAR_TOLERANCE, 80);
        game.level.setBlock(new BlockPos(2, 0, 0), Blocks.CAMPFIRE.defaultBlockState());
        game.level.setGameTime(2000);
        // At Fear Tolerance 80, one check near the campfire adds 1 and the horse stays calm.
        tickAt(40);
        assertEquals(81, care(horse).training(TrainingStat.FEAR_TOLERANCE));
        assertFalse(care(horse).frightened());

        // Frightened until 240 ticks from now, the horse is still frightened after 239 ticks, calm
        // on the 240th, and left at Canter.
        care(horse).frighten("minecraft:overworld", Long.MIN_VALUE, game.level.m_46467_() + 240);
        game.ticks(239);
        assertTrue(care(horse).frightened());
        game.ticks(1);
        assertFalse(care(horse).frightened());
        assertEquals(Gait.CANTER, care(horse).gait());
    }

    @Test
    void cowPonyModeDrivesTheHerdToTheMarkerAndEndsWhenDone() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        care(horse).addTraining(TrainingStat.COW_PONY, 25);
        linkMarker(Blocks.LIGHT_BLUE_WOOL);
        game.player.interactOn(horse, InteractionHand.MAIN_HAND);
        horse.equipSaddle();
        game.player.startRiding(horse);
        Cow cow = EntityType.COW.create(game.level);
        cow.setPos(6, 0, 0);
        game.level.addFreshEntity(cow);
        game.client.tick();
        // V turns the mode on for the saddled horse, with the cow 6 blocks east as the herd to
        // drive.
        press(GLFW.GLFW_KEY_V);
        assertTrue(care(horse).cowPonyMode());
        assertEquals("Cow Pony mode: ON", clientSaid());

        // On the 10-tick slot the horse's m_21573_ target x is about 2.5, on the far side of the
        // cow from the marker, while the cow's target is the marker centre at 20.5.
        tickAt(10);
        assertEquals(2.5, horse.m_21573_().m_26570_().target().f_82479_, 0.01);
        assertEquals(20.5, cow.m_21573_().m_26570_().target().f_82479_);
        assertTrue(horse.m_20184_().f_82479_ > 0.0);
        // While herding, the client resets f_108567_ from 1 to 0, as it does during a bolt.
        game.client.f_91074_.f_108618_.f_108567_ = 1.0F;
        game.client.tick();
        assertEquals(0.0F, game.client.f_91074_.f_108618_.f_108567_);

        // With the cow at the marker centre the drive ends: Cow Pony rises to 26 and the mode
        // turns off, which the client is told.
        cow.setPos(20.5, 0, 0.5);
        tickAt(10);
        assertEquals(26, care(horse).training(TrainingStat.COW_PONY));
        assertFalse(care(horse).cowPonyMode());
        assertEquals("Cow Pony mode: OFF", clientSaid());
    }

    @Test
    void cowPonyModeEndsWhenTheMarkerTheDimensionOrTheRiderChanges() {
        AbstractHorseGenetic horse = riddenHorse(Personality.DOCILE);
        care(horse).addTraining(TrainingStat.COW_PONY, 25);
        Cow cow = EntityType.COW.create(game.level);
        cow.setPos(6, 0, 0);
        game.level.addFreshEntity(cow);
        // Each runnable ends the mode a different way: the marker turns white, it is removed, the
        // horse's marker moves to the nether, the network cancels it, or the rider dismounts.
        List<Runnable> endings = List.of(
                () -> game.level.setBlock(MARKER, Blocks.WHITE_WOOL.defaultBlockState()),
                () -> game.level.setBlock(MARKER, Blocks.AIR.defaultBlockState()),
                () -> care(horse).setHerdMarker("minecraft:the_nether", MARKER.m_121878_(), "light_blue"),
                () -> TrainingNetwork.cancelCowPony(horse.m_19879_()),
                () -> game.player.stopRiding());
        for (Runnable ending : endings) {
            // Each round restores a light blue marker with the mode on, checks that the mode
            // survives a 10-tick slot, then applies one ending.
            game.level.setBlock(MARKER, Blocks.LIGHT_BLUE_WOOL.defaultBlockState());
            care(horse).setHerdMarker("minecraft:overworld", MARKER.m_121878_(), "light_blue");
            care(horse).setCowPonyMode(true);
            tickAt(10);
            assertTrue(care(horse).cowPonyMode());
            ending.run();
            tickAt(10);
            assertFalse(care(horse).cowPonyMode());
        }
    }

    @Test
    void cowPonyNeedsTrainingWhichPracticeNearHerdsRaises() {
        AbstractHorseGenetic horse = riddenHorse(Personality.DOCILE);
        care(horse).addTraining(TrainingStat.COW_PONY, 24);
        care(horse).setHerdMarker("minecraft:overworld", MARKER.m_121878_(), "light_blue");
        // At 24 training, V leaves the mode off and the client is told so.
        press(GLFW.GLFW_KEY_V);
        assertFalse(care(horse).cowPonyMode());
        assertEquals("Cow Pony mode: OFF", clientSaid());

        AbstractHorseGenetic loose = horse(Personality.DOCILE);
        loose.setPos(50, 0, 0);
        game.level.setGameTime(1000);
        // A loose horse at x 50 gains no Cow Pony training alone, and gains 1 once a cow stands 2
        // blocks away.
        game.ticks(1);
        assertEquals(0, care(loose).training(TrainingStat.COW_PONY));
        Cow cow = EntityType.COW.create(game.level);
        cow.setPos(52, 0, 0);
        game.level.addFreshEntity(cow);
        game.ticks(1);
        assertEquals(1, care(loose).training(TrainingStat.COW_PONY));

        AbstractHorseGenetic ridden = riddenHorse(Personality.DOCILE);
        care(ridden).addTraining(TrainingStat.COW_PONY, 5);
        ridden.setPos(-50, 0, 0);
        cow.setPos(-50, 0, 3);
        // On a 40-tick slot with a first draw under 1/21, the ridden horse at 5 training sets the
        // cow's m_21573_ target z to 10 and gains 1.
        game.alignNextTick(40, 0);
        Game.rig(ridden, random -> random.nextFloat() < 1.0F / 21.0F);
        game.ticks(1);
        assertEquals(10.0, cow.m_21573_().m_26570_().target().f_82481_, 1.0E-9);
        assertEquals(6, care(ridden).training(TrainingStat.COW_PONY));
    }

    @Test
    void mountingResendsTheCowPonyAndPanicState() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        horse.equipSaddle();
        care(horse).addTraining(TrainingStat.COW_PONY, 25);
        care(horse).setHerdMarker("minecraft:overworld", MARKER.m_121878_(), "light_blue");
        care(horse).setCowPonyMode(true);
        care(horse).frighten("minecraft:overworld", Long.MIN_VALUE, 10_000L);
        // Mounting alone resends both notices to the client in order, and one client tick makes
        // CowPonyControl active on the mirrored horse.
        game.player.startRiding(horse);
        List<String> told = game.client.f_91074_.messages.stream().map(Component::getString).toList();
        assertEquals(List.of("Cow Pony mode: ON", "The horse is bolting! Press C to calm it."), told);
        game.client.tick();
        assertTrue(CowPonyControl.isActive(clientHorse()));
    }

    @Test
    void herdingOrFrightenedHorsesHaveNoControllingRiderOnEitherSide() {
        AbstractHorseGenetic horse = riddenHorse(Personality.DOCILE);
        // m_6688_ is the player on both sides until the horse is frightened; the server then
        // returns null at once, but the client does so only after sendPanicState.
        assertSame(game.player, horse.m_6688_());
        assertSame(game.client.f_91074_, clientHorse().m_6688_());
        care(horse).frighten("minecraft:overworld", Long.MIN_VALUE, 10_000L);
        assertNull(horse.m_6688_());
        assertSame(game.client.f_91074_, clientHorse().m_6688_());
        TrainingNetwork.sendPanicState(horse, true);
        assertNull(clientHorse().m_6688_());

        // An eanimod horse behaves the same on the server: frightening it makes
        // canBeControlledByRider false and m_6688_ null.
        EnhancedAnimalRideableAbstract genetic = game.animal(EnhancedAnimalRideableAbstract.HORSE, Personality.DOCILE);
        genetic.setSaddled(true);
        game.player.startRiding(genetic);
        assertSame(game.player, genetic.m_6688_());
        care(genetic).frighten("minecraft:overworld", Long.MIN_VALUE, 10_000L);
        assertFalse(genetic.canBeControlledByRider());
        assertNull(genetic.m_6688_());
    }

    @Test
    void aHorseSavedWithSuppressedSaddleControlGetsItsSaddleBack() {
        AbstractHorseGenetic horse = horse(Personality.DOCILE);
        EnhancedAnimalRideableAbstract genetic = game.animal(EnhancedAnimalRideableAbstract.HORSE, Personality.DOCILE);
        for (Entity animal : List.of(horse, genetic)) {
            // After a save and reload with the suppressed flag set, one tick makes m_6254_ and
            // canBeControlledByRider true again and clears the flag.
            care(animal).setSaddleControlSuppressed(true, true);
            animal.load(animal.save());
        }
        game.ticks(1);
        assertTrue(horse.m_6254_());
        assertTrue(genetic.canBeControlledByRider());
        assertFalse(care(horse).saddleControlSuppressed());

        AbstractHorseGenetic ridden = riddenHorse(Personality.DOCILE);
        // For a ridden horse the flag follows the panic: m_6254_ is false a tick after frightening
        // and true a tick after calm.
        care(ridden).frighten("minecraft:overworld", Long.MIN_VALUE, 10_000L);
        game.ticks(1);
        assertFalse(ridden.m_6254_());
        care(ridden).calm();
        game.ticks(1);
        assertTrue(ridden.m_6254_());
    }
}
