/*
 * Tests how attached horses drive a wagon's top speed and strength training, how cargo and riders
 * slow it, how the wagon reins switch every attached horse's gait, and what Jade shows for
 * cared-for animals. Helpers build trained horses and wagons in the shared Game, then each test
 * ticks the level or uses an item and checks the results. Tooltips are checked once as plain text,
 * and separately by colour where colour matters.
 */
package com.obvefen.animalcare;

import static com.obvefen.animalcare.Game.care;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.InputConstants;
import com.obvefen.animalcare.CareData.Gait;
import com.obvefen.animalcare.CareData.Personality;
import com.obvefen.animalcare.CareData.TrainingStat;
import com.obvefen.animalcare.compat.jade.AnimalCareJadePlugin;

import dragnwagons.entity.WagonEntity;
import mokiyoki.enhancedanimals.entity.EnhancedAnimalRideableAbstract;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;
import sekelsta.horse_colors.entity.AbstractHorseGenetic;
import snownee.jade.Jade;

class WagonAndJadeTest {
    /**
     * JUnit makes a new instance for each test by default, so every test gets its own Game, level
     * and care state.
     */
    private final Game game = new Game();

    /**
     * Runs once before any test, and must be static under the default per-test lifecycle, so the
     * plugin load is shared by the whole class.
     */
    @BeforeAll
    static void loadJadePlugin() throws ReflectiveOperationException {
        Jade.loadPlugin(AnimalCareJadePlugin.class);
    }

    /**
     * Every horse made here gets groundwork raised by 100, so tests vary only strength and gait.
     */
    private AbstractHorseGenetic horse(int strength, Gait gait) {
        AbstractHorseGenetic horse = game.animal(AbstractHorseGenetic.HORSE, Personality.DOCILE);
        care(horse).addTraining(TrainingStat.STRENGTH, strength);
        care(horse).addTraining(TrainingStat.GROUNDWORK, 100);
        care(horse).setGait(gait);
        return horse;
    }

    /**
     * The animals are placed straight into the wagon's public array at x = 2. With no animals
     * passed, the varargs give an empty array.
     */
    private WagonEntity wagon(EntityType<WagonEntity> type, Mob... animals) {
        WagonEntity wagon = type.create(game.level);
        wagon.setPos(2, 0, 0);
        wagon.animals = animals;
        game.level.addFreshEntity(wagon);
        return wagon;
    }

    /**
     * Reduces each line to its text, so list equality ignores colour and style.
     */
    private static List<String> lines(List<Component> tooltip) {
        return tooltip.stream().map(Component::getString).toList();
    }

    @Test
    void attachedHorsesSetTheWagonsSpeedAndTrainStrength() {
        // Expected max speed is the 0.4 base times 0.95, which is 0.38 for a strength-50 cantering
        // horse.
        AbstractHorseGenetic horse = horse(50, Gait.CANTER);
        WagonEntity wagon = wagon(WagonEntity.WAGON, horse);
        game.level.setGameTime(1000);
        game.ticks(1);
        assertEquals(0.4 * 0.95, wagon.getMaxSpeed(), 1.0E-9);
        // One tick with the wagon standing still leaves strength at 50. Only after m_20256_ gives
        // it a motion vector does the next tick add one point.
        assertEquals(50, care(horse).training(TrainingStat.STRENGTH));
        wagon.m_20256_(new Vec3(0.1, 0, 0));
        game.ticks(1);
        assertEquals(51, care(horse).training(TrainingStat.STRENGTH));
    }

    @Test
    void theHeavierLoadSlowsTheWagonWithinItsClamp() {
        WagonEntity wagon = wagon(WagonEntity.LIVESTOCK_WAGON, horse(0, Gait.WALK));
        wagon.cargo[0] = new ItemStack(Items.WHEAT, 64);
        // Speed starts at 1.0, above any expected limit, so the next assert shows it cut down to
        // the new max.
        wagon.speed = 1.0;
        for (int i = 0; i < 2; i++) EntityType.COW.create(game.level).startRiding(wagon);
        game.ticks(1);
        // One untrained walking horse, a full stack of wheat and two riding cows give 0.4 × 0.7 ×
        // 0.55 × 0.7 ≈ 0.1078.
        assertEquals(0.4 * 0.7 * 0.55 * 0.7, wagon.getMaxSpeed(), 1.0E-9);
        assertEquals(wagon.getMaxSpeed(), wagon.speed, 1.0E-9);
        for (int i = 0; i < 2; i++) EntityType.COW.create(game.level).startRiding(wagon);
        game.ticks(1);
        // With four cows, the expectation is a flat 0.4 × 0.22 = 0.088 rather than a longer
        // product.
        assertEquals(0.4 * 0.22, wagon.getMaxSpeed(), 1.0E-9);

        WagonEntity fast = wagon(WagonEntity.WAGON, horse(100, Gait.GALLOP), horse(100, Gait.GALLOP), horse(100, Gait.GALLOP));
        game.ticks(1);
        // Three strength-100 galloping horses give 0.4 × 1.55 = 0.62, above the 0.4 base.
        assertEquals(0.4 * 1.55, fast.getMaxSpeed(), 1.0E-9);
    }

