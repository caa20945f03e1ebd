/*
 * Holds one animal's care state and saves it to and loads it from a CompoundTag: cleanliness,
 * domestication, personality, illness, lifespan genes and age, training stats and locks, herding,
 * saddle, gait, fright and per-player care scores. initialize rolls personality, starting
 * domestication and lifespan alleles from a seed, while inheritLifespan builds the alleles from
 * two parents instead. updateAge and geneticAnimalsSkippedTime each keep a last-seen clock that
 * starts at -1 to mean unset, so the first call only records the time. Scores are clamped to
 * 0..100 both by the changers and again on load.
 */
package com.obvefen.animalcare;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * AnimalCare side to manage cleanliness and illness for animals.
 */
public final class CareData implements INBTSerializable<CompoundTag> {

    public enum Personality {
        DOCILE, SPIRITED, NERVOUS, STUBBORN, AFFECTIONATE, INDEPENDENT,
        BRAVERY, SKITTISH, QUICK_LEARNER;

        /**
         * The name is lowercased and its first letter capitalised, so SPIRITED becomes "Spirited";
         * QUICK_LEARNER is special-cased because that rule would give "Quick_learner".
         */
        public String displayName() {
            if (this == QUICK_LEARNER) {
                return "Quick Learner";
            }
            String lower = name().toLowerCase();
            return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
        }

        /**
         * The switch covers every constant, so adding a personality without a case here fails to
         * compile.
         */
        public String effectDescription() {
            return switch (this) {
                case DOCILE -> "Calm, resilient, and easy to befriend";
                case SPIRITED -> "Faster, energetic, and slower to trust";
                case NERVOUS -> "Startles into a burst of speed when hurt";
                case STUBBORN -> "Strongly resists knockback and gains trust slowly";
                case AFFECTIONATE -> "Bonds quickly and recovers faster when well cared for";
                case INDEPENDENT -> "Stays clean longer and tolerates neglect better";
                case BRAVERY -> "Less likely to become frightened";
                case SKITTISH -> "More likely to become frightened";
                case QUICK_LEARNER -> "Improves training skills more quickly";
            };
        }
    }

    public enum Illness {
        HEALTHY, COLD, FATIGUE, INFECTION, PARASITES;

        /**
         * Same capitalisation as Personality: COLD becomes "Cold".
         */
        public String displayName() {
            String lower = name().toLowerCase();
            return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
        }
    }

    /**
     * Each ordinal indexes the training and lock arrays, which are saved by position, so
     * reordering or inserting constants shifts saved values onto other stats.
     */
    public enum TrainingStat {
        GROUNDWORK("Groundwork"),
        FEAR_TOLERANCE("Fear Tolerance"),
        COW_PONY("Cow Pony"),
        SPEED("Speed"),
        STRENGTH("Strength"),
        JUMP("Jump"),
        ENDURANCE("Endurance");

        private final String displayName;

        TrainingStat(String displayName) {
            this.displayName = displayName;
        }

        public String displayName() {
            return displayName;
        }
    }

    /**
     * Declaration order is the speed order that changeGait steps through by ordinal.
     */
    public enum Gait {
        WALK,
        TROT,
        CANTER,
        GALLOP;

        public String displayName() {
            String lower = name().toLowerCase();
            return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
        }
    }

    private int cleanliness = 70;
    private int domestication;
    private Personality personality;
    private Illness illness = Illness.HEALTHY;
    private long ageTicks;
    private long lifespanTicks;
    private int lifespanAlleleA;
    private int lifespanAlleleB;
    /**
     * -1 means no world day time has been seen yet; updateAge only records the time while it is
     * unset.
     */
    private long lastWorldDayTime = -1L;
    private long lastGeneticGameTime = -1L;
    private long lastGeneticDayTime = -1L;
    private boolean immortalSterile;
    private boolean sterilized;
    /**
     * One slot per TrainingStat, indexed by ordinal and clamped to 0..100 by addTraining.
     */
    private final int[] training = new int[TrainingStat.values().length];
    private final boolean[] trainingUnlocked = new boolean[TrainingStat.values().length];
    private boolean cowPonyMode;
    private boolean directionalHerdingEnabled = true;
    private String herdDimension = "";
    /**
     * Long.MIN_VALUE means no marker is set; hasHerdMarker also requires a non-empty dimension.
     */
    private long herdMarkerPos = Long.MIN_VALUE;
    private String herdMarkerColor = "";
    private boolean saddleControlSuppressed;
    private boolean saddleWasPresent;
    private Gait gait = Gait.WALK;
    private boolean frightened;
    private long frightenedUntil;
    /**
     * Long.MIN_VALUE means no fright source has been recorded.
     */
    private long frightSourcePos = Long.MIN_VALUE;
    private String frightDimension = "";
    private long lastCalmAttempt;
    /**
     * Running care total per player; the highest total decides bondedPlayer in recordCare.
     */
    private final Map<UUID, Integer> careByPlayer = new HashMap<>();
    private final Map<UUID, String> carerNames = new HashMap<>();
    private UUID bondedPlayer;
    private String bondedPlayerName = "";
    private long lastBondGreeting = -1L;

