/*
 * Client-side screen for editing one transmitter block's settings, with live audio meters for that
 * block. The constructor only stores the values passed in, and method_25426 builds every widget
 * around the screen center. Each control's callback changes its matching field, refreshes its own
 * label or colors, then calls sendUpdate, which sends all settings at once in one
 * RadioTransmitterUpdatePacket. method_25393 eases two meters toward the levels
 * RadioTransmitterAudioLevelTracker reports for blockPos, and method_25432 clears those levels.
 * Power gates the three upper sliders, and each audio channel's toggle gates its own volume
 * slider.
 */
package org.dalmerio.sw4Radio.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.dalmerio.super_gui_lib.client.gui.BaseGuiScreen;
import org.dalmerio.super_gui_lib.client.gui.Surface;
import org.dalmerio.super_gui_lib.client.gui.components.StyledButton;
import org.dalmerio.super_gui_lib.client.gui.components.StyledSlider;
import org.dalmerio.super_gui_lib.client.gui.components.VolumeMeter;
import org.dalmerio.sw4Radio.client.audio.RadioTransmitterAudioLevelTracker;
import org.dalmerio.sw4Radio.network.RadioTransmitterUpdatePacket;

@Environment(EnvType.CLIENT)
public class RadioTransmitterScreenSGL extends BaseGuiScreen {
    /**
     * Identifies the block in every outgoing packet and in every tracker lookup; it is final, so
     * one screen edits one block.
     */
    private final class_2338 blockPos;
    /**
     * Editable settings, seeded from the constructor and sent whole by sendUpdate after any
     * change, so the packet always carries this screen's full view of the block.
     */
    private float currentFrequency;
    private boolean isPowered;
    private int currentRange;
    private int currentSignalStrength;
    private boolean microphoneEnabled;
    private boolean discEnabled;
    private int currentAntennaCount;
    /**
     * Overwritten by updateAntennaText as soon as method_25426 runs, so the constructor's value
     * only survives until the widgets are built.
     */
    private int requiredAntennaCount;
    private float microphoneVolume;
    private float discVolume;
    private int captureRadius;
    
    private StyledSlider frequencySlider;
    private StyledSlider rangeSlider;
    private StyledSlider captureRadiusSlider;
    private StyledSlider micVolumeSlider;
    private StyledSlider discVolumeSlider;
    private StyledButton powerButton;
    private StyledButton micButton;
    private StyledButton discButton;
    private StyledButton signalMinusButton;
    private StyledButton signalPlusButton;
    private class_327 textRenderer;
    private VolumeMeter micVolumeMeter;
    private VolumeMeter discVolumeMeter;
    
    /**
     * Smoothed levels the meters actually show, kept in 0..1, as opposed to the raw targets read
     * from the tracker each update.
     */
    private float micAudioLevel = 0.0f;
    private float discAudioLevel = 0.0f;
    /**
     * Milliseconds of the last meter update. Starting at 0 makes the first delta huge, so the
     * first update snaps both meters straight to their targets instead of easing.
     */
    private long lastUpdateTime = 0;
    
    /**
     * Filled by updateAntennaText; it stays empty until method_25426 first calls that method.
     */
    private String antennaText = "";
    private int antennaTextColor = 0xFFFFFFFF;

    public RadioTransmitterScreenSGL(class_2338 blockPos, float frequency, boolean isPowered, int range, 
                                     int signalStrength, boolean micEnabled, boolean discEnabled, int antennaCount, int requiredAntennas, 
                                     float micVolume, float discVol, int capRadius) {
        super(class_2561.method_43471("block.sw4-radio.radio_transmitter"));
        this.blockPos = blockPos;
        this.currentFrequency = frequency;
        this.isPowered = isPowered;
        this.currentRange = range;
        this.currentSignalStrength = signalStrength;
        this.microphoneEnabled = micEnabled;
        this.discEnabled = discEnabled;
        this.currentAntennaCount = antennaCount;
        this.requiredAntennaCount = requiredAntennas;
        this.microphoneVolume = micVolume;
        this.discVolume = discVol;
        this.captureRadius = capRadius;
    }
    
