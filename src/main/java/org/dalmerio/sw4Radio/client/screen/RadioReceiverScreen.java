/*
 * Screen for a placed radio receiver: a frequency slider, a volume slider and a power button, each
 * sending a RadioReceiverUpdatePacket with the handler's block position, all three values and a
 * fixed 15.0f. Starting values come from a SyncData entry stored earlier by storePendingSync,
 * looked up by block position and then by the player's position, and otherwise from the screen
 * handler. Later state is pushed in through updateWidgetsFromPacket or updateWidgets, which move
 * the sliders without sending anything. method_37432 keeps the power label in step with the
 * handler on every call, and method_2389 fills a plain gray background.
 */
package org.dalmerio.sw4Radio.client.screen;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_465;

import org.dalmerio.sw4Radio.network.RadioReceiverUpdatePacket;
import org.dalmerio.sw4Radio.screen.RadioReceiverScreenHandler;

@Environment(EnvType.CLIENT)
public class RadioReceiverScreen extends class_465<RadioReceiverScreenHandler> {
    private static final class_2960 TEXTURE = class_2960.method_60655("sw4-radio", "textures/gui/radio_receiver_gui.png");
    
    // Pending sync data storage
    private static final Map<class_2338, SyncData> pendingSync = new HashMap<>();
    
    @Environment(EnvType.CLIENT)
    public static class SyncData {
        public float frequency;
        public float volume;
        public boolean powered;
        
        public SyncData(float frequency, float volume, boolean powered) {
            this.frequency = frequency;
            this.volume = volume;
            this.powered = powered;
        }
    }
    
    /**
     * put replaces any earlier entry for the same position, so only the latest state is kept.
     */
    public static void storePendingSync(class_2338 pos, float frequency, float volume, boolean powered) {
        pendingSync.put(pos, new SyncData(frequency, volume, powered));
    }

    @Environment(EnvType.CLIENT)
    private static abstract class CustomSliderWidget extends class_357 {
        public CustomSliderWidget(int x, int y, int width, int height, class_2561 text, double value) {
            super(x, y, width, height, text, value);
        }

        /**
         * In both subclasses method_25346 only rebuilds the label, while method_25344 sends the
         * packet; calling only method_25346 here updates the text without sending anything. The
         * value is not clamped.
         */
        public void setValueSilently(double newValue) {
            this.field_22753 = newValue;
            this.method_25346();
        }

        public double getValue() {
            return this.field_22753;
        }
    }

    private CustomSliderWidget frequencySlider;
    private CustomSliderWidget volumeSlider;
    private class_4185 powerButton;

