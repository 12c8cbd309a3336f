/*
 * Client-side container screen for a radio transmitter block, with two sliders for frequency and
 * range, a power toggle, signal strength buttons and two source toggles. Starting values come from
 * the static pendingSync map when an entry exists for the block's (or player's) position,
 * otherwise from field_2797. Using any control sends one RadioTransmitterUpdatePacket carrying the
 * full state: both sliders' live positions, the fields field_2797 reports, and the one changed
 * value replacing its field. The screen itself never writes to field_2797; labels and slider
 * positions follow it through method_37432, updateWidgets and updateWidgetsFromPacket, and the
 * render pass reads it every frame.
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
import net.minecraft.class_2586;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_465;

import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;
import org.dalmerio.sw4Radio.network.RadioTransmitterUpdatePacket;
import org.dalmerio.sw4Radio.screen.RadioTransmitterScreenHandler;

@Environment(EnvType.CLIENT)
public class RadioTransmitterScreen extends class_465<RadioTransmitterScreenHandler> {
    // State received before the screen opened, keyed by block position
    private static final Map<class_2338, SyncData> pendingSync = new HashMap<>();
    
    /**
     * Both sliders are null until method_25426 builds them, and every reader of the other slider
     * checks for null first.
     */
    private CustomSliderWidget frequencySlider;
    private CustomSliderWidget rangeSlider;
    private class_4185 powerButton;
    private class_4185 signalPlusButton;
    private class_4185 signalMinusButton;
    private class_4185 microphoneButton;
    private class_4185 discButton;
    /**
     * Refreshed from the block entity in method_37432; both start at 0, so until the first refresh
     * the antenna line reads 0 of 0 and is drawn green.
     */
    private int antennaCount = 0;
    private int requiredAntennas = 0;
    
    @Environment(EnvType.CLIENT)
    public static class SyncData {
        /**
         * Plain value holder with no range checks; method_25426 reads frequency, range and powered
         * from it to seed the slider positions and button labels.
         */
        public float frequency;
        public boolean powered;
        public int range;
        public int signalStrength;
        public boolean microphoneEnabled;
        public boolean discEnabled;
        
        public SyncData(float frequency, boolean powered, int range, int signalStrength, boolean microphoneEnabled, boolean discEnabled) {
            this.frequency = frequency;
            this.powered = powered;
            this.range = range;
            this.signalStrength = signalStrength;
            this.microphoneEnabled = microphoneEnabled;
            this.discEnabled = discEnabled;
        }
    }
    
    /**
     * A later call for the same position replaces the earlier entry, and the entry stays in the
     * static map, shared by all screen instances, until method_25426 removes it.
     */
    public static void storePendingSync(class_2338 pos, float frequency, boolean powered, int range, int signalStrength, boolean microphoneEnabled, boolean discEnabled) {
        pendingSync.put(pos, new SyncData(frequency, powered, range, signalStrength, microphoneEnabled, discEnabled));
    }
    
    @Environment(EnvType.CLIENT)
    private static abstract class CustomSliderWidget extends class_357 {
        public CustomSliderWidget(int x, int y, int width, int height, class_2561 text, double value) {
            super(x, y, width, height, text, value);
        }
        
        /**
         * Calls method_25346 (label refresh) but not method_25344, so moving a slider from synced
         * data does not send a packet back; the value is stored without clamping.
         */
        public void setValueSilently(double newValue) {
            this.field_22753 = newValue;
            this.method_25346();
        }
        
        /**
         * Exposes field_22753 so the other slider's callback and the buttons can read this
         * slider's live position when building a packet.
         */
        public double getValue() {
            return this.field_22753;
        }
    }
    
    public RadioTransmitterScreen(RadioTransmitterScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // field_2779 and field_2792 are used below as the panel's height (190) and width (176)
        // when centering it on screen.
        this.field_2779 = 190;
        this.field_2792 = 176;
        this.field_25268 = -1000;
        this.field_25270 = -1000;
    }

    @Override
    protected void method_25426() {
        // super runs first; the centering below reads field_22789 and field_22790 as the screen
        // size.
        super.method_25426();
        
        // Integer division centers the panel; for a width of 427, x = (427 - 176) / 2 = 125.
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        
        class_2338 pos = this.field_2797.getBlockPos();
        // remove() makes each stored entry apply to one opening only; if nothing is stored under
        // the block position, an entry stored under the player's position is used instead.
        SyncData syncData = pendingSync.remove(pos);
        if (syncData == null && this.field_22787 != null && this.field_22787.field_1724 != null) {
            class_2338 playerPos = this.field_22787.field_1724.method_24515();
            syncData = pendingSync.remove(playerPos);
        }
        // Worked example: 98.5 becomes slider value (98.5 - 88.0) / 20.0 = 0.525.
        float initialFreq = syncData != null ? syncData.frequency : this.field_2797.getFrequency();
        // Slider value 0..1 maps to 88.0..108.0
        this.frequencySlider = new CustomSliderWidget(
            x + 20, y + 30,
            136, 20,
            class_2561.method_43469("gui.sw4-radio.frequency", String.format("%.1f", initialFreq)),
            (initialFreq - 88.0) / 20.0
        ) {
            @Override
            protected void method_25346() {
                // Inverse of the mapping: 0.525 gives 88 + 10.5 = 98.5, and %.1f rounds the label
                // to one decimal.
                float freq = 88.0f + (float)(this.field_22753 * 20.0);
                this.method_25355(class_2561.method_43469("gui.sw4-radio.frequency", String.format("%.1f", freq)));
            }
            
            // Sends the update; the frequency comes from this slider's own position rather than
            // from field_2797.
            @Override
            protected void method_25344() {
                float freq = 88.0f + (float)(this.field_22753 * 20.0);
                
                // rangeSlider is built after this slider, so a null check covers a call before it
                // exists and falls back to field_2797's range.
                int currentRange = rangeSlider != null 
                    ? 50 + (int)(rangeSlider.getValue() * 4950.0)
                    : field_2797.getRange();
                
                // The last three arguments are the same constants in every packet this screen
                // sends.
                ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(
                    field_2797.getBlockPos(), 
                    freq,
                    field_2797.isPowered(),
                    currentRange,
                    field_2797.getSignalStrength(),
                    field_2797.isMicrophoneEnabled(),
                    field_2797.isDiscEnabled(),
                    1.0f,
                    1.0f,
                    5
                ));
            }
        };
        this.method_37063(this.frequencySlider);
        
        // Worked example: 2525 becomes (2525 - 50) / 4950.0 = 0.5, and back again 50 + 2475 =
        // 2525.
        int initialRange = syncData != null ? syncData.range : this.field_2797.getRange();
        // Slider value 0..1 maps to 50..5000
        this.rangeSlider = new CustomSliderWidget(
            x + 20, y + 60,
            136, 20,
            class_2561.method_43469("gui.sw4-radio.range", String.valueOf(initialRange)),
            (initialRange - 50) / 4950.0
        ) {
            @Override
            protected void method_25346() {
                // The cast truncates, so a slider value of 0.10001 gives 4950 × 0.10001 = 495.05,
                // shown as 50 + 495 = 545.
                int range = 50 + (int)(this.field_22753 * 4950.0);
                this.method_25355(class_2561.method_43469("gui.sw4-radio.range", String.valueOf(range)));
            }
            
            @Override
            protected void method_25344() {
                int range = 50 + (int)(this.field_22753 * 4950.0);
                
                // Reads the frequency slider's live position so the packet pairs this range with
                // the frequency currently shown.
                float currentFreq = frequencySlider != null 
                    ? 88.0f + (float)(frequencySlider.getValue() * 20.0)
                    : field_2797.getFrequency();
                
                ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(
                    field_2797.getBlockPos(), 
                    currentFreq,
                    field_2797.isPowered(),
                    range,
                    field_2797.getSignalStrength(),
                    field_2797.isMicrophoneEnabled(),
                    field_2797.isDiscEnabled(),
                    1.0f,
                    1.0f,
                    5
                ));
            }
        };
        this.method_37063(this.rangeSlider);
        
        boolean initialPow = syncData != null ? syncData.powered : this.field_2797.isPowered();
        this.powerButton = class_4185.method_46430(
            class_2561.method_43471(initialPow ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off"),
            button -> {
                // The new state is the inverse of what field_2797 reports, not of the label, so
                // two clicks before field_2797 changes send the same state twice.
                boolean newState = !this.field_2797.isPowered();
                // The label changes at once; method_37432 sets it back to field_2797's state
                // whenever the two differ.
                button.method_25355(class_2561.method_43471(newState ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off"));
                
                // As with the sliders, the packet carries the live slider positions so a power
                // change keeps the shown frequency and range.
                float currentFreq = frequencySlider != null 
                    ? 88.0f + (float)(frequencySlider.getValue() * 20.0)
                    : this.field_2797.getFrequency();
                int currentRange = rangeSlider != null 
                    ? 50 + (int)(rangeSlider.getValue() * 4950.0)
                    : this.field_2797.getRange();
                
                ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(
                    this.field_2797.getBlockPos(),
                    currentFreq,
                    newState,
                    currentRange,
                    this.field_2797.getSignalStrength(),
                    this.field_2797.isMicrophoneEnabled(),
                    this.field_2797.isDiscEnabled(),
                    1.0f,
                    1.0f,
                    5
                ));
            }
        ).method_46434(x + 60, y + 90, 56, 20).method_46431();
        this.method_37063(this.powerButton);
        
        this.signalMinusButton = class_4185.method_46430(
            class_2561.method_43470("-"),
            button -> {
                int currentStrength = this.field_2797.getSignalStrength();
                // Strength never drops below 1: at 1, Math.max(1, 0) keeps it at 1.
                int newStrength = Math.max(1, currentStrength - 1);
                
                float currentFreq = frequencySlider != null 
                    ? 88.0f + (float)(frequencySlider.getValue() * 20.0)
                    : this.field_2797.getFrequency();
                int currentRange = rangeSlider != null 
                    ? 50 + (int)(rangeSlider.getValue() * 4950.0)
                    : this.field_2797.getRange();
                
                ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(
                    this.field_2797.getBlockPos(),
                    currentFreq,
                    this.field_2797.isPowered(),
                    currentRange,
                    newStrength,
                    this.field_2797.isMicrophoneEnabled(),
                    this.field_2797.isDiscEnabled(),
                    1.0f,
                    1.0f,
                    5
                ));
            }
        ).method_46434(x + 20, y + 110, 20, 20).method_46431();
        this.method_37063(this.signalMinusButton);
        
        this.signalPlusButton = class_4185.method_46430(
            class_2561.method_43470("+"),
            button -> {
                int currentStrength = this.field_2797.getSignalStrength();
                // This button sets no upper limit on strength.
                int newStrength = currentStrength + 1;
                
                float currentFreq = frequencySlider != null 
                    ? 88.0f + (float)(frequencySlider.getValue() * 20.0)
                    : this.field_2797.getFrequency();
                int currentRange = rangeSlider != null 
                    ? 50 + (int)(rangeSlider.getValue() * 4950.0)
                    : this.field_2797.getRange();
                
                ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(
                    this.field_2797.getBlockPos(),
                    currentFreq,
                    this.field_2797.isPowered(),
                    currentRange,
                    newStrength,
                    this.field_2797.isMicrophoneEnabled(),
                    this.field_2797.isDiscEnabled(),
                    1.0f,
                    1.0f,
                    5
                ));
            }
        ).method_46434(x + 136, y + 110, 20, 20).method_46431();
        this.method_37063(this.signalPlusButton);

        boolean initialMic = syncData != null ? syncData.microphoneEnabled : this.field_2797.isMicrophoneEnabled();
        // Starts with no text; method_25394 draws the coloured label over the button each frame.
        this.microphoneButton = class_4185.method_46430(
            class_2561.method_43470(""),
            button -> {
                // Toggles from field_2797's current flag; only the microphone field differs from
                // field_2797's state in the packet.
                boolean newState = !this.field_2797.isMicrophoneEnabled();
                
                float currentFreq = frequencySlider != null 
                    ? 88.0f + (float)(frequencySlider.getValue() * 20.0)
                    : this.field_2797.getFrequency();
                int currentRange = rangeSlider != null 
                    ? 50 + (int)(rangeSlider.getValue() * 4950.0)
                    : this.field_2797.getRange();
                
                ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(
                    this.field_2797.getBlockPos(),
                    currentFreq,
                    this.field_2797.isPowered(),
                    currentRange,
                    this.field_2797.getSignalStrength(),
                    newState,
                    this.field_2797.isDiscEnabled(),
                    1.0f,
                    1.0f,
                    5
                ));
            }
        ).method_46434(x + 10, y + 165, 75, 20).method_46431();
        this.method_37063(this.microphoneButton);

        boolean initialDisc = syncData != null ? syncData.discEnabled : this.field_2797.isDiscEnabled();
        this.discButton = class_4185.method_46430(
            class_2561.method_43470(""),
            button -> {
                // Same pattern as the microphone button, flipping only the disc flag.
                boolean newState = !this.field_2797.isDiscEnabled();
                
                float currentFreq = frequencySlider != null 
                    ? 88.0f + (float)(frequencySlider.getValue() * 20.0)
                    : this.field_2797.getFrequency();
                int currentRange = rangeSlider != null 
                    ? 50 + (int)(rangeSlider.getValue() * 4950.0)
                    : this.field_2797.getRange();
                
                ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(
                    this.field_2797.getBlockPos(),
                    currentFreq,
                    this.field_2797.isPowered(),
                    currentRange,
                    this.field_2797.getSignalStrength(),
                    this.field_2797.isMicrophoneEnabled(),
                    newState,
                    1.0f,
                    1.0f,
                    5
                ));
            }
        ).method_46434(x + 91, y + 165, 75, 20).method_46431();
        this.method_37063(this.discButton);
    }

    @Override
    protected void method_37432() {
        // super runs before the label and antenna refresh below.
        super.method_37432();
        
        if (this.powerButton != null) {
            // Builds the label for field_2797's power state and replaces the button text only when
            // it differs, which also undoes an earlier click the server did not apply.
            class_2561 expectedMessage = class_2561.method_43471(this.field_2797.isPowered() ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off");
            if (!this.powerButton.method_25369().equals(expectedMessage)) {
                this.powerButton.method_25355(expectedMessage);
            }
        }
        
        // Skipped while no client world is present; the antenna counts then keep their last
        // values.
        if (this.field_22787 != null && this.field_22787.field_1687 != null) {
            // Looks up the block entity at the screen's block position every call; if it is not a
            // RadioTransmitterBlockEntity, nothing changes.
            class_2586 blockEntity = this.field_22787.field_1687.method_8321(field_2797.getBlockPos());
            if (blockEntity instanceof RadioTransmitterBlockEntity transmitter) {
                int newCount = transmitter.countLightningRods();
                int newRequired = transmitter.getRequiredLightningRods();
                
                // The counts are copied into fields only when either one changed; method_25394
                // reads them when drawing.
                if (newCount != antennaCount || newRequired != requiredAntennas) {
                    antennaCount = newCount;
                    requiredAntennas = newRequired;
                }
            }
        }
    }
    
    /**
     * Only frequency, range and powered move widgets here; the signal text and toggle colours are
     * read from field_2797 in method_25394.
     */
    public void updateWidgetsFromPacket(float frequency, boolean powered, int range, int signalStrength, boolean microphoneEnabled, boolean discEnabled) {
        if (this.frequencySlider != null) {
            double newValue = (frequency - 88.0) / 20.0;
            // A NaN or infinite result is skipped so the slider keeps its position; values outside
            // 88–108 are passed on unclamped.
            if (!Double.isNaN(newValue) && !Double.isInfinite(newValue)) {
                this.frequencySlider.setValueSilently(newValue);
            }
        }
        if (this.rangeSlider != null) {
            double newValue = (range - 50) / 4950.0;
            // Same rule for range: 5000 gives 1.0 and 50 gives 0.0.
            if (!Double.isNaN(newValue) && !Double.isInfinite(newValue)) {
                this.rangeSlider.setValueSilently(newValue);
            }
        }
        
        if (this.powerButton != null) {
            // Sets literal ON/OFF text rather than the translated power keys used elsewhere on
            // this button.
            this.powerButton.method_25355(class_2561.method_43470(powered ? "ON" : "OFF"));
        }
    }
    
    /**
     * Same steps as updateWidgetsFromPacket, reading every value from field_2797 instead of from
     * arguments.
     */
    public void updateWidgets() {
        if (this.frequencySlider != null) {
            double newValue = (this.field_2797.getFrequency() - 88.0) / 20.0;
            if (!Double.isNaN(newValue) && !Double.isInfinite(newValue)) {
                this.frequencySlider.setValueSilently(newValue);
            }
        }
        if (this.rangeSlider != null) {
            double newValue = (this.field_2797.getRange() - 50) / 4950.0;
            if (!Double.isNaN(newValue) && !Double.isInfinite(newValue)) {
                this.rangeSlider.setValueSilently(newValue);
            }
        }
        if (this.powerButton != null) {
            this.powerButton.method_25355(class_2561.method_43470(this.field_2797.isPowered() ? "ON" : "OFF"));
        }
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        // Fills the panel bounds computed as in method_25426 with opaque light gray (alpha 0xFF).
        context.method_25294(x, y, x + this.field_2792, y + this.field_2779, 0xFFC6C6C6);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // super draws the dimmed background first (once a frame, as blur allows), so the widgets
        // and text drawn by super and below appear over it.
        super.method_25394(context, mouseX, mouseY, delta);
        
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        
        // The signal text is centered across the panel: a 50-pixel string gives x + (176 - 50) / 2
        // = x + 63.
        String signalText = class_2561.method_43469("gui.sw4-radio.signal", String.valueOf(this.field_2797.getSignalStrength())).getString();
        int signalTextWidth = this.field_22793.method_1727(signalText);
        context.method_25303(this.field_22793, signalText, x + (this.field_2792 - signalTextWidth) / 2, y + 115, 0xFFFFFFFF);
        
        String antennaText = class_2561.method_43469("gui.sw4-radio.antenna", String.valueOf(antennaCount), String.valueOf(requiredAntennas)).getString();
        // Green when enough antennas are present, for example 3 of 3; red for 2 of 3.
        int antennaColor = antennaCount >= requiredAntennas ? 0xFF00FF00 : 0xFFFF0000;
        context.method_25303(this.field_22793, antennaText, x + 20, y + 145, antennaColor);
        
        if (microphoneButton != null) {
            // Colour follows field_2797's microphone flag each frame, so it updates even though
            // the button text never does.
            int micColor = this.field_2797.isMicrophoneEnabled() ? 0xFF00FF00 : 0xFFFF0000;
            String micText = class_2561.method_43471("gui.sw4-radio.players").getString();
            int micTextWidth = this.field_22793.method_1727(micText);
            // Centered within the 75-pixel microphone button at x + 10; y + 170 lies inside the
            // button's span from y + 165 to y + 185.
            context.method_25303(this.field_22793, micText, x + 10 + (75 - micTextWidth) / 2, y + 170, micColor);
        }
        
        if (discButton != null) {
            int discColor = this.field_2797.isDiscEnabled() ? 0xFF00FF00 : 0xFFFF0000;
            String discText = class_2561.method_43471("gui.sw4-radio.discs").getString();
            int discTextWidth = this.field_22793.method_1727(discText);
            // Same centering inside the disc button, which starts at x + 91.
            context.method_25303(this.field_22793, discText, x + 91 + (75 - discTextWidth) / 2, y + 170, discColor);
        }
        
        // Called after all text, so whatever it draws appears on top of the panel and labels.
        this.method_2380(context, mouseX, mouseY);
    }
}