    /**
     * Every stat starts unlocked, and a load overwrites only the lock entries that were saved.
     */
    public CareData() {
        Arrays.fill(trainingUnlocked, true);
    }

    /**
     * Personality and starting domestication are rolled only while personality is unset, so later
     * calls leave them alone. Domestication is 5 plus a value in 0..15 taken from the seed shifted
     * right by 8, which gives 5..20; seed 0 gives DOCILE and 5. Lifespan genes are handled on
     * every call.
     */
    public void initialize(long seed) {
        if (personality == null) {
            Personality[] values = Personality.values();
            personality = values[Math.floorMod(seed, values.length)];
            domestication = 5 + Math.floorMod((int) (seed >>> 8), 16);
        }
        initializeLifespanGenes(seed);
    }

    /**
     * Lifespan is the integer mean of the two alleles in days times 24000 ticks per day, so
     * alleles 120 and 131 give 125 days, or 3,000,000 ticks. If both alleles are already set, only
     * the ticks are recomputed.
     */
    private void initializeLifespanGenes(long seed) {
        if (lifespanAlleleA > 0 && lifespanAlleleB > 0) {
            lifespanTicks = ((lifespanAlleleA + lifespanAlleleB) / 2L) * 24000L;
            return;
        }
        // If ticks are set but alleles are not, the alleles are rebuilt around the existing day
        // count, clamped to 80..220, so the mean stays near the old lifespan.
        if (lifespanTicks > 0L) {
            int existingDays = Math.max(80, Math.min(220, (int) (lifespanTicks / 24000L)));
            // floorMod by 17 gives 0..16, so the spread is -8..8 and is applied to A and B with
            // opposite signs.
            int spread = Math.floorMod((int) (seed >>> 32), 17) - 8;
            lifespanAlleleA = Math.max(80, Math.min(220, existingDays + spread));
            lifespanAlleleB = Math.max(80, Math.min(220, existingDays - spread));
        } else {
            // With no lifespan at all, each allele is drawn separately in 105..195 days from
            // different bits of the seed.
            lifespanAlleleA = 105 + Math.floorMod((int) (seed >>> 24), 91);
            lifespanAlleleB = 105 + Math.floorMod((int) (seed >>> 40), 91);
        }
        lifespanTicks = ((lifespanAlleleA + lifespanAlleleB) / 2L) * 24000L;
    }

    /**
     * Both parents get alleles first, and that writes into the parents if they had none. The two
     * constants are XORed into the seed so each parent rolls differently. Bit 0 of the seed picks
     * which of parent A's alleles is passed on, and bit 1 picks parent B's.
     */
    public void inheritLifespan(CareData parentA, CareData parentB, long seed) {
        parentA.initializeLifespanGenes(seed ^ 0x51A7E11FL);
        parentB.initializeLifespanGenes(seed ^ 0xC3D29A47L);
        int inheritedA = (seed & 1L) == 0L ? parentA.lifespanAlleleA : parentA.lifespanAlleleB;
        int inheritedB = (seed & 2L) == 0L ? parentB.lifespanAlleleA : parentB.lifespanAlleleB;
        // Each mutation is in -3..3. For example, seed 1 passes on parent A's allele B and parent
        // B's allele A, and both mutations come out as -3.
        int mutationA = Math.floorMod((int) (seed >>> 16), 7) - 3;
        int mutationB = Math.floorMod((int) (seed >>> 32), 7) - 3;
        lifespanAlleleA = Math.max(80, Math.min(220, inheritedA + mutationA));
        lifespanAlleleB = Math.max(80, Math.min(220, inheritedB + mutationB));
        lifespanTicks = ((lifespanAlleleA + lifespanAlleleB) / 2L) * 24000L;
        // The offspring starts at age zero.
        ageTicks = 0L;
    }

