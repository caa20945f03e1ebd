/*
 * Takes away a ridden mount's saddle state while CowPonyControl reports it active, and puts the
 * earlier state back once that ends. update picks suppress or restore on each call. CareData
 * records whether suppression is in effect and whether a saddle was present beforehand, so each
 * transition is applied once rather than every call. The saddle state is written by reflection,
 * either through a flag setter on AbstractHorse or through a public setSaddled method on other
 * mounts.
 */
package com.obvefen.animalcare;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;

public final class SaddleControl {
    /**
     * Resolved lazily on the first vanilla horse and then reused for every later call.
     */
    private static Method vanillaSetFlag;

    private SaddleControl() {
    }

    /**
     * A ridden horse in Cow Pony mode or frightened loses saddle control until that ends.
     */
    public static void update(LivingEntity horse, CareData data) {
        if (CowPonyControl.isActive(horse) && !horse.m_20197_().isEmpty()) suppress(horse, data);
        else restore(horse, data);
    }

    private static void suppress(LivingEntity horse, CareData data) {
        // Already suppressed: returning here keeps the first recorded saddle state, which would
        // otherwise be overwritten with false because the flag is already cleared.
        if (data.saddleControlSuppressed()) {
            return;
        }
        // Read before clearing so restore can put back exactly what was there.
        boolean wasPresent = hasSaddleControl(horse);
        setSaddleControl(horse, false);
        data.setSaddleControlSuppressed(true, wasPresent);
    }

    private static void restore(LivingEntity horse, CareData data) {
        if (!data.saddleControlSuppressed()) {
            return;
        }
        // Writes back the recorded value, so a mount that was unsaddled before suppression stays
        // unsaddled.
        setSaddleControl(horse, data.saddleWasPresent());
        data.setSaddleControlSuppressed(false, false);
    }

    private static boolean hasSaddleControl(LivingEntity horse) {
        if (horse instanceof AbstractHorse vanillaHorse) {
            return vanillaHorse.m_6254_();
        }
        // Non-vanilla mounts count as saddled while they carry passengers.
        return !horse.m_20197_().isEmpty();
    }

    private static void setSaddleControl(LivingEntity horse, boolean saddled) {
        try {
            if (horse instanceof AbstractHorse vanillaHorse) {
                if (vanillaSetFlag == null) {
                    try {
                        // Tries setFlag first and falls back to m_30597_ when that name isn't
                        // declared.
                        vanillaSetFlag = AbstractHorse.class.getDeclaredMethod("setFlag", int.class, boolean.class);
                    } catch (NoSuchMethodException productionName) {
                        vanillaSetFlag = AbstractHorse.class.getDeclaredMethod("m_30597_", int.class, boolean.class);
                    }
                    // getDeclaredMethod can return a non-public method, and invoke rejects it
                    // unless access is enabled.
                    vanillaSetFlag.setAccessible(true);
                }
                vanillaSetFlag.invoke(vanillaHorse, 4, saddled);
                return;
            }

            // getMethod finds only public methods, including inherited ones; if none exists, the
            // NoSuchMethodException is swallowed below.
            Method method = horse.getClass().getMethod("setSaddled", boolean.class);
            method.invoke(horse, saddled);
        } catch (ReflectiveOperationException ignored) {
            // Entities without a reachable saddle setter are left unchanged.
        }
    }
}
