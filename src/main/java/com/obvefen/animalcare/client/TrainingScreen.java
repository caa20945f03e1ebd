/*
 * A dashboard screen built from one OpenDashboard snapshot: it shows a horse's name, gait,
 * training-stat bars and herd-marker status. The Cow Pony flag, the directional-herding flag and
 * the per-stat unlock flags are held locally. A button click flips the local flag, sends it
 * through TrainingNetwork and relabels the button from the new value. The snapshot's stats and
 * gait are not refreshed while the screen is open.
 */
package com.obvefen.animalcare.client;

import com.obvefen.animalcare.CareData;
import com.obvefen.animalcare.TrainingNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class TrainingScreen extends Screen {
    private final TrainingNetwork.OpenDashboard data;
    private boolean cowPonyMode;
    private boolean directionalHerdingEnabled;
    /**
     * Cloned so that flipping locks here never writes into the snapshot's array; indexed by
     * TrainingStat ordinal.
     */
    private final boolean[] unlocked;

    public TrainingScreen(TrainingNetwork.OpenDashboard data) { super(Component.m_237113_("Horse Training")); this.data = data; this.cowPonyMode = data.cowPonyMode(); this.directionalHerdingEnabled = data.directionalHerdingEnabled(); this.unlocked = data.unlocked().clone(); }

    @Override
    protected void m_7856_() {
        // Buttons are 140 wide, so width/2 - 70 centres them; the second button sits 22 px below
        // the first.
        int x = this.f_96543_ / 2 - 70; int y = this.f_96544_ / 2 + 76;
        // Clickable only with a linked herd marker and a Cow Pony stat of at least 25; the click
        // flips local state before sending and does not undo it if the server refuses.
        Button toggle = Button.m_253074_(this.toggleText(), button -> { cowPonyMode = !cowPonyMode; TrainingNetwork.toggleCowPony(data.horseId(), cowPonyMode); button.m_93666_(this.toggleText()); }).m_252987_(x, y, 140, 20).m_253136_(); toggle.f_93623_ = data.hasMarker() && stat(CareData.TrainingStat.COW_PONY) >= 25; this.m_142416_(toggle);
        // Needs only a Cow Pony stat of 5 or more; no herd marker is required.
        Button directional = Button.m_253074_(this.directionalText(), button -> { directionalHerdingEnabled = !directionalHerdingEnabled; TrainingNetwork.toggleDirectionalHerding(data.horseId(), directionalHerdingEnabled); button.m_93666_(this.directionalText()); }).m_252987_(x, y + 22, 140, 20).m_253136_(); directional.f_93623_ = stat(CareData.TrainingStat.COW_PONY) >= 5; this.m_142416_(directional);
        int left = this.f_96543_ / 2 - 175; int top = this.f_96544_ / 2 - 112; int row = 0;
        for (CareData.TrainingStat stat : CareData.TrainingStat.values()) {
            int index = stat.ordinal();
            // One lock button per stat, with rows 20 px apart like the bars; the lambda captures
            // this iteration's index and stat, so each button toggles its own entry.
            Button lock = Button.m_253074_(this.lockText(index), button -> { unlocked[index] = !unlocked[index]; TrainingNetwork.setTrainingLock(data.horseId(), stat, unlocked[index]); button.m_93666_(this.lockText(index)); }).m_252987_(left + 292, top + 27 + row * 20, 50, 16).m_253136_(); this.m_142416_(lock); row++;
        }
    }

    private Component toggleText() { return Component.m_237113_("Cow Pony: " + (cowPonyMode ? "ON" : "OFF")); }
    private Component directionalText() { return Component.m_237113_("Directional Herding: " + (directionalHerdingEnabled ? "ON" : "OFF")); }
    private Component lockText(int index) { return Component.m_237113_(unlocked[index] ? "OPEN" : "LOCK"); }
    /**
     * A stat beyond the snapshot's array reads as 0, so a shorter stats array still renders.
     */
    private int stat(CareData.TrainingStat stat) { return stat.ordinal() < data.stats().length ? data.stats()[stat.ordinal()] : 0; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int left = this.f_96543_ / 2 - 175; int top = this.f_96544_ / 2 - 112;
        // A dark 350x245 frame with a lighter panel inset by 3 px on each side.
        graphics.m_280509_(left, top, left + 350, top + 245, 0xEE20252B); graphics.m_280509_(left + 3, top + 3, left + 347, top + 242, 0xEEB8B8B8);
        graphics.m_280137_(this.f_96547_, "Training: " + data.horseName(), this.f_96543_ / 2, top + 10, 0x303030);
        // Clamps the gait into the enum's range: with four gaits, a value of 9 shows index 3 and
        // -2 shows index 0.
        int gaitIndex = Math.max(0, Math.min(CareData.Gait.values().length - 1, data.gait())); graphics.m_280056_(this.f_96547_, "Current gait: " + CareData.Gait.values()[gaitIndex].displayName(), left + 15, top + 20, 0x303030, false);
        int row = 0;
        for (CareData.TrainingStat stat : CareData.TrainingStat.values()) {
            // Bar fill is round(133 * value / 100): a value of 50 gives 66.5, drawn as 67 px; the
            // fill is green when the stat is unlocked and grey when locked.
            int value = this.stat(stat); int y = top + 32 + row * 20; graphics.m_280056_(this.f_96547_, stat.displayName(), left + 15, y, 0x303030, false); graphics.m_280509_(left + 110, y, left + 245, y + 10, 0xFF555555); graphics.m_280509_(left + 111, y + 1, left + 111 + Math.round(133 * value / 100.0F), y + 9, unlocked[stat.ordinal()] ? 0xFF4C9F70 : 0xFF777777); graphics.m_280056_(this.f_96547_, value + "/100", left + 250, y + 1, 0x303030, false); row++;
        }
        String marker = data.hasMarker() ? "Herd marker: " + data.markerColor() : "No herd marker linked";
        graphics.m_280137_(this.f_96547_, marker, this.f_96543_ / 2, top + 177, data.hasMarker() ? 0x285A38 : 0x9A3030);
        if (!data.hasMarker()) {
            graphics.m_280137_(this.f_96547_, "Sneak-use this journal on wool, then use it on the horse", this.f_96543_ / 2, top + 234, 0x555555);
        }
        // Called last so that the buttons draw over the panel.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }
}