    public int cleanliness() {
        return cleanliness;
    }

    public int domestication() {
        return domestication;
    }

    public Personality personality() {
        // Reports DOCILE until initialize has rolled a personality.
        return personality == null ? Personality.DOCILE : personality;
    }

    public Illness illness() {
        return illness;
    }

    public boolean isSick() {
        return illness != Illness.HEALTHY;
    }

    public long ageTicks() {
        return ageTicks;
    }

    /**
     * The stored ticks stay unscaled, and only this result applies the config multiplier, so the
     * saved value does not depend on that multiplier. The result is rounded and kept at least 1,
     * and it saturates at Long.MAX_VALUE.
     */
    public long lifespanTicks() {
        double adjusted = lifespanTicks * AnimalCareConfig.lifespanMultiplier();
        return adjusted >= Long.MAX_VALUE ? Long.MAX_VALUE : Math.max(1L, Math.round(adjusted));
    }

    public boolean immortalSterile() {
        return immortalSterile;
    }

    public boolean sterilized() {
        return sterilized;
    }

    public boolean infertile() {
        return immortalSterile || sterilized;
    }

    public long ageDays() {
        return ageTicks / 24000L;
    }

    public long lifespanDays() {
        return lifespanTicks() / 24000L;
    }

    /**
     * Rounds partial days up: with a lifespan of 48000 and an age of 24001, (23999 + 23999) /
     * 24000 gives 1. Once age passes the lifespan, the result is 0.
     */
    public long remainingDays() {
        return Math.max(0L, (lifespanTicks() - ageTicks + 23999L) / 24000L);
    }

    /**
     * The first call only records the time. A clock that stands still or goes back resyncs without
     * aging the animal. Immortal animals never age, and the addition saturates at Long.MAX_VALUE
     * instead of overflowing.
     */
    public void updateAge(long worldDayTime) {
        if (lastWorldDayTime < 0L) {
            lastWorldDayTime = worldDayTime;
            return;
        }
        long elapsed = worldDayTime - lastWorldDayTime;
        lastWorldDayTime = worldDayTime;
        if (!immortalSterile && elapsed > 0L) {
            ageTicks = elapsed > Long.MAX_VALUE - ageTicks ? Long.MAX_VALUE : ageTicks + elapsed;
        }
    }

    public boolean lifespanExpired() {
        // An animal is never reported as expired while death is disabled in config or while it is
        // immortal.
        return AnimalCareConfig.animalDeathEnabled() && !immortalSterile && ageTicks >= lifespanTicks();
    }

    /**
     * Returns how far the day clock moved ahead of the game clock since the previous call: game
     * +100 with day +5100 gives 5000. The first call and any backward step on either clock return
     * 0, and both clocks are resynced on every call.
     */
    public long geneticAnimalsSkippedTime(long gameTime, long dayTime) {
        if (lastGeneticGameTime < 0L || lastGeneticDayTime < 0L) {
            lastGeneticGameTime = gameTime;
            lastGeneticDayTime = dayTime;
            return 0L;
        }

        long gameElapsed = gameTime - lastGeneticGameTime;
        long dayElapsed = dayTime - lastGeneticDayTime;
        lastGeneticGameTime = gameTime;
        lastGeneticDayTime = dayTime;
        return gameElapsed >= 0L && dayElapsed >= 0L ? Math.max(0L, dayElapsed - gameElapsed) : 0L;
    }

    public void makeImmortalSterile() {
        this.immortalSterile = true;
    }

    public void sterilize() {
        this.sterilized = true;
    }

    public int training(TrainingStat stat) {
        return training[stat.ordinal()];
    }

    /**
     * A locked stat is rejected. The result says whether the value actually changed, so 98 + 5
     * gives 100 and true, and a second +5 at the cap gives false.
     */
    public boolean addTraining(TrainingStat stat, int amount) {
        if (!trainingUnlocked(stat)) {
            return false;
        }
        int before = training(stat);
        training[stat.ordinal()] = Math.max(0, Math.min(100, before + amount));
        return training(stat) != before;
    }

