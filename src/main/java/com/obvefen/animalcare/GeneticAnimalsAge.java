/*
 * Reads and adjusts age data on entities through reflection, looking up no-argument and String
 * methods by name on the runtime class so no compile-time dependency is needed. read returns null
 * when the methods are missing or return an unexpected type. addSkippedCalendarTime moves the
 * stored birth time earlier by the skipped ticks and ignores zero or negative amounts.
 */
package com.obvefen.animalcare;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;

/**
 * AnimalCare side to read Genetic Animals age information.
 */
public final class GeneticAnimalsAge {
    private GeneticAnimalsAge() {
    }

    public record AgeInfo(long ageTicks, long ageDays, String lifeStage) {
    }

    /**
     * Negative ages are raised to 0 before converting to days, so an age of 50000 ticks reports 2
     * days.
     */
    public static AgeInfo read(Entity entity) {
        try {
            Method ageMethod = entity.getClass().getMethod("getEnhancedAnimalAge");
            Method stageMethod = entity.getClass().getMethod("getEntityStatus");
            int ageTicks = ((Number) ageMethod.invoke(entity)).intValue();
            String rawStage = String.valueOf(stageMethod.invoke(entity));
            long safeAge = Math.max(0, ageTicks);
            return new AgeInfo(safeAge, safeAge / 24000L, formatStage(rawStage));
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            return null;
        }
    }

    public static void addSkippedCalendarTime(Entity entity, long skippedTicks) {
        if (skippedTicks <= 0L) {
            return;
        }

        try {
            Method ageMethod = entity.getClass().getMethod("getEnhancedAnimalAge");
            ageMethod.invoke(entity);

            Method getBirth = entity.getClass().getMethod("getBirthTime");
            Method setBirth = entity.getClass().getMethod("setBirthTime", String.class);
            // The birth time is read and written as a decimal string, so a birth time of 1000 with
            // 5000 skipped ticks is stored as "-4000".
            long birthTime = Long.parseLong(String.valueOf(getBirth.invoke(entity)));
            setBirth.invoke(entity, Long.toString(birthTime - skippedTicks));
        } catch (ReflectiveOperationException | NumberFormatException ignored) {
            // Missing methods or an unparsable birth time leave the animal unchanged.
        }
    }

    /**
     * Only the first character is capitalised and underscores are kept, so "ADULT" becomes
     * "Adult"; null or blank input gives "Unknown".
     */
    private static String formatStage(String rawStage) {
        if (rawStage == null || rawStage.isBlank()) {
            return "Unknown";
        }
        String lower = rawStage.toLowerCase();
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }
}