    @Test
    void wagonReinsChangeTheGaitOfEveryAttachedHorse() {
        AbstractHorseGenetic first = horse(0, Gait.TROT);
        AbstractHorseGenetic second = horse(0, Gait.TROT);
        game.player.startRiding(wagon(WagonEntity.WAGON, first, second));
        game.client.f_91074_.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AnimalCare.WAGON_REINS.get()));
        // The held-key set in InputConstants is static, so the key is released again below;
        // otherwise it would stay held into later tests.
        InputConstants.hold(GLFW.GLFW_KEY_LEFT_CONTROL, true);
        game.client.f_91074_.useItem(InteractionHand.MAIN_HAND);
        // Using the reins with control held moves both horses from trot up to canter.
        assertEquals(Gait.CANTER, care(first).gait());
        assertEquals(Gait.CANTER, care(second).gait());
        InputConstants.hold(GLFW.GLFW_KEY_LEFT_CONTROL, false);
        // Without control, the same use moves them back down to trot and posts the gait message.
        game.client.f_91074_.useItem(InteractionHand.MAIN_HAND);
        assertEquals(Gait.TROT, care(first).gait());
        assertEquals("Gait: Trot", game.said());
    }

    @Test
    void wagonReinsNeedAWagonWithTrainedHorses() {
        game.client.f_91074_.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AnimalCare.WAGON_REINS.get()));
        // The player rides nothing yet, so the first use produces the riding message.
        game.client.f_91074_.useItem(InteractionHand.MAIN_HAND);
        assertEquals("Ride a wagon to use the Wagon Reins.", game.said());
        Cow cow = EntityType.COW.create(game.level);
        // The only animal attached is a vanilla cow, which does not count as a trained horse.
        game.player.startRiding(wagon(WagonEntity.WAGON, cow));
        game.client.f_91074_.useItem(InteractionHand.MAIN_HAND);
        assertEquals("No trained horses are attached to this wagon.", game.said());
    }

    @Test
    void jadeShowsAHorsesCareInItsColours() {
        AbstractHorseGenetic horse = game.animal(AbstractHorseGenetic.HORSE, Personality.DOCILE);
        game.use(AnimalCare.GROOMING_BRUSH, horse);
        List<Component> tooltip = Jade.tooltip(horse);
        // One brush leaves cleanliness at 85. Domestication is read back from care rather than
        // fixed, and there are nine lines in a set order.
        assertEquals(List.of("Personality: Docile", "(Calm, resilient, and easy to befriend)", "Gait: Walk", "Cleanliness: 85/100",
                "Domestication: " + care(horse).domestication() + "/100", "Bonded to: Alex", "Health: Healthy", "Age: 0 days",
                "Lifespan: 105 days | Remaining: 105 days"), lines(tooltip));
        // Colours are matched by position to the nine lines above. The description line is dark
        // gray, and the age and lifespan lines are gray.
        assertEquals(List.of(ChatFormatting.LIGHT_PURPLE, ChatFormatting.DARK_GRAY, ChatFormatting.GOLD, ChatFormatting.GREEN, ChatFormatting.AQUA,
                ChatFormatting.LIGHT_PURPLE, ChatFormatting.GREEN, ChatFormatting.GRAY, ChatFormatting.GRAY),
                tooltip.stream().map(Component::color).toList());
    }

    @Test
    void jadeShowsAnEanimodLifeStageAndNoAgeForImmortals() {
        EnhancedAnimalRideableAbstract cow = game.animal(EnhancedAnimalRideableAbstract.COW, Personality.DOCILE);
        // The birth time is stored as a string, set 6 × 24000 + 5 = 144005 ticks back. That is
        // past the 5-day adult mark and shows as 6 days, leaving 105 − 6 = 99.
        cow.setBirthTime(Long.toString(game.level.m_46467_() - 6 * 24000L - 5));
        List<String> cowLines = lines(Jade.tooltip(cow));
        // The first four lines are skipped so that the comparison starts at Health.
        assertEquals(List.of("Health: Healthy", "Life stage: Adult", "Age: 6 days", "Lifespan: 105 days | Remaining: 99 days"),
                cowLines.subList(4, cowLines.size()));
        assertFalse(cowLines.stream().anyMatch(line -> line.startsWith("Gait")));

        AbstractHorseGenetic immortal = game.animal(AbstractHorseGenetic.HORSE, Personality.DOCILE);
        care(immortal).makeImmortalSterile();
        List<String> immortalLines = lines(Jade.tooltip(immortal));
        // An immortal, infertile horse ends with this lifespan line and shows no age line.
        assertEquals("Lifespan: Immortal (infertile)", immortalLines.get(immortalLines.size() - 1));
        assertFalse(immortalLines.stream().anyMatch(line -> line.startsWith("Age")));
    }

    @Test
    void cleanlinessIsGreenYellowOrRedAndOtherEntitiesGetNoTooltip() {
        AbstractHorseGenetic horse = game.animal(AbstractHorseGenetic.HORSE, Personality.DOCILE);
        int[] cleanliness = {70, 69, 35, 34};
        ChatFormatting[] colours = {ChatFormatting.GREEN, ChatFormatting.YELLOW, ChatFormatting.YELLOW, ChatFormatting.RED};
        for (int i = 0; i < cleanliness.length; i++) {
            // changeCleanliness takes a delta, so the target minus the current value sets each
            // level exactly. Green holds down to 70, yellow from 69 to 35, and red from 34.
            care(horse).changeCleanliness(cleanliness[i] - care(horse).cleanliness());
            // Index 3 is the cleanliness line for a docile horse, after the personality,
            // description and gait lines.
            assertEquals(colours[i], Jade.tooltip(horse).get(3).color());
        }
        Cow cow = EntityType.COW.create(game.level);
        // A vanilla cow gets no tooltip lines, and its server data tag is empty as well.
        assertTrue(Jade.tooltip(cow).isEmpty());
        assertTrue(Jade.serverData(cow).m_128431_().isEmpty());
    }
}