    /**
     * Returns a copy so callers cannot modify the stored training values.
     */
    public int[] trainingSnapshot() {
        return training.clone();
    }

    public boolean trainingUnlocked(TrainingStat stat) {
        return trainingUnlocked[stat.ordinal()];
    }

    public boolean[] trainingLocksSnapshot() {
        return trainingUnlocked.clone();
    }

    public void setTrainingUnlocked(TrainingStat stat, boolean unlocked) {
        trainingUnlocked[stat.ordinal()] = unlocked;
    }

    public boolean cowPonyMode() {
        return cowPonyMode;
    }

    public void setCowPonyMode(boolean active) {
        // The flag stays false unless COW_PONY training is at least 25 and a herd marker is set,
        // even when active is true.
        this.cowPonyMode = active && training(TrainingStat.COW_PONY) >= 25 && hasHerdMarker();
    }

    public boolean directionalHerdingEnabled() {
        return directionalHerdingEnabled;
    }

    public void setDirectionalHerdingEnabled(boolean enabled) {
        this.directionalHerdingEnabled = enabled;
    }

    public boolean hasHerdMarker() {
        return herdMarkerPos != Long.MIN_VALUE && !herdDimension.isEmpty();
    }

    public void setHerdMarker(String dimension, long position, String color) {
        this.herdDimension = dimension;
        this.herdMarkerPos = position;
        this.herdMarkerColor = color;
    }

    public String herdDimension() {
        return herdDimension;
    }

    public long herdMarkerPos() {
        return herdMarkerPos;
    }

    public String herdMarkerColor() {
        return herdMarkerColor;
    }

    public boolean saddleControlSuppressed() {
        return saddleControlSuppressed;
    }

    public boolean saddleWasPresent() {
        return saddleWasPresent;
    }

    public void setSaddleControlSuppressed(boolean suppressed, boolean wasPresent) {
        this.saddleControlSuppressed = suppressed;
        this.saddleWasPresent = wasPresent;
    }

    public Gait gait() {
        return gait;
    }

    public boolean changeGait(int direction) {
        // Steps by direction and clamps at WALK or GALLOP without wrapping: GALLOP +1 returns
        // false, and CANTER -5 lands on WALK.
        int next = Math.max(0, Math.min(Gait.values().length - 1, gait.ordinal() + direction));
        if (next == gait.ordinal()) {
            return false;
        }
        gait = Gait.values()[next];
        return true;
    }

    public void setGait(Gait value) {
        gait = value;
    }

    public boolean frightened() {
        return frightened;
    }

    public long frightenedUntil() {
        return frightenedUntil;
    }

    public long frightSourcePos() {
        return frightSourcePos;
    }

    public String frightDimension() {
        return frightDimension;
    }

    /**
     * Fright always forces the gait to GALLOP.
     */
    public void frighten(String dimension, long sourcePos, long until) {
        this.frightened = true;
        this.frightDimension = dimension;
        this.frightSourcePos = sourcePos;
        this.frightenedUntil = until;
        this.gait = Gait.GALLOP;
    }

    /**
     * Clears the flag and the deadline only; the gait, source position and dimension keep their
     * fright values.
     */
    public void calm() {
        this.frightened = false;
        this.frightenedUntil = 0L;
    }

    public long lastCalmAttempt() {
        return lastCalmAttempt;
    }

    public void setLastCalmAttempt(long time) {
        this.lastCalmAttempt = time;
    }

    /**
     * Non-positive amounts are ignored. The bond moves to another player only when their total is
     * strictly higher than the current leader's, so with a leader at 10 another player who reaches
     * 10 does not take over and one who reaches 11 does. The leader's own care refreshes the
     * stored name.
     */
    public void recordCare(UUID playerId, String playerName, int amount) {
        if (amount <= 0) return;
        careByPlayer.merge(playerId, amount, Integer::sum);
        carerNames.put(playerId, playerName);
        UUID leader = bondedPlayer;
        int leaderScore = leader == null ? -1 : careByPlayer.getOrDefault(leader, 0);
        int playerScore = careByPlayer.getOrDefault(playerId, 0);
        if (leader == null || playerId.equals(leader) || playerScore > leaderScore) {
            bondedPlayer = playerId;
            bondedPlayerName = playerName;
        }
    }

