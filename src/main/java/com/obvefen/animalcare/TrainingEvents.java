/*
 * Server-side Forge handlers that turn horse activity into training progress and then apply that
 * training to movement, fear, herding and wagon pulling. For each trainable equine with the care
 * capability, every living tick runs through trainAndHerd, which refreshes attribute modifiers,
 * drives fright flight and spirited surges, awards training on cooldowns, steers cow-pony herding
 * and rescales any wagon the horse is attached to. Per-horse timing and herding memory live in
 * Tracker objects, while reflected wagon fields and wagon base speeds are cached in static state
 * shared by all wagons. The gait-change and calming methods are public entry points for callers
 * outside these handlers.
 */
package com.obvefen.animalcare;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class TrainingEvents {
    /**
     * Fixed modifier ids let updateModifier find and replace the same modifier each tick instead
     * of stacking new ones. TRAINED_SPEED and GAIT_SPEED sit on the same attribute as two separate
     * multipliers.
     */
    private static final UUID TRAINED_SPEED = UUID.fromString("301daef7-24fd-45e1-b481-1cb5a999ac67");
    private static final UUID TRAINED_JUMP = UUID.fromString("7e73ce45-cc8a-4023-9028-fe3714dff23f");
    private static final UUID GAIT_SPEED = UUID.fromString("90c11f83-4a2b-4cb4-a03c-c8701e932f13");
    /**
     * Per-horse cooldowns and herding state, keyed by entity UUID. Only this class touches it, and
     * the first tick or wagon pass for a horse creates its entry. The keys are weak, so an entry
     * goes once no loaded horse holds its UUID.
     */
    private static final Map<UUID, Tracker> TRACKERS = new WeakHashMap<>();
    /**
     * Each reflected field is looked up once, on the class hierarchy of the first wagon that needs
     * it, and then reused for every later wagon.
     */
    private static Field wagonAnimalsField;
    private static Field wagonRidersField;
    private static Field wagonMaxSpeedField;
    private static Field wagonSpeedField;
    /**
     * Wagon entity id mapped to the game time it was last rescaled. When several attached horses
     * tick in the same game time, the wagon is processed only once.
     */
    private static final Map<Integer, Long> WAGONS_PROCESSED = new HashMap<>();
    /**
     * The wagon's unscaled max speed, read the first time it is seen. Every rescale multiplies
     * this stored base, so repeated scaling never compounds on an already-reduced speed.
     */
    private static final Map<UUID, Double> WAGON_BASE_SPEEDS = new HashMap<>();

    private TrainingEvents() {}

    /**
     * Needs the training journal in hand and the player's m_6144_ check to pass. The target block
     * must be a wool block in the minecraft namespace.
     */
    @SubscribeEvent
    public static void linkHerdMarker(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41720_() != AnimalCare.TRAINING_JOURNAL.get() || !event.getEntity().m_6144_()) return;
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(event.getLevel().m_8055_(event.getPos()).m_60734_());
        if (id == null || !"minecraft".equals(id.m_135827_()) || !id.m_135815_().endsWith("_wool")) return;
        // The event is cancelled on both sides so the block's own interaction does not also run.
        // The tag is written only where f_46443_ is false.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
        if (event.getLevel().f_46443_) return;
        // The five trailing characters "_wool" are removed. For example, "light_blue_wool" becomes
        // "light_blue", and the chat message shows it as "light blue".
        String color = id.m_135815_().substring(0, id.m_135815_().length() - 5);
        stack.m_41784_().m_128359_("HerdDimension", event.getLevel().m_46472_().m_135782_().toString());
        // The position is stored as a long and turned back into a BlockPos with BlockPos.m_122022_
        // wherever the marker is read.
        stack.m_41784_().m_128356_("HerdMarkerPos", event.getPos().m_121878_());
        stack.m_41784_().m_128359_("HerdMarkerColor", color);
        event.getEntity().m_5661_(Component.m_237113_("Linked " + color.replace('_', ' ') + " wool as the Herd Here marker.").m_130940_(ChatFormatting.GREEN), true);
    }

    /**
     * The player must be riding a wagon. Each attached trainable equine goes through
     * requestGaitChange separately, so each one rolls its own obedience, and some horses may
     * change gait while others do not.
     */
    public static void requestWagonGaitChange(ServerPlayer player, int direction) {
        Entity wagon = player.m_20202_();
        if (wagon == null || !isWagon(wagon)) { player.m_5661_(Component.m_237113_("Ride a wagon to use the Wagon Reins."), true); return; }
        int changed = 0;
        for (Mob animal : getAttachedAnimals(wagon)) {
            if (!CareEvents.isTrainableEquine(animal)) continue;
            changed++;
            animal.getCapability(CareProvider.CAPABILITY).ifPresent(care -> requestGaitChange(player, animal, care, direction));
        }
        // changed counts trainable horses even when the capability is absent. The message
        // therefore appears only when no attached animal is trainable.
        if (changed == 0) player.m_5661_(Component.m_237113_("No trained horses are attached to this wagon."), true);
    }

    @SubscribeEvent
    public static void trainAndHerd(LivingEvent.LivingTickEvent event) {
        LivingEntity horse = event.getEntity();
        if (horse.m_9236_().f_46443_ || !CareEvents.isTrainableEquine(horse)) return;
        // Runs before the capability lookup, so every trainable horse gets a tracker even if it
        // has no care data.
        Tracker tracker = TRACKERS.computeIfAbsent(horse.m_20148_(), ignored -> new Tracker());
        long time = horse.m_9236_().m_46467_();
        horse.getCapability(CareProvider.CAPABILITY).ifPresent(care -> {
            applyTrainingAttributes(horse, care);
            SaddleControl.update(horse, care);
            handleFrightenedFlight(horse, care, time);
            handleSpiritedGait(horse, care, time);
            trackActivities(horse, care, tracker, time);
            if (care.cowPonyMode()) {
                // Herd targets are re-evaluated every 10 game ticks. Movement runs every tick and
                // reuses the motion vector that herd last stored.
                if (time % 10L == 0L) herd(horse, care, tracker);
                // herd may call setCowPonyMode(..., false), so the mode is read again before
                // steering the horse.
                if (care.cowPonyMode()) maintainAutonomousMovement(horse, tracker);
            } else tracker.autonomousMotion = Vec3.f_82478_;
            // Runs inside the capability lambda, so only horses with care data trigger wagon
            // rescaling.
            processNearbyWagons(horse, time);
        });
        // These values are saved after all other steps, so the next tick's trackActivities
        // compares against this tick's position and ground state. Saving them earlier would make
        // the movement delta always zero.
        tracker.lastPosition = horse.m_20182_();
        tracker.wasOnGround = horse.m_20096_();
    }

    /**
     * Stacks on top of the TRAINED_JUMP attribute modifier. Only vertical velocity is scaled, by 1
     * + jump * 0.002; for example, jump 50 gives ×1.1.
     */
    @SubscribeEvent
    public static void applyTrainedJump(LivingEvent.LivingJumpEvent event) {
        LivingEntity horse = event.getEntity();
        if (horse.m_9236_().f_46443_ || !CareEvents.isTrainableEquine(horse)) return;
        horse.getCapability(CareProvider.CAPABILITY).ifPresent(care -> {
            int jump = care.training(CareData.TrainingStat.JUMP);
            if (jump <= 0) return;
            Vec3 velocity = horse.m_20184_();
            horse.m_20334_(velocity.f_82479_, velocity.f_82480_ * (1.0 + jump * 0.002), velocity.f_82481_);
        });
    }

    /**
     * The delta is zero on the first tick, when there is no lastPosition, so a horse gains nothing
     * simply from being loaded. Cooldowns are in game ticks: groundwork 400, speed 500, endurance
     * 900 and jump 100. Tracker timestamps start at 0.
     */
    private static void trackActivities(LivingEntity horse, CareData care, Tracker tracker, long time) {
        Vec3 delta = tracker.lastPosition == null ? Vec3.f_82478_ : horse.m_20182_().m_82546_(tracker.lastPosition);
        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        Entity leashHolder = horse instanceof Mob mob ? mob.m_21524_() : null;
        // Groundwork is earned while a player holds the leash and the horse moves more than 0.03
        // horizontally per tick.
        if (leashHolder instanceof Player && horizontal > 0.03 && time - tracker.lastGroundwork >= 400L) { tracker.lastGroundwork = time; progress(horse, care, CareData.TrainingStat.GROUNDWORK, time); }
        Player rider = horse.m_6688_() instanceof Player player ? player : null;
        if (rider != null && horizontal > 0.04) {
            if (horizontal > 0.20 && time - tracker.lastSpeed >= 500L) { tracker.lastSpeed = time; progress(horse, care, CareData.TrainingStat.SPEED, time); }
            if (time - tracker.lastEndurance >= 900L) { tracker.lastEndurance = time; progress(horse, care, CareData.TrainingStat.ENDURANCE, time); }
            // A jump is detected on the tick the horse leaves the ground: it was on the ground
            // last tick, is not now, and has upward velocity above 0.20.
            if (!horse.m_20096_() && tracker.wasOnGround && horse.m_20184_().f_82480_ > 0.20 && time - tracker.lastJump >= 100L) { tracker.lastJump = time; progress(horse, care, CareData.TrainingStat.JUMP, time); }
        }
        trainEarlyCowPony(horse, care, tracker, time, rider);
        // The fear check scans a 7×4×7 box of 196 blocks, so it runs only every 40 ticks.
        if (time % 40L == 0L) handleFearTraining(horse, care, tracker, time, rider);
        applyGroundworkControl(horse, care, rider, time);
    }

    /**
     * Animals are counted within 8 blocks of the horse's box. Below COW_PONY 5, an unridden horse
     * near animals earns practice every 600 ticks and does nothing else. From 5 up, directional
     * pushes can fire every 40 ticks.
     */
    private static void trainEarlyCowPony(LivingEntity horse, CareData care, Tracker tracker, long time, Player rider) {
        int cowPony = care.training(CareData.TrainingStat.COW_PONY);
        List<Mob> nearbyHerd = horse.m_9236_().m_6443_(Mob.class, horse.m_20191_().m_82400_(8), mob -> mob != horse && isEligibleHerdTarget(mob));
        if (nearbyHerd.isEmpty()) return;
        if (cowPony < 5) {
            if (rider == null && time - tracker.lastCowPractice >= 600L) { tracker.lastCowPractice = time; progress(horse, care, CareData.TrainingStat.COW_PONY, time); }
            return;
        }
        if (!care.directionalHerdingEnabled() || time % 40L != 0L) return;
        // For example, cowPony 5 gives 1/21 ≈ 0.048, cowPony 15 gives 11/21 ≈ 0.52, and 25 or more
        // gives 1.
        float scareChance = Math.min(1.0F, (cowPony - 4) / 21.0F);
        if (horse.m_217043_().m_188501_() >= scareChance) return;
        Vec3 forward = Vec3.m_82498_(0.0F, horse.m_146908_()).m_82541_();
        boolean startedHerding = false;
        for (Mob cow : nearbyHerd) {
            Vec3 toCow = cow.m_20182_().m_82546_(horse.m_20182_());
            // Skips animals with an m_165925_ value under 0.25, and animals whose direction scores
            // below 0.20 against the horse's facing. Only animals roughly ahead of the horse are
            // pushed.
            if (toCow.m_165925_() < 0.25 || toCow.m_82541_().m_82526_(forward) < 0.20) continue;
            // The animal is sent 7 blocks further along the horse's facing and gets an extra 0.22
            // horizontal, 0.05 vertical shove.
            Vec3 retreat = cow.m_20182_().m_82549_(forward.m_82490_(7.0));
            cow.m_21573_().m_26519_(retreat.f_82479_, retreat.f_82480_, retreat.f_82481_, 1.15);
            cow.m_20256_(cow.m_20184_().m_82520_(forward.f_82479_ * 0.22, 0.05, forward.f_82481_ * 0.22));
            startedHerding = true;
        }
        // Pushing only trains COW_PONY up to 25, with one gain per 500 ticks at most.
        if (cowPony < 25 && startedHerding && time - tracker.lastCowPractice >= 500L) { tracker.lastCowPractice = time; progress(horse, care, CareData.TrainingStat.COW_PONY, time); }
    }

    private static void handleFearTraining(LivingEntity horse, CareData care, Tracker tracker, long time, Player rider) {
        BlockPos trigger = findScaryBlock(horse);
        if (trigger == null) return;
        int fearTolerance = care.training(CareData.TrainingStat.FEAR_TOLERANCE);
        // For example, tolerance 0 gives 0.08 per check, SKITTISH raises that to 0.14 and BRAVERY
        // lowers it to 0.036. Any tolerance of 80 or more gives 0.
        float baseFrightChance = Math.max(0.0F, (80 - fearTolerance) / 1000.0F);
        float frightChance = baseFrightChance * switch (care.personality()) {case SKITTISH -> 1.75F; case BRAVERY -> 0.45F; default -> 1.0F;};
        if (horse.m_217043_().m_188501_() < frightChance) {
            // Stores the dimension and trigger position for handleFrightenedFlight and
            // attemptCalm, with the fright end set 240 ticks ahead.
            care.frighten(horse.m_9236_().m_46472_().m_135782_().toString(), trigger.m_121878_(), time + 240L);
            TrainingNetwork.sendPanicState(horse, true);
            if (care.cowPonyMode()) TrainingNetwork.setCowPonyMode(horse, care, false);
            // The 0.45 horizontal impulse points away from the trigger block's center, plus 0.12
            // upward.
            Vec3 escape = horse.m_20182_().m_82546_(Vec3.m_82512_(trigger)).m_82541_().m_82490_(0.45);
            horse.m_20256_(horse.m_20184_().m_82520_(escape.f_82479_, 0.12, escape.f_82481_));
            if (rider != null) rider.m_5661_(Component.m_237113_("The horse spooked into a gallop! Press C to try to calm it.").m_130940_(ChatFormatting.YELLOW), true);
        } else if (time - tracker.lastFear >= 1200L) { tracker.lastFear = time; progress(horse, care, CareData.TrainingStat.FEAR_TOLERANCE, time); }
    }

    /**
     * Scans from (-3,-1,-3) to (3,2,3) around the horse and returns the first block whose registry
     * path contains one of the listed substrings. The list matches isScaryBlock, which attemptCalm
     * uses to confirm the trigger, so the two must change together.
     */
    private static BlockPos findScaryBlock(LivingEntity horse) {
        BlockPos center = horse.m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-3, -1, -3), center.m_7918_(3, 2, 3))) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(horse.m_9236_().m_8055_(pos).m_60734_());
            if (id == null) continue;
            String path = id.m_135815_();
            if (path.contains("fire") || path.contains("campfire") || path.contains("bell") || path.contains("piston") || path.contains("rail") || path.contains("tnt")) return pos.m_7949_();
        }
        return null;
    }

    private static void applyGroundworkControl(LivingEntity horse, CareData care, Player rider, long time) {
        if (rider == null || care.cowPonyMode() || time % 40L != 0L) return;
        int groundwork = care.training(CareData.TrainingStat.GROUNDWORK);
        // Example: groundwork 0 gives a threshold of 7 against the m_188503_(140) roll. Groundwork
        // 66 to 74 gives 0 through integer division, so the velocity cut to 0.65 never fires
        // there.
        if (groundwork < 75 && horse.m_217043_().m_188503_(140) < (75 - groundwork) / 10) horse.m_20256_(horse.m_20184_().m_82490_(0.65));
    }

    private static void herd(LivingEntity horse, CareData care, Tracker tracker) {
        // Cow-pony mode is switched off when there is no marker or the horse is in another
        // dimension.
        if (!care.hasHerdMarker() || !horse.m_9236_().m_46472_().m_135782_().toString().equals(care.herdDimension())) { TrainingNetwork.setCowPonyMode(horse, care, false); return; }
        BlockPos marker = BlockPos.m_122022_(care.herdMarkerPos());
        // If the marker position fails m_46805_, this pass is skipped and the mode stays on.
        if (!horse.m_9236_().m_46805_(marker)) return;
        ResourceLocation wool = BuiltInRegistries.f_256975_.m_7981_(horse.m_9236_().m_8055_(marker).m_60734_());
        // The marker block must still be wool of the stored color, or the mode is switched off.
        if (wool == null || !wool.m_135815_().equals(care.herdMarkerColor() + "_wool")) { TrainingNetwork.setCowPonyMode(horse, care, false); return; }
        Vec3 target = Vec3.m_82512_(marker);
        AABB area = new AABB(horse.m_20183_()).m_82400_(24.0);
        List<Mob> herd = horse.m_9236_().m_6443_(Mob.class, area, TrainingEvents::isEligibleHerdTarget);

        for (Mob cow : herd) {
            // 12.25 is 3.5 squared. An animal counts only if it was engaged earlier, and the
            // herded set stops the same UUID from training twice for this horse.
            if (cow.m_20182_().m_82557_(target) <= 12.25 && tracker.engagedCows.remove(cow.m_20148_()) && tracker.herded.add(cow.m_20148_())) progress(horse, care, CareData.TrainingStat.COW_PONY, horse.m_9236_().m_46467_());
        }

        // Picks the nearest eligible animal still outside the marker radius. When none remain,
        // herding is finished and the mode is switched off.
        Mob cow = herd.stream().filter(candidate -> candidate.m_20182_().m_82557_(target) > 12.25).min((first, second) -> Double.compare(first.m_20280_(horse), second.m_20280_(horse))).orElse(null);
        if (cow == null) { TrainingNetwork.setCowPonyMode(horse, care, false); return; }
        tracker.engagedCows.add(cow.m_20148_());
        Vec3 awayFromMarker = cow.m_20182_().m_82546_(target).m_82541_();
        // The horse heads for a point 3.5 blocks beyond the animal on the side away from the
        // marker, so it drives the animal toward the marker.
        Vec3 driverPosition = cow.m_20182_().m_82549_(awayFromMarker.m_82490_(3.5));
        if (horse instanceof Mob mob) mob.m_21573_().m_26519_(driverPosition.f_82479_, driverPosition.f_82480_, driverPosition.f_82481_, 1.15);
        // The animal is sent to the marker only once the horse's m_20238_ to its driving point is
        // under 16.
        if (horse.m_20238_(driverPosition) < 16.0) cow.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, 1.05);

        Vec3 correctionVector = driverPosition.m_82546_(horse.m_20182_());
        // For example, COW_PONY 50 gives a speed of 0.12 + 0.04 = 0.16.
        if (correctionVector.m_82556_() > 0.25) tracker.autonomousMotion = correctionVector.m_82541_().m_82490_(0.12 + care.training(CareData.TrainingStat.COW_PONY) * 0.0008);
    }

    /**
     * When the horse has an unfinished path, the stored vector is replaced by a horizontal step
     * toward the next path node. The speed is the larger of 0.12 and the old vector's m_165924_.
     * Otherwise the vector from herd is kept.
     */
    private static void maintainAutonomousMovement(LivingEntity horse, Tracker tracker) {
        Vec3 desired = tracker.autonomousMotion;
        if (horse instanceof Mob mob && mob.m_21573_().m_26570_() != null && !mob.m_21573_().m_26570_().m_77392_()) {
            Vec3 pathTarget = mob.m_21573_().m_26570_().m_77380_(horse).m_82546_(horse.m_20182_());
            if (pathTarget.m_165925_() > 0.04) {
                double speed = Math.max(0.12, tracker.autonomousMotion.m_165924_());
                desired = new Vec3(pathTarget.f_82479_, 0.0, pathTarget.f_82481_).m_82541_().m_82490_(speed);
                tracker.autonomousMotion = desired;
            }
        }
        if (desired.m_165925_() <= 1.0E-4) return;
        // Yaw is atan2(-x, z) in degrees. It is applied to all three rotations, and vertical
        // velocity is left as it is.
        float yaw = (float) (Math.atan2(-desired.f_82479_, desired.f_82481_) * (180.0 / Math.PI));
        horse.m_146922_(yaw); horse.m_5616_(yaw); horse.m_5618_(yaw);
        horse.m_20334_(desired.f_82479_, horse.m_20184_().f_82480_, desired.f_82481_);
    }

    @SubscribeEvent
    public static void syncModeWhenMounted(EntityMountEvent event) {
        // Only server players are handled. On mounting, that player is sent the horse's current
        // cow-pony and panic state; on dismounting, cow-pony mode is switched off.
        if (!(event.getEntityMounting() instanceof ServerPlayer player) || !CareEvents.isTrainableEquine(event.getEntityBeingMounted())) return;
        Entity horse = event.getEntityBeingMounted();
        horse.getCapability(CareProvider.CAPABILITY).ifPresent(care -> {
            if (event.isMounting()) {
                TrainingNetwork.sendCowPonyState(player, horse.m_19879_(), care.cowPonyMode());
                TrainingNetwork.sendPanicState(player, horse.m_19879_(), care.frightened());
            } else {
                TrainingNetwork.setCowPonyMode(horse, care, false);
            }
        });
    }

    private static boolean isHerdableAnimal(Mob entity) {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        if (id == null || !("minecraft".equals(id.m_135827_()) || "eanimod".equals(id.m_135827_()) || "horse_colors".equals(id.m_135827_()))) return false;
        String path = id.m_135815_();
        if ("minecraft".equals(id.m_135827_())) {
            // Vanilla ids must match exactly. The other two namespaces match by substring, so any
            // path containing "cow" or the other words counts.
            return path.equals("cow") || path.equals("chicken") || path.equals("sheep") || path.equals("pig") || path.equals("llama") || path.equals("trader_llama") || path.equals("horse");
        }
        return path.contains("cow") || path.contains("chicken") || path.contains("sheep") || path.contains("pig") || path.contains("llama") || path.contains("horse");
    }

    private static boolean isEligibleHerdTarget(Mob entity) {
        // Mobs with the m_20160_ flag or any m_20197_ entries are excluded. Mobs without the
        // capability count as eligible, while a horse that is itself in cow-pony mode is never
        // herded.
        if (!isHerdableAnimal(entity) || entity.m_20160_() || !entity.m_20197_().isEmpty()) return false;
        return entity.getCapability(CareProvider.CAPABILITY).map(care -> !care.cowPonyMode()).orElse(true);
    }

    private static void processNearbyWagons(LivingEntity horse, long time) {
        for (Entity wagon : horse.m_9236_().m_6249_(horse, horse.m_20191_().m_82400_(8.0), TrainingEvents::isWagon)) {
            Mob[] attached = getAttachedAnimals(wagon);
            boolean contains = false;
            for (Mob animal : attached) if (animal == horse) { contains = true; break; }
            // The wagon must list this horse among its attached animals. The first such horse to
            // tick in a given game time does the work for the whole wagon.
            if (!contains || WAGONS_PROCESSED.getOrDefault(wagon.m_19879_(), Long.MIN_VALUE) == time) continue;
            WAGONS_PROCESSED.put(wagon.m_19879_(), time);
            applyWagonLoadAndStrength(wagon, attached, time);
        }
    }

    private static void applyWagonLoadAndStrength(Entity wagon, Mob[] attached, long time) {
        // Trainable horses without care data still raise the horse count but add no strength or
        // gait, which lowers the average.
        int horses = 0, strength = 0; double gaitFactor = 0.0;
        for (Mob animal : attached) {
            if (animal == null || !CareEvents.isTrainableEquine(animal)) continue;
            horses++;
            CareData care = animal.getCapability(CareProvider.CAPABILITY).resolve().orElse(null);
            if (care == null) continue;
            strength += care.training(CareData.TrainingStat.STRENGTH);
            gaitFactor += switch (care.gait()) { case WALK -> 0.55; case TROT -> 0.78; case CANTER -> 1.0; case GALLOP -> 1.20; };
        }
        if (horses == 0) return;
        double cargo = inventoryLoad(wagon), livestock = livestockLoad(wagon), load = Math.max(cargo, livestock);
        double averageGait = gaitFactor / horses;
        // Example: two horses at strength 40 and 60, both trotting, with load 0.5 give (0.55 +
        // 0.30 + 0.50) * 0.78 * 0.70 ≈ 0.737. With base 0.35, that is a max speed of about 0.258.
        double pullFactor = (0.55 + horses * 0.15 + strength / 200.0) * averageGait * (1.0 - load * 0.60);
        pullFactor = Math.max(0.22, Math.min(1.55, pullFactor));
        double base = WAGON_BASE_SPEEDS.computeIfAbsent(wagon.m_20148_(), ignored -> wagonMaxSpeed(wagon));
        double desiredSpeed = base * pullFactor;
        setWagonMaxSpeed(wagon, desiredSpeed);
        // Strength is trained only while the wagon is actually moving. lastStrength is set inside
        // the lambda, so a horse without care data does not use up its cooldown.
        if (wagon.m_20184_().m_165925_() > 0.0025) {
            for (Mob animal : attached) {
                if (animal == null || !CareEvents.isTrainableEquine(animal)) continue;
                Tracker tracker = TRACKERS.computeIfAbsent(animal.m_20148_(), ignored -> new Tracker());
                if (time - tracker.lastStrength >= 900L) animal.getCapability(CareProvider.CAPABILITY).ifPresent(care -> { tracker.lastStrength = time; progress(animal, care, CareData.TrainingStat.STRENGTH, time); });
            }
        }
    }

    private static double inventoryLoad(Entity wagon) {
        return wagon.getCapability(ForgeCapabilities.ITEM_HANDLER).map(handler -> {
            long used = 0, capacity = 0;
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack stack = handler.getStackInSlot(slot);
                used += stack.m_41613_();
                // Each slot's capacity is its slot limit capped by the stack's own maximum, or by
                // 64 for an empty slot, and is at least 1. For example, 27 empty-capacity slots
                // give 1728, and 864 items give a load of 0.5.
                capacity += Math.max(1, Math.min(handler.getSlotLimit(slot), stack.m_41619_() ? 64 : stack.m_41741_()));
            }
            return capacity == 0 ? 0.0 : Math.min(1.0, (double) used / capacity);
        }).orElse(0.0);
    }

    private static double livestockLoad(Entity wagon) {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(wagon.m_6095_());
        // Only wagon types whose path contains "livestock" carry animals. For example, 3 mob
        // passengers against the default capacity of 7 give about 0.43.
        if (id == null || !id.m_135815_().contains("livestock")) return 0.0;
        long animals = wagon.m_20197_().stream().filter(Mob.class::isInstance).count();
        int capacity = 7;
        // The capacity becomes the length of the wagon's Vec3[] riders array when that field
        // exists.
        try { if (wagonRidersField == null) { Class<?> cls = wagon.getClass(); while (cls != null && wagonRidersField == null) { try { wagonRidersField = cls.getDeclaredField("riders"); } catch (NoSuchFieldException ignored) { cls = cls.getSuperclass(); } } if (wagonRidersField != null) wagonRidersField.setAccessible(true); } if (wagonRidersField != null && wagonRidersField.get(wagon) instanceof Vec3[] riders) capacity = riders.length; } catch (ReflectiveOperationException ignored) {}
        return Math.min(1.0, (double) animals / Math.max(1, capacity));
    }

    /**
     * Reads the wagon's public getMaxSpeed method, or falls back to 0.35 when reflection fails.
     */
    private static double wagonMaxSpeed(Entity wagon) { try { return ((Number) wagon.getClass().getMethod("getMaxSpeed").invoke(wagon)).doubleValue(); } catch (ReflectiveOperationException ignored) { return 0.35; } }

    private static void setWagonMaxSpeed(Entity wagon, double maxSpeed) {
        try {
            if (wagonMaxSpeedField == null) { Class<?> cls = wagon.getClass(); while (cls != null && wagonMaxSpeedField == null) { try { wagonMaxSpeedField = cls.getDeclaredField("maxSpeed"); } catch (NoSuchFieldException ignored) { cls = cls.getSuperclass(); } } if (wagonMaxSpeedField != null) wagonMaxSpeedField.setAccessible(true); }
            if (wagonSpeedField == null) { Class<?> cls = wagon.getClass(); while (cls != null && wagonSpeedField == null) { try { wagonSpeedField = cls.getDeclaredField("speed"); } catch (NoSuchFieldException ignored) { cls = cls.getSuperclass(); } } if (wagonSpeedField != null) wagonSpeedField.setAccessible(true); }
            if (wagonMaxSpeedField != null) wagonMaxSpeedField.setDouble(wagon, maxSpeed);
            // The current speed is clamped into [-max, max], so a faster wagon slows at once. For
            // example, 0.4 with a max of 0.26 becomes 0.26.
            if (wagonSpeedField != null) { double speed = wagonSpeedField.getDouble(wagon); wagonSpeedField.setDouble(wagon, Math.max(-maxSpeed, Math.min(maxSpeed, speed))); }
        } catch (ReflectiveOperationException ignored) {}
    }

    private static boolean isWagon(Entity entity) { ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()); return id != null && "dragnwagons".equals(id.m_135827_()); }

    /**
     * Walks superclasses looking for a field named animals and returns its Mob[] value, or an
     * empty array. Slots may be null, which applyWagonLoadAndStrength checks.
     */
    private static Mob[] getAttachedAnimals(Entity wagon) {
        try {
            if (wagonAnimalsField == null) { Class<?> cls = wagon.getClass(); while (cls != null && wagonAnimalsField == null) { try { wagonAnimalsField = cls.getDeclaredField("animals"); } catch (NoSuchFieldException ignored) { cls = cls.getSuperclass(); } } if (wagonAnimalsField == null) return new Mob[0]; wagonAnimalsField.setAccessible(true); }
            Object value = wagonAnimalsField.get(wagon);
            if (value instanceof Mob[] animals) return animals;
        } catch (ReflectiveOperationException ignored) {}
        return new Mob[0];
    }

    private static void applyTrainingAttributes(LivingEntity horse, CareData care) {
        // Each SPEED point adds 0.25% and each JUMP point adds 0.2%. For example, SPEED 100 gives
        // ×1.25.
        updateModifier(horse, Attributes.f_22279_, TRAINED_SPEED, care.training(CareData.TrainingStat.SPEED) * 0.0025, AttributeModifier.Operation.MULTIPLY_TOTAL);
        updateModifier(horse, Attributes.f_22288_, TRAINED_JUMP, care.training(CareData.TrainingStat.JUMP) * 0.002, AttributeModifier.Operation.MULTIPLY_TOTAL);
        boolean ridden = horse.m_20197_().stream().anyMatch(Player.class::isInstance) && !care.cowPonyMode();
        // MULTIPLY_TOTAL modifiers multiply together, so SPEED 100 at TROT gives 1.25 * 0.5 =
        // 0.625 of base. Without a riding player, or in cow-pony mode, the gait modifier is 0,
        // which removes it.
        double gaitModifier = ridden ? switch (care.gait()) {case WALK -> -0.70; case TROT -> -0.50; case CANTER -> -0.25; case GALLOP -> 0.00;} : 0.00;
        updateModifier(horse, Attributes.f_22279_, GAIT_SPEED, gaitModifier, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    public static void requestGaitChange(ServerPlayer player, LivingEntity horse, CareData care, int direction) {
        if (care.cowPonyMode()) { player.m_5661_(Component.m_237113_("The horse controls its gait during Cow Pony mode."), true); return; }
        if (care.frightened()) { player.m_5661_(Component.m_237113_("The frightened horse is ignoring gait cues. Press C to calm it."), true); return; }
        // Only a faster cue can be missed; slowing down is always obeyed. Obedience is 15% at
        // groundwork 0, 57.5% at 50 and 100% at 100.
        if (direction > 0) {
            int groundwork = care.training(CareData.TrainingStat.GROUNDWORK);
            float obedience = Math.min(1.0F, 0.15F + groundwork * 0.0085F);
            if (horse.m_217043_().m_188501_() >= obedience) { player.m_5661_(Component.m_237113_("The horse missed the faster-gait cue. More Groundwork will improve reliability.").m_130940_(ChatFormatting.YELLOW), true); return; }
        }
        // changeGait returns false at either end of the gait range, which produces the messages
        // below.
        if (care.changeGait(direction)) player.m_5661_(Component.m_237113_("Gait: " + care.gait().displayName()).m_130940_(ChatFormatting.GREEN), true);
        else player.m_5661_(Component.m_237113_(direction > 0 ? "Already at Gallop." : "Already at Walk."), true);
    }

    public static void attemptCalm(ServerPlayer player, LivingEntity horse, CareData care) {
        long time = horse.m_9236_().m_46467_();
        if (!care.frightened()) { player.m_5661_(Component.m_237113_("The horse is already calm."), true); return; }
        // Attempts within 6 ticks of the last one are ignored without any message.
        if (time - care.lastCalmAttempt() < 6L) return;
        care.setLastCalmAttempt(time);
        // Example: groundwork 20, fear tolerance 10 and domestication 40 give 0.27, and DOCILE
        // raises that to 0.39. The final chance is kept between 0.08 and 0.85.
        float calmChance = 0.12F + care.training(CareData.TrainingStat.GROUNDWORK) * 0.0030F + care.training(CareData.TrainingStat.FEAR_TOLERANCE) * 0.0030F + care.domestication() * 0.0015F;
        float personalityAdjustment = switch (care.personality()) {
            case BRAVERY -> 0.10F;
            case SKITTISH -> -0.10F;
            case DOCILE -> 0.12F;
            case AFFECTIONATE -> 0.08F;
            case SPIRITED -> -0.12F;
            case NERVOUS -> -0.08F;
            default -> 0.0F;
        };
        calmChance += personalityAdjustment;
        if (horse.m_217043_().m_188501_() >= Math.max(0.08F, Math.min(0.85F, calmChance))) { player.m_5661_(Component.m_237113_("The horse is still frightened—try calming it again.").m_130940_(ChatFormatting.YELLOW), true); return; }
        // Worked out before calm() runs, while the horse is still frightened. The horse must be in
        // the same dimension, within 64 by m_20238_, and the stored block must still pass
        // isScaryBlock.
        boolean nearTrigger = horse.m_9236_().m_46472_().m_135782_().toString().equals(care.frightDimension()) && care.frightSourcePos() != Long.MIN_VALUE && horse.m_20238_(Vec3.m_82512_(BlockPos.m_122022_(care.frightSourcePos()))) <= 64.0 && isScaryBlock(horse.m_9236_().m_8055_(BlockPos.m_122022_(care.frightSourcePos())));
        care.calm();
        TrainingNetwork.sendPanicState(horse, false);
        care.setGait(CareData.Gait.TROT);
        if (nearTrigger) { boolean improved = care.addTraining(CareData.TrainingStat.FEAR_TOLERANCE, 1); player.m_5661_(Component.m_237113_("Successfully calmed near the trigger." + (improved ? " Fear Tolerance increased." : "")).m_130940_(ChatFormatting.GREEN), true); }
        else player.m_5661_(Component.m_237113_("The horse has calmed down.").m_130940_(ChatFormatting.GREEN), true);
    }

    private static void handleFrightenedFlight(LivingEntity horse, CareData care, long time) {
        if (!care.frightened()) return;
        // When the fright times out, the horse settles into CANTER, whereas a successful calming
        // in attemptCalm sets TROT.
        if (time >= care.frightenedUntil()) { care.calm(); TrainingNetwork.sendPanicState(horse, false); care.setGait(CareData.Gait.CANTER); return; }
        if (!horse.m_9236_().m_46472_().m_135782_().toString().equals(care.frightDimension()) || care.frightSourcePos() == Long.MIN_VALUE) return;
        Vec3 away = horse.m_20182_().m_82546_(Vec3.m_82512_(BlockPos.m_122022_(care.frightSourcePos())));
        // When the horse stands on the source, it flees along its facing direction instead.
        if (away.m_165925_() < 0.01) away = Vec3.m_82498_(0, horse.m_146908_());
        Vec3 flight = new Vec3(away.f_82479_, 0, away.f_82481_).m_82541_().m_82490_(0.24);
        float flightYaw = (float) (Math.atan2(-flight.f_82479_, flight.f_82481_) * (180.0 / Math.PI));
        horse.m_146922_(flightYaw); horse.m_5616_(flightYaw); horse.m_5618_(flightYaw);
        horse.m_20334_(flight.f_82479_, horse.m_20184_().f_82480_, flight.f_82481_);
        horse.m_6478_(MoverType.SELF, flight);
    }

    private static void handleSpiritedGait(LivingEntity horse, CareData care, long time) {
        // Checked every 200 ticks, only for a SPIRITED horse carrying a player that is neither
        // frightened nor in cow-pony mode.
        if (care.personality() != CareData.Personality.SPIRITED || care.frightened() || care.cowPonyMode() || time % 200L != 0L || horse.m_20197_().stream().noneMatch(Player.class::isInstance)) return;
        // Example: groundwork 0 gives 8%, groundwork 50 gives 5%, and the 1% floor is reached from
        // about 117.
        float chance = Math.max(0.01F, 0.08F - care.training(CareData.TrainingStat.GROUNDWORK) * 0.0006F);
        if (horse.m_217043_().m_188501_() < chance) {
            // A surge jumps straight to GALLOP a quarter of the time; otherwise the horse moves up
            // one gait.
            if (horse.m_217043_().m_188501_() < 0.25F) care.setGait(CareData.Gait.GALLOP);
            else care.changeGait(1);
            if (horse.m_20197_().stream().filter(ServerPlayer.class::isInstance).findFirst().orElse(null) instanceof ServerPlayer rider) rider.m_5661_(Component.m_237113_("The spirited horse surged into " + care.gait().displayName() + "!").m_130940_(ChatFormatting.YELLOW), true);
        }
    }

    /**
     * Shares its substring list with findScaryBlock.
     */
    private static boolean isScaryBlock(BlockState state) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        if (id == null) return false;
        String path = id.m_135815_();
        return path.contains("fire") || path.contains("campfire") || path.contains("bell") || path.contains("piston") || path.contains("rail") || path.contains("tnt");
    }

    private static void updateModifier(LivingEntity horse, Attribute attribute, UUID id, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = horse.m_21051_(attribute); if (instance == null) return;
        AttributeModifier existing = instance.m_22111_(id);
        // Amounts within 1e-5 of the current one are left alone, so steady values do not remove
        // and re-add the modifier every tick.
        if (existing != null && Math.abs(existing.m_22218_() - amount) < 1.0E-5) return;
        if (existing != null) instance.m_22120_(id);
        // A zero amount only removes the old modifier. This is how the gait modifier is cleared
        // when no player rides.
        if (Math.abs(amount) > 1.0E-5) instance.m_22118_(new AttributeModifier(id, "Animal Care training", amount, operation));
    }

    private static void progress(LivingEntity horse, CareData care, CareData.TrainingStat stat, long time) {
        // A QUICK_LEARNER gains 2 points per award. Only the controlling server player is told,
        // and only when addTraining reports a change.
        int gain = care.personality() == CareData.Personality.QUICK_LEARNER ? 2 : 1;
        if (!care.addTraining(stat, gain)) return;
        if (horse.m_6688_() instanceof ServerPlayer player) player.m_5661_(Component.m_237113_(stat.displayName() + " improved to " + care.training(stat) + "/100").m_130940_(ChatFormatting.GREEN), true);
    }

    /**
     * Timestamps start at 0, so each first award waits until game time reaches its cooldown.
     * herded and engagedCows hold animal UUIDs across herding passes.
     */
    private static final class Tracker {
        Vec3 lastPosition; Vec3 autonomousMotion = Vec3.f_82478_; boolean wasOnGround = true;
        long lastGroundwork, lastSpeed, lastEndurance, lastJump, lastFear, lastStrength, lastCowPractice;
        final Set<UUID> herded = new HashSet<>(); final Set<UUID> engagedCows = new HashSet<>();
    }
}
