/*
 * Builds a Forge common-config spec with three settings grouped in an animal_care section, and
 * exposes their current values through static getters.
 */
package com.obvefen.animalcare;

import net.minecraftforge.common.ForgeConfigSpec;

public final class AnimalCareConfig {
    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.BooleanValue ENABLE_ANIMAL_DEATH;
    private static final ForgeConfigSpec.DoubleValue LIFESPAN_MULTIPLIER;
    private static final ForgeConfigSpec.BooleanValue ENABLE_ILLNESSES;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // push and pop bracket the section, so every define between them is stored under
        // animal_care.
        builder.push("animal_care");
        ENABLE_ANIMAL_DEATH = builder
                .comment("Whether animals can die when they reach their Animal Care genetic lifespan.")
                .define("enableAnimalDeath", true);
        // Defaults to 1.0 and is limited by the spec to the range 0.1 through 10.0.
        LIFESPAN_MULTIPLIER = builder
                .comment("Multiplier applied to genetic lifespans and all displayed lifespan values. 1.0 is normal.")
                .defineInRange("lifespanMultiplier", 1.0D, 0.1D, 10.0D);
        ENABLE_ILLNESSES = builder
                .comment("Whether Animal Care illnesses can occur. Disabling this also clears existing illnesses.")
                .define("enableIllnesses", true);
        builder.pop();
        SPEC = builder.build();
    }

    private AnimalCareConfig() {
    }

    /**
     * Each getter reads the loaded value on every call. Forge throws if a getter is called before
     * the config has loaded.
     */
    public static boolean animalDeathEnabled() {
        return ENABLE_ANIMAL_DEATH.get();
    }

    public static double lifespanMultiplier() {
        return LIFESPAN_MULTIPLIER.get();
    }

    public static boolean illnessesEnabled() {
        return ENABLE_ILLNESSES.get();
    }
}
