package com.obvefen.animalcare.mixin;

import com.obvefen.animalcare.CowPonyControl;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin for the Enhanced Animals rideable base class.
 * Uses Pseudo + string target to avoid hard compile-time dependency on the mod.
 */
@Pseudo
@Mixin(targets = "mokiyoki.enhancedanimals.entity.EnhancedAnimalRideableAbstract", remap = false)
public abstract class GeneticHorseMixin {

    /**
     * While CowPonyControl is active for this entity, the rider no longer controls it.
     */
    @Inject(method = "canBeControlledByRider", at = @At("HEAD"), cancellable = true, remap = false)
    private void animalcare$releaseRiderControl(CallbackInfoReturnable<Boolean> cir) {
        // Casting through Object lets this compile, since the mixin class itself is not an Entity;
        // at runtime this is the target entity.
        if (CowPonyControl.isActive((Entity) (Object) this)) {
            // Setting a return value cancels the call, so the original method body never runs.
            cir.setReturnValue(false);
        }
    }
}
