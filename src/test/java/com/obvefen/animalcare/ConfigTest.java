/*
 * Checks that values read from config/animalcare-common.toml change the mod. The file is written
 * before any test and deleted after all of them. The Game built in between loads the mod with
 * death off, lifespans doubled and illness off.
 */
package com.obvefen.animalcare;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sekelsta.horse_colors.entity.AbstractHorseGenetic;

/**
 * Runs with config/animalcare-common.toml in the working folder, which the mod reads as it loads.
 */
class ConfigTest {
    private static final Path FILE = Path.of("config", "animalcare-common.toml");

    @BeforeAll
    static void writeConfig() throws IOException {
        Files.createDirectories(FILE.getParent());
        // A lifespan multiplier of 2.0 turns the default 105 days into 210.
        Files.writeString(FILE, "[animal_care]\nenableAnimalDeath = false\nlifespanMultiplier = 2.0\nenableIllnesses = false\n");
    }

    @AfterAll
    static void removeConfig() throws IOException {
        Files.delete(FILE);
    }

    @Test
    void configTurnsDeathAndIllnessOffAndScalesLifespans() {
        Game game = new Game();
        AbstractHorseGenetic horse = game.animal(AbstractHorseGenetic.HORSE, CareData.Personality.DOCILE);
        game.use(AnimalCare.THERMOMETER, horse);
        assertTrue(game.said().endsWith("Lifespan: 210 days"), game.said());

        Game.care(horse).makeSick(CareData.Illness.COLD);
        game.ticks(1);
        // With illnesses off, a cold set directly is gone after one tick.
        assertFalse(Game.care(horse).isSick());

        game.level.setDayTime(game.level.m_46468_() + 300L * 24000L);
        game.ticks(1);
        // 300 days is far past 210, yet the horse lives because death is off.
        assertTrue(horse.m_6084_());
    }
}