    public UUID bondedPlayer() { return bondedPlayer; }
    public String bondedPlayerName() { return bondedPlayerName; }
    public boolean hasBond() { return bondedPlayer != null; }
    public long lastBondGreeting() { return lastBondGreeting; }
    public void setLastBondGreeting(long time) { this.lastBondGreeting = time; }

    /**
     * Clamped so cleanliness stays in 0..100.
     */
    public void changeCleanliness(int amount) {
        cleanliness = Math.max(0, Math.min(100, cleanliness + amount));
    }

    public void changeDomestication(int amount) {
        domestication = Math.max(0, Math.min(100, domestication + amount));
    }

    /**
     * An existing illness is never replaced; only a healthy animal can become sick.
     */
    public void makeSick(Illness value) {
        if (illness == Illness.HEALTHY) {
            illness = value;
        }
    }

    /**
     * Cures only when the current illness is one of those listed. Passing HEALTHY for a healthy
     * animal returns true without any change.
     */
    public boolean treat(Illness... treatable) {
        for (Illness value : treatable) {
            if (illness == value) {
                illness = Illness.HEALTHY;
                return true;
            }
        }
        return false;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Cleanliness", cleanliness);
        tag.m_128405_("Domestication", domestication);
        // Written only once rolled, so an animal saved before its first tick still rolls one.
        if (personality != null) tag.m_128359_("Personality", personality.name());
        tag.m_128359_("Illness", illness.name());
        tag.m_128356_("AgeTicks", ageTicks);
        tag.m_128356_("LifespanTicks", lifespanTicks);
        tag.m_128405_("LifespanAlleleA", lifespanAlleleA);
        tag.m_128405_("LifespanAlleleB", lifespanAlleleB);
        tag.m_128356_("LastWorldDayTime", lastWorldDayTime);
        tag.m_128356_("LastGeneticGameTime", lastGeneticGameTime);
        tag.m_128356_("LastGeneticDayTime", lastGeneticDayTime);
        tag.m_128379_("ImmortalSterile", immortalSterile);
        tag.m_128379_("Sterilized", sterilized);
        // Training is stored as an int array in TrainingStat ordinal order.
        tag.m_128385_("Training", training);
        // Locks are stored as one byte per stat, 1 for unlocked and 0 for locked.
        byte[] locks = new byte[trainingUnlocked.length];
        for (int i = 0; i < locks.length; i++) {
            locks[i] = (byte) (trainingUnlocked[i] ? 1 : 0);
        }
        tag.m_128382_("TrainingUnlocked", locks);
        tag.m_128379_("CowPonyMode", cowPonyMode);
        tag.m_128379_("DirectionalHerdingEnabled", directionalHerdingEnabled);
        tag.m_128359_("HerdDimension", herdDimension);
        tag.m_128356_("HerdMarkerPos", herdMarkerPos);
        tag.m_128359_("HerdMarkerColor", herdMarkerColor);
        tag.m_128379_("SaddleControlSuppressed", saddleControlSuppressed);
        tag.m_128379_("SaddleWasPresent", saddleWasPresent);
        tag.m_128359_("Gait", gait.name());
        CompoundTag careLedger = new CompoundTag();
        CompoundTag careNames = new CompoundTag();
        // Both ledgers are keyed by the player UUID as a string, which deserializeNBT parses back.
        careByPlayer.forEach((id, score) -> careLedger.m_128405_(id.toString(), score));
        carerNames.forEach((id, name) -> careNames.m_128359_(id.toString(), name));
        tag.m_128365_("CareByPlayer", careLedger);
        tag.m_128365_("CarerNames", careNames);
        // The key is omitted when there is no bond, so a load without it restores null.
        if (bondedPlayer != null) tag.m_128362_("BondedPlayer", bondedPlayer);
        tag.m_128359_("BondedPlayerName", bondedPlayerName);
        tag.m_128356_("LastBondGreeting", lastBondGreeting);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Scores are clamped again on load, so a stored value outside 0..100 cannot get in.
        cleanliness = Math.max(0, Math.min(100, tag.m_128451_("Cleanliness")));
        domestication = Math.max(0, Math.min(100, tag.m_128451_("Domestication")));
        // A missing key leaves personality null so initialize still rolls one; an unrecognised
        // name falls back to DOCILE.
        try { personality = tag.m_128441_("Personality") ? Personality.valueOf(tag.m_128461_("Personality")) : null; }
        catch (IllegalArgumentException ignored) { personality = Personality.DOCILE; }
        // An unrecognised illness name loads as HEALTHY.
        try { illness = Illness.valueOf(tag.m_128461_("Illness")); } catch (IllegalArgumentException ignored) { illness = Illness.HEALTHY; }
        ageTicks = Math.max(0L, tag.m_128454_("AgeTicks"));
        lifespanTicks = Math.max(0L, tag.m_128454_("LifespanTicks"));
        lifespanAlleleA = Math.max(0, tag.m_128451_("LifespanAlleleA"));
        lifespanAlleleB = Math.max(0, tag.m_128451_("LifespanAlleleB"));
        // The -1 "unset" markers are restored only when the key is absent, so saved clocks keep
        // their values.
        lastWorldDayTime = tag.m_128441_("LastWorldDayTime") ? tag.m_128454_("LastWorldDayTime") : -1L;
        lastGeneticGameTime = tag.m_128441_("LastGeneticGameTime") ? tag.m_128454_("LastGeneticGameTime") : -1L;
        lastGeneticDayTime = tag.m_128441_("LastGeneticDayTime") ? tag.m_128454_("LastGeneticDayTime") : -1L;
        immortalSterile = tag.m_128471_("ImmortalSterile");
        sterilized = tag.m_128471_("Sterilized");
        int[] savedTraining = tag.m_128465_("Training");
        // Only the overlapping prefix is copied: extra saved entries are dropped, and stats
        // missing from the save keep their current values.
        System.arraycopy(savedTraining, 0, training, 0, Math.min(savedTraining.length, training.length));
        // Saves without lock data keep the constructor's all-unlocked default.
        if (tag.m_128441_("TrainingUnlocked")) {
            byte[] savedLocks = tag.m_128463_("TrainingUnlocked");
            for (int i = 0; i < Math.min(savedLocks.length, trainingUnlocked.length); i++) {
                trainingUnlocked[i] = savedLocks[i] != 0;
            }
        }
        cowPonyMode = tag.m_128471_("CowPonyMode");
        // Defaults to enabled when the key is absent.
        directionalHerdingEnabled = !tag.m_128441_("DirectionalHerdingEnabled") || tag.m_128471_("DirectionalHerdingEnabled");
        herdDimension = tag.m_128461_("HerdDimension");
        // A missing key restores the Long.MIN_VALUE "no marker" sentinel.
        herdMarkerPos = tag.m_128441_("HerdMarkerPos") ? tag.m_128454_("HerdMarkerPos") : Long.MIN_VALUE;
        herdMarkerColor = tag.m_128461_("HerdMarkerColor");
        saddleControlSuppressed = tag.m_128471_("SaddleControlSuppressed");
        saddleWasPresent = tag.m_128471_("SaddleWasPresent");
        try { gait = Gait.valueOf(tag.m_128461_("Gait")); } catch (IllegalArgumentException ignored) { gait = Gait.WALK; }
        // Both maps are cleared first so loading twice does not merge old and new entries.
        careByPlayer.clear();
        carerNames.clear();
        CompoundTag careLedger = tag.m_128469_("CareByPlayer");
        CompoundTag careNames = tag.m_128469_("CarerNames");
        // Keys that are not valid UUIDs are skipped, negative scores are raised to 0, and a name
        // is stored only when one was saved for that key.
        for (String key : careLedger.m_128431_()) {
            try {
                UUID id = UUID.fromString(key);
                careByPlayer.put(id, Math.max(0, careLedger.m_128451_(key)));
                if (careNames.m_128441_(key)) carerNames.put(id, careNames.m_128461_(key));
            } catch (IllegalArgumentException ignored) {}
        }
        // The bonded player is restored as saved and is not checked against the care ledger.
        bondedPlayer = tag.m_128403_("BondedPlayer") ? tag.m_128342_("BondedPlayer") : null;
        bondedPlayerName = tag.m_128461_("BondedPlayerName");
        lastBondGreeting = tag.m_128441_("LastBondGreeting") ? tag.m_128454_("LastBondGreeting") : -1L;
    }
}