    public RadioReceiverScreen(RadioReceiverScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // field_2792 and field_2779 serve as the panel width and height: method_25426 and
        // method_2389 center on them and the background fill uses them.
        this.field_2779 = 166;
        this.field_2792 = 176;
        this.field_25268 = -1000;
        this.field_25270 = -1000;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        
        // Top-left corner of the 176×166 panel; on a 854-wide screen x is (854 − 176) / 2 = 339.
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        class_2338 pos = this.field_2797.getBlockPos();
        // remove, not get, so a stored entry is used by one screen only.
        SyncData syncData = pendingSync.remove(pos);
        
        // Falls back to an entry keyed by the player's position, and only when the client player
        // exists.
        if (syncData == null && this.field_22787 != null && this.field_22787.field_1724 != null) {
            class_2338 playerPos = this.field_22787.field_1724.method_24515();
            syncData = pendingSync.remove(playerPos);
        }

        // Stored sync data wins over the handler's value, for each of the three settings.
        float initialFreq = syncData != null ? syncData.frequency : this.field_2797.getFrequency();
        this.frequencySlider = new CustomSliderWidget(x + 20, y + 30, 136, 20, 
            class_2561.method_43469("gui.sw4-radio.frequency", String.format("%.1f", initialFreq)), 
            (initialFreq - 88.0) / 20.0) {
            @Override
            protected void method_25346() {
                // Converts back for the label: 0.375 gives 88 + 7.5 = 95.5.
                float freq = 88.0f + (float)(this.field_22753 * 20.0);
                this.method_25355(class_2561.method_43469("gui.sw4-radio.frequency", String.format("%.1f", freq)));
            }
            
            @Override
            protected void method_25344() {
                float freq = 88.0f + (float)(this.field_22753 * 20.0);
                // volumeSlider is assigned only after this slider is built, so the handler's
                // volume is the fallback while it is still null.
                float currentVolume = volumeSlider != null ? (float)volumeSlider.getValue() : RadioReceiverScreen.this.field_2797.getVolume();
                // Power comes from the handler, not from the button label; the last argument is
                // always 15.0f.
                ClientPlayNetworking.send(new RadioReceiverUpdatePacket(
                    RadioReceiverScreen.this.field_2797.getBlockPos(), 
                    freq,
                    currentVolume,
                    RadioReceiverScreen.this.field_2797.isPowered(),
                    15.0f
                ));
            }
        };
        this.method_37063(this.frequencySlider);

        float initialVol = syncData != null ? syncData.volume : this.field_2797.getVolume();
        this.volumeSlider = new CustomSliderWidget(x + 20, y + 60, 136, 20, 
            class_2561.method_43469("gui.sw4-radio.volume", String.valueOf((int)(initialVol * 100))), initialVol) {
            @Override
            protected void method_25346() {
                this.method_25355(class_2561.method_43469("gui.sw4-radio.volume", String.valueOf((int)(this.field_22753 * 100))));
            }
            
            @Override
            protected void method_25344() {
                float vol = (float)this.field_22753;
                // Reads the frequency slider's current position with the same 88 + value × 20
                // mapping, so the packet keeps the tuned frequency.
                float currentFreq = frequencySlider != null ? 88.0f + (float)(frequencySlider.getValue() * 20.0) : RadioReceiverScreen.this.field_2797.getFrequency();
                ClientPlayNetworking.send(new RadioReceiverUpdatePacket(
                    RadioReceiverScreen.this.field_2797.getBlockPos(),
                    currentFreq,
                    vol,
                    RadioReceiverScreen.this.field_2797.isPowered(),
                    15.0f
                ));
            }
        };
        this.method_37063(this.volumeSlider);

        boolean initialPow = syncData != null ? syncData.powered : this.field_2797.isPowered();
        this.powerButton = class_4185.method_46430(
            class_2561.method_43471(initialPow ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off"),
            button -> {
                // The new state is the opposite of the handler's state, not of the button's text.
                boolean newState = !this.field_2797.isPowered();
                button.method_25355(class_2561.method_43471(newState ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off"));
                float currentFreq = frequencySlider != null ? 88.0f + (float)(frequencySlider.getValue() * 20.0) : this.field_2797.getFrequency();
                float currentVol = volumeSlider != null ? (float)volumeSlider.getValue() : this.field_2797.getVolume();
                ClientPlayNetworking.send(new RadioReceiverUpdatePacket(
                    this.field_2797.getBlockPos(),
                    currentFreq,
                    currentVol,
                    newState,
                    15.0f
                ));
            }
        ).method_46434(x + 60, y + 90, 56, 20).method_46431();
        this.method_37063(this.powerButton);
    }

    @Override
    protected void method_37432() {
        super.method_37432();
        // Compares the label with the handler's power state on every call and resets it when they
        // differ, so a label set on press is replaced if the handler has not changed.
        if (this.powerButton != null) {
            class_2561 expectedMessage = class_2561.method_43471(this.field_2797.isPowered() ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off");
            if (!this.powerButton.method_25369().equals(expectedMessage)) {
                this.powerButton.method_25355(expectedMessage);
            }
        }
    }

    public void updateWidgetsFromPacket(float frequency, float volume, boolean powered) {
        if (this.frequencySlider != null) {
            // Only guards against NaN or infinity; frequencies outside 88–108 give positions
            // outside 0–1 and are applied as they are.
            double newValue = (frequency - 88.0) / 20.0;
            if (!Double.isNaN(newValue) && !Double.isInfinite(newValue)) {
                this.frequencySlider.setValueSilently(newValue);
            }
        }
        
        if (this.volumeSlider != null) {
            double newValue = volume;
            if (!Double.isNaN(newValue) && !Double.isInfinite(newValue)) {
                this.volumeSlider.setValueSilently(newValue);
            }
        }
        
        // Changes the label only; the handler's power state, which method_37432 and the press
        // handler read, is not touched here.
        if (this.powerButton != null) {
            this.powerButton.method_25355(class_2561.method_43471(
                powered ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off"
            ));
        }
    }

    /**
     * Same steps as updateWidgetsFromPacket, but reads all three values from the handler instead
     * of from arguments.
     */
    public void updateWidgets() {
        if (this.frequencySlider != null) {
             double newValue = (this.field_2797.getFrequency() - 88.0) / 20.0;
             if (!Double.isNaN(newValue) && !Double.isInfinite(newValue)) {
                this.frequencySlider.setValueSilently(newValue);
             }
        }
        
        if (this.volumeSlider != null) {
            double newValue = this.field_2797.getVolume();
            if (!Double.isNaN(newValue) && !Double.isInfinite(newValue)) {
                this.volumeSlider.setValueSilently(newValue);
            }
        }
        
        if (this.powerButton != null) {
            this.powerButton.method_25355(class_2561.method_43471(
                this.field_2797.isPowered() ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off"
            ));
        }
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Same centering as method_25426, so the background lines up with the widgets.
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;


        // Main background
        context.method_25294(x, y, x + this.field_2792, y + this.field_2779, 0xFFC6C6C6);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // super draws the background first (once a frame, as blur allows), then widgets;
        // tooltips go on top.
        super.method_25394(context, mouseX, mouseY, delta);
        this.method_2380(context, mouseX, mouseY);
    }
}