    /**
     * Static factory with the constructor's exact parameters, returned as the base class_437 type
     * so callers need not name this class.
     */
    public static class_437 createScreen(class_2338 blockPos, float frequency, boolean isPowered, int range,
                                     int signalStrength, boolean micEnabled, boolean discEnabled, int antennaCount, int requiredAntennas,
                                     float micVolume, float discVol, int capRadius) {
        return new RadioTransmitterScreenSGL(blockPos, frequency, isPowered, range, signalStrength,
                                            micEnabled, discEnabled, antennaCount, requiredAntennas, micVolume, discVol, capRadius);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // textRenderer is only assigned here, so renderContent depends on this method having run
        // first.
        textRenderer = this.field_22787.field_1772;
        
        // Called before the sliders are built so that requiredAntennaCount and the antenna line
        // match the stored range and signal strength from the first frame.
        updateAntennaText();
        
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;
        
        frequencySlider = new StyledSlider(centerX - 70, centerY - 80, 140, 25,
                class_2561.method_43470(class_2561.method_43471("gui.sw4-radio.frequency.label").getString() + ": " + String.format("%.1f MHz", currentFrequency)));
        // Maps 88.0 to 108.0 MHz onto 0 to 1; for example, 98.5 gives (98.5 - 88) / 20 = 0.525.
        frequencySlider.value(frequencyToSliderValue(currentFrequency));
        frequencySlider.fillColor(0xFF0066FF);
        frequencySlider.trackColor(0xFF003366);
        frequencySlider.handleColor(0xFF66CCFF, 0xFF0044CC);
        frequencySlider.labelColor(0xFF66CCFF);
        frequencySlider.valueColor(0xFF0066FF);
        frequencySlider.labelPosition(StyledSlider.LabelPosition.TOP);
        frequencySlider.valuePosition(StyledSlider.ValuePosition.NONE);
        frequencySlider.sliderHeight(4);
        frequencySlider.handleSize(10);
        // Starts disabled when unpowered; updateSliderStates keeps this in step when power is
        // toggled.
        frequencySlider.disabled(!isPowered);
        frequencySlider.onChange(sliderValue -> {
            // The label is rebuilt on every drag step so the shown frequency, formatted to one
            // decimal, matches the value just sent.
            currentFrequency = sliderValueToFrequency(sliderValue);
            frequencySlider.setLabel(class_2561.method_43471("gui.sw4-radio.frequency.label").getString() + ": " + String.format("%.1f MHz", currentFrequency));
            sendUpdate();
        });
        this.method_37063(frequencySlider);
        
        rangeSlider = new StyledSlider(centerX - 70, centerY - 40, 140, 25,
            class_2561.method_43470(class_2561.method_43471("gui.sw4-radio.range.label").getString() + ": " + currentRange + " blocks"));
        // Range spans 50 to 5000 blocks; the stored range is normalized into 0 to 1 across that
        // 4950-block span.
        rangeSlider.value((currentRange - 50) / (double)(5000 - 50));
        rangeSlider.fillColor(0xFFFF8800);
        rangeSlider.trackColor(0xFF663300);
        rangeSlider.handleColor(0xFFFFAA44, 0xFFCC6600);
        rangeSlider.labelColor(0xFFFFAA44);
        rangeSlider.valueColor(0xFFFF8800);
        rangeSlider.labelPosition(StyledSlider.LabelPosition.TOP);
        rangeSlider.valuePosition(StyledSlider.ValuePosition.NONE);
        rangeSlider.sliderHeight(4);
        rangeSlider.handleSize(10);
        rangeSlider.disabled(!isPowered);
        rangeSlider.onChange(sliderValue -> {
            // Truncates toward 50. For example, a slider value of 0.5 gives 50 + 2475 = 2525
            // blocks.
            currentRange = 50 + (int)(sliderValue.floatValue() * (5000 - 50));
            rangeSlider.setLabel(class_2561.method_43471("gui.sw4-radio.range.label").getString() + ": " + currentRange + " blocks");
            // Range feeds the required-antenna count, so the antenna line is refreshed before the
            // update is sent.
            updateAntennaText();
            sendUpdate();
        });
        this.method_37063(rangeSlider);
        
        captureRadiusSlider = new StyledSlider(centerX - 70, centerY - 10, 140, 25,
            class_2561.method_43470(class_2561.method_43469("gui.sw4-radio.capture", captureRadius).getString()));
        // Capture radius spans 3 to 50, normalized across a span of 47.
        captureRadiusSlider.value((captureRadius - 3) / (double)(50 - 3));
        captureRadiusSlider.fillColor(0xFF00AA00);
        captureRadiusSlider.trackColor(0xFF003300);
        captureRadiusSlider.handleColor(0xFF66FF66, 0xFF00CC00);
        captureRadiusSlider.labelColor(0xFF66FF66);
        captureRadiusSlider.valueColor(0xFF00AA00);
        captureRadiusSlider.labelPosition(StyledSlider.LabelPosition.TOP);
        captureRadiusSlider.valuePosition(StyledSlider.ValuePosition.NONE);
        captureRadiusSlider.sliderHeight(4);
        captureRadiusSlider.handleSize(10);
        captureRadiusSlider.disabled(!isPowered);
        captureRadiusSlider.onChange(sliderValue -> {
            // The cast truncates, so 0.5 gives 3 + (int) 23.5 = 26, and only a slider value of
            // exactly 1 reaches 50.
            captureRadius = 3 + (int)(sliderValue.floatValue() * (50 - 3));
            captureRadiusSlider.setLabel(class_2561.method_43469("gui.sw4-radio.capture", captureRadius).getString());
            sendUpdate();
        });
        this.method_37063(captureRadiusSlider);
        
        signalMinusButton = new StyledButton(centerX - 70, centerY + 25, 30, 20,
                class_2561.method_43470("-"));
        signalMinusButton.surface(Surface.flat(0xFF444444));
        signalMinusButton.onPress(() -> {
            // Signal strength is kept between 1 and 50 only by these two press checks; a value
            // given to the constructor is used as is. A press at the limit sends nothing.
            if (currentSignalStrength > 1) {
                currentSignalStrength--;
                // Signal strength also adds to the required-antenna count, so the antenna text is
                // recomputed on each step.
                updateAntennaText();
                sendUpdate();
            }
        });
        this.method_37063(signalMinusButton);
        
        signalPlusButton = new StyledButton(centerX + 40, centerY + 25, 30, 20,
                class_2561.method_43470("+"));
        signalPlusButton.surface(Surface.flat(0xFF444444));
        signalPlusButton.onPress(() -> {
            if (currentSignalStrength < 50) {
                currentSignalStrength++;
                updateAntennaText();
                sendUpdate();
            }
        });
        this.method_37063(signalPlusButton);
        
        micButton = new StyledButton(centerX - 70, centerY + 55, 65, 20,
                class_2561.method_43471("gui.sw4-radio.players"));
        // Filled color means the channel is on and dark gray means off; the press handler
        // reapplies the same pair after toggling.
        micButton.surface(microphoneEnabled ? Surface.flat(0xFF0066AA) : Surface.flat(0xFF333333));
        micButton.onPress(() -> {
            microphoneEnabled = !microphoneEnabled;
            micButton.surface(microphoneEnabled ? Surface.flat(0xFF0066AA) : Surface.flat(0xFF333333));
            // Toggling the channel also enables or disables its volume slider through
            // updateSliderColors, not just recolors it.
            updateSliderColors();
            sendUpdate();
        });
        this.method_37063(micButton);
        
        discButton = new StyledButton(centerX + 5, centerY + 55, 65, 20,
            class_2561.method_43471("gui.sw4-radio.discs"));
        discButton.surface(discEnabled ? Surface.flat(0xFFAA6600) : Surface.flat(0xFF333333));
        discButton.onPress(() -> {
            discEnabled = !discEnabled;
            discButton.surface(discEnabled ? Surface.flat(0xFFAA6600) : Surface.flat(0xFF333333));
            updateSliderColors();
            sendUpdate();
        });
        this.method_37063(discButton);
        
        powerButton = new StyledButton(centerX - 40, centerY + 85, 80, 20,
                class_2561.method_43471(isPowered ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off"));
        powerButton.surface(isPowered ? Surface.flat(0xFF006600) : Surface.flat(0xFF660000));
        powerButton.onPress(() -> {
            // Power gates only the frequency, range and capture sliders; the signal buttons and
            // channel toggles stay usable while off.
            isPowered = !isPowered;
            powerButton.method_25355(class_2561.method_43471(isPowered ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off"));
            powerButton.surface(isPowered ? Surface.flat(0xFF006600) : Surface.flat(0xFF660000));
            updateSliderStates();
            sendUpdate();
        });
        this.method_37063(powerButton);
        
        // Vertical slider to the left of the central controls, whose value is the microphone
        // volume directly as a 0 to 1 fraction.
        micVolumeSlider = new StyledSlider(centerX - 100, centerY - 70, 25, 130,
                class_2561.method_43470(""));
        micVolumeSlider.value(microphoneVolume);
        micVolumeSlider.orientation(StyledSlider.Orientation.VERTICAL);
        micVolumeSlider.fillColor(microphoneEnabled ? 0xFF0066AA : 0xFF666666);
        micVolumeSlider.trackColor(microphoneEnabled ? 0xFF003355 : 0xFF333333);
        micVolumeSlider.handleColor(microphoneEnabled ? 0xFF66AAFF : 0xFF888888, microphoneEnabled ? 0xFF0044AA : 0xFF555555);
        micVolumeSlider.labelPosition(StyledSlider.LabelPosition.NONE);
        micVolumeSlider.valuePosition(StyledSlider.ValuePosition.NONE);
        micVolumeSlider.sliderHeight(5);
        micVolumeSlider.handleSize(12);
        micVolumeSlider.disabled(!microphoneEnabled);
        micVolumeSlider.onChange(sliderValue -> {
            // The enabled check drops any change that gets through while the channel is off, so
            // the stored volume and packet stay unchanged.
            if (microphoneEnabled) {
                microphoneVolume = sliderValue.floatValue();
                sendUpdate();
            }
        });
        this.method_37063(micVolumeSlider);
        
        discVolumeSlider = new StyledSlider(centerX + 100, centerY - 70, 25, 130,
                class_2561.method_43470(""));
        discVolumeSlider.value(discVolume);
        discVolumeSlider.orientation(StyledSlider.Orientation.VERTICAL);
        discVolumeSlider.fillColor(discEnabled ? 0xFFAA6600 : 0xFF666666);
        discVolumeSlider.trackColor(discEnabled ? 0xFF553300 : 0xFF333333);
        discVolumeSlider.handleColor(discEnabled ? 0xFFFFAA44 : 0xFF888888, discEnabled ? 0xFFCC6600 : 0xFF555555);
        discVolumeSlider.labelPosition(StyledSlider.LabelPosition.NONE);
        discVolumeSlider.valuePosition(StyledSlider.ValuePosition.NONE);
        discVolumeSlider.sliderHeight(5);
        discVolumeSlider.handleSize(12);
        discVolumeSlider.disabled(!discEnabled);
        discVolumeSlider.onChange(sliderValue -> {
            if (discEnabled) {
                discVolume = sliderValue.floatValue();
                sendUpdate();
            }
        });
        this.method_37063(discVolumeSlider);
        
        // Display-only meter with no callback; its value is only set from method_25393.
        micVolumeMeter = new VolumeMeter(centerX - 145, centerY - 70, 15, 130,
                class_2561.method_43470(""));
        // Starts empty and fills as method_25393 eases it toward the tracked level.
        micVolumeMeter.value(0.0);
        micVolumeMeter.orientation(VolumeMeter.Orientation.VERTICAL);
        micVolumeMeter.gradientColors(0xFF00FF00, 0xFFFFFF00, 0xFFFF0000);
        micVolumeMeter.showLabel(false);
        micVolumeMeter.showValue(false);
        this.method_37063(micVolumeMeter);
        
        discVolumeMeter = new VolumeMeter(centerX + 130, centerY - 70, 15, 130,
                class_2561.method_43470(""));
        discVolumeMeter.value(0.0);
        discVolumeMeter.orientation(VolumeMeter.Orientation.VERTICAL);
        discVolumeMeter.gradientColors(0xFF00FF00, 0xFFFFFF00, 0xFFFF0000);
        discVolumeMeter.showLabel(false);
        discVolumeMeter.showValue(false);
        this.method_37063(discVolumeMeter);
    }
    
    protected void renderContent(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws a 320 by 260 panel centered on the screen, using the same center as the widget
        // layout so the controls sit inside it.
        int panelWidth = 320;
        int panelHeight = 260;
        int panelX = (this.field_22789 - panelWidth) / 2;
        int panelY = (this.field_22790 - panelHeight) / 2;
        
        // Translucent background fill, then four one-pixel strips for the top, bottom, left and
        // right borders.
        context.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xB0303030);
        context.method_25294(panelX, panelY, panelX + panelWidth, panelY + 1, 0xFF505050);
        context.method_25294(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, 0xFF505050);
        context.method_25294(panelX, panelY, panelX + 1, panelY + panelHeight, 0xFF505050);
        context.method_25294(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, 0xFF505050);
        
        // The title is centered across the full screen width, 10 pixels below the panel's top
        // edge.
        int titleX = (this.field_22789 - textRenderer.method_27525(this.field_22785)) / 2;
        int titleY = panelY + 10;
        context.method_51439(this.textRenderer, this.field_22785, titleX, titleY, 0xFFFFFFFF, true);
        
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;
        
        int antennaTextWidth = textRenderer.method_1727(antennaText);
        int antennaTextX = centerX - antennaTextWidth / 2;
        // Both text lines sit in the gap between the capture slider and the signal buttons; the
        // signal line at centerY + 30 falls between the minus button ending at centerX - 40 and
        // the plus button starting at centerX + 40.
        int antennaTextY = centerY + 15;
        context.method_51433(textRenderer, antennaText, antennaTextX, antennaTextY, antennaTextColor, true);
        
        String signalText = class_2561.method_43471("gui.sw4-radio.signal.label").getString() + ": " + currentSignalStrength;
        int signalTextWidth = textRenderer.method_1727(signalText);
        int signalTextX = centerX - signalTextWidth / 2;
        int signalTextY = centerY + 30;
        context.method_51433(textRenderer, signalText, signalTextX, signalTextY, 0xFFFFFFFF, true);
        
        // Truncates, so 0.999 shows as 99%. The figure tracks the stored volume, which changes
        // only while the channel is on.
        int micPercent = (int)(microphoneVolume * 100);
        String micPercentText = micPercent + "%";
        int micPercentColor = microphoneEnabled ? 0xFF66AAFF : 0xFF888888;
        // The mic slider's left edge is centerX - 100 and it is 25 wide, so adding 12 roughly
        // centers the text under it; centerY + 65 is just below its bottom at centerY + 60.
        int micPercentX = centerX - 100 + 12 - textRenderer.method_1727(micPercentText) / 2;
        int micPercentY = centerY + 65;
        context.method_51433(textRenderer, micPercentText, micPercentX, micPercentY, micPercentColor, true);
        
        int discPercent = (int)(discVolume * 100);
        String discPercentText = discPercent + "%";
        int discPercentColor = discEnabled ? 0xFFFFAA44 : 0xFF888888;
        // Same centering rule under the disc slider, which starts at centerX + 100.
        int discPercentX = centerX + 100 + 12 - textRenderer.method_1727(discPercentText) / 2;
        int discPercentY = centerY + 65;
        context.method_51433(textRenderer, discPercentText, discPercentX, discPercentY, discPercentColor, true);
    }
    
    @Override
    public void method_25393() {
        super.method_25393();
        
        long currentTime = System.currentTimeMillis();
        // Updates at most once every 16 milliseconds; calls closer together than that are skipped
        // without changing lastUpdateTime.
        if (currentTime - lastUpdateTime < 16) return;
        
        float deltaTime = (currentTime - lastUpdateTime) / 1000.0f;
        lastUpdateTime = currentTime;
        
        float targetMicLevel = RadioTransmitterAudioLevelTracker.getMicrophoneLevel(blockPos);
        float targetDiscLevel = RadioTransmitterAudioLevelTracker.getDiscLevel(blockPos);
        
        // With power off or the channel disabled, the target is forced to 0, so the meter falls to
        // empty whatever the tracker reports.
        if (!isPowered || !microphoneEnabled) {
            targetMicLevel = 0.0f;
        }
        if (!isPowered || !discEnabled) {
            targetDiscLevel = 0.0f;
        }
        
        // Rates in full-scale units per second: a meter rises from 0 to 1 in about 0.3 s and falls
        // from 1 to 0 in 0.8 s. For example, after 50 ms it can rise by 0.165 or fall by 0.0625.
        float riseSpeed = 3.3f;
        float fallSpeed = 1.25f;
        
        if (targetMicLevel > micAudioLevel) {
            // min and max stop the step at the target, so the level never overshoots it in either
            // direction.
            micAudioLevel = Math.min(targetMicLevel, micAudioLevel + riseSpeed * deltaTime);
        } else {
            micAudioLevel = Math.max(targetMicLevel, micAudioLevel - fallSpeed * deltaTime);
        }
        
        if (targetDiscLevel > discAudioLevel) {
            discAudioLevel = Math.min(targetDiscLevel, discAudioLevel + riseSpeed * deltaTime);
        } else {
            discAudioLevel = Math.max(targetDiscLevel, discAudioLevel - fallSpeed * deltaTime);
        }
        
        // Clamps to 0..1 so a tracker value outside that range never reaches the meters.
        micAudioLevel = Math.max(0.0f, Math.min(1.0f, micAudioLevel));
        discAudioLevel = Math.max(0.0f, Math.min(1.0f, discAudioLevel));
        
        // The meters are null until method_25426 has built them, so this guards against an update
        // arriving first.
        if (micVolumeMeter != null) {
            micVolumeMeter.value(micAudioLevel);
        }
        if (discVolumeMeter != null) {
            discVolumeMeter.value(discAudioLevel);
        }
    }
    
    @Override
    public void method_25432() {
        super.method_25432();
        // Drops the tracker's stored levels for this block so they are not reused later.
        RadioTransmitterAudioLevelTracker.clearLevels(blockPos);
    }
    
    private void updateAntennaText() {
        // One extra antenna per started 333.3 blocks of range. For example, range 2525 gives
        // ceil(7.58) = 8, and with signal strength 5 the requirement is 13.
        int rangeAntennas = (int) Math.ceil(currentRange / 333.3);
        requiredAntennaCount = currentSignalStrength + rangeAntennas;
        antennaText = class_2561.method_43469("gui.sw4-radio.antenna", currentAntennaCount, requiredAntennaCount).getString();
        // Green when enough antennas are present and red otherwise; the current count comes from
        // the constructor and is never changed here.
        antennaTextColor = currentAntennaCount >= requiredAntennaCount ? 0xFF00FF00 : 0xFFFF0000;
    }
    
    /**
     * Both channels are repainted on every call, so it is safe to call after either toggle. It
     * uses the same color pairs the sliders were built with.
     */
    private void updateSliderColors() {
        micVolumeSlider.fillColor(microphoneEnabled ? 0xFF0066AA : 0xFF666666);
        micVolumeSlider.trackColor(microphoneEnabled ? 0xFF003355 : 0xFF333333);
        micVolumeSlider.handleColor(microphoneEnabled ? 0xFF66AAFF : 0xFF888888, microphoneEnabled ? 0xFF0044AA : 0xFF555555);
        micVolumeSlider.disabled(!microphoneEnabled);
        
        discVolumeSlider.fillColor(discEnabled ? 0xFFAA6600 : 0xFF666666);
        discVolumeSlider.trackColor(discEnabled ? 0xFF553300 : 0xFF333333);
        discVolumeSlider.handleColor(discEnabled ? 0xFFFFAA44 : 0xFF888888, discEnabled ? 0xFFCC6600 : 0xFF555555);
        discVolumeSlider.disabled(!discEnabled);
    }
    
    private void updateSliderStates() {
        frequencySlider.disabled(!isPowered);
        rangeSlider.disabled(!isPowered);
        captureRadiusSlider.disabled(!isPowered);
    }
    
    /**
     * Sends every setting together rather than only the changed one, so each packet fully
     * describes this screen's state for blockPos.
     */
    private void sendUpdate() {
        ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(blockPos, currentFrequency, isPowered, currentRange, 
                                  currentSignalStrength, microphoneEnabled, discEnabled, microphoneVolume, discVolume, captureRadius));
    }
    
    /**
     * Inverse of sliderValueToFrequency; a frequency outside 88 to 108 gives a value outside 0 to
     * 1.
     */
    private static double frequencyToSliderValue(double frequency) {
        return (frequency - 88.0) / 20.0;
    }
    
    /**
     * Linear map from 0 to 1 onto 88 to 108 MHz; 0.25 gives 93.0.
     */
    private static float sliderValueToFrequency(double sliderValue) {
        return (float) (88.0 + sliderValue * 20.0);
    }
}
