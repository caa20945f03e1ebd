package com.obvefen.animalcare.mixin;

import com.obvefen.animalcare.CowPonyControl;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin for the "Realistic Horse Genetics" mod.
 * Targets AbstractHorseGenetic, the base class of its genetic horses.
 */
@Pseudo
@Mixin(targets = "sekelsta.horse_colors.entity.AbstractHorseGenetic", remap = false)
public abstract class RealisticHorseMixin {

    /**
     * While CowPonyControl is active for this entity, report no controlling passenger.
     */
    @Inject(method = "m_6688_", at = @At("HEAD"), cancellable = true, remap = false)
    private void animalcare$releaseRiderControl(CallbackInfoReturnable<LivingEntity> cir) {
        // The cast through Object works as in the other mixin: at runtime this is the genetic
        // horse itself.
        if (CowPonyControl.isActive((Entity) (Object) this)) {
            // Null means no controlling passenger, and setting it cancels the call, so the
            // original method body never runs.
            cir.setReturnValue(null);
        }
    }
}
