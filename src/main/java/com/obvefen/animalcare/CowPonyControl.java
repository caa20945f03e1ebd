/*
 * Reports whether a horse is under autonomous control: the client side asks TrainingClient, and
 * the server side counts either cow-pony mode or fright from the care capability, defaulting to
 * false.
 */
package com.obvefen.animalcare;

import com.obvefen.animalcare.client.TrainingClient;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * AnimalCare side to manage cow ponies;
 */
public final class CowPonyControl {
    private CowPonyControl() {
    }

    public static boolean isActive(Entity horse) {
        if (horse.m_9236_().f_46443_) {
            return DistExecutor.unsafeCallWhenOn(Dist.CLIENT,
                    () -> () -> TrainingClient.isAutonomousControlActive(horse));
        }
        return horse.getCapability(CareProvider.CAPABILITY)
                .map(care -> care.cowPonyMode() || care.frightened())
                .orElse(false);
    }
}
