/*
 * Lets the player tune a handheld radio (frequency, volume, power) and pushes every change to the
 * server. The constructor only stores the starting values; method_25426 builds two StyledSliders
 * and a StyledButton from them. Each widget callback first updates its own field, then its label,
 * then calls sendUpdate, which always sends all three current values together with the hand, so
 * one change never drops the others. Frequency is mapped linearly between 88–108 MHz and the
 * slider's 0–1 range. renderContent draws the framed panel and the centered title.
 */
package org.dalmerio.sw4Radio.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.dalmerio.super_gui_lib.client.gui.BaseGuiScreen;
import org.dalmerio.super_gui_lib.client.gui.Surface;
import org.dalmerio.super_gui_lib.client.gui.components.StyledButton;
import org.dalmerio.super_gui_lib.client.gui.components.StyledSlider;
import org.dalmerio.sw4Radio.network.PortableRadioUpdatePacket;

/**
 * SGL version of portable radio receiver screen
 */
@Environment(EnvType.CLIENT)
public class PortableRadioReceiverScreenSGL extends BaseGuiScreen {
    /**
     * Not changed after construction; sent unchanged in every PortableRadioUpdatePacket so the
     * server knows which hand's item to update.
     */
    private final class_1268 hand;
    /**
     * Together with currentVolume and isPowered, this is the screen's only copy of the radio
     * state; every packet is built from these three fields.
     */
    private float currentFrequency;
    private float currentVolume;
    private boolean isPowered;
    
    // UI components
    private StyledSlider frequencySlider;
    private StyledSlider volumeSlider;
    private StyledButton powerButton;
    
    public PortableRadioReceiverScreenSGL(class_1268 hand, float frequency, float volume, boolean powered) {
        super(class_2561.method_43471("item.sw4-radio.portable_receiver"));
        this.hand = hand;
        this.currentFrequency = frequency;
        this.currentVolume = volume;
        this.isPowered = powered;
    }
    
    public static class_437 createScreen(class_1268 hand, float frequency, float volume, boolean powered) {
        return new PortableRadioReceiverScreenSGL(hand, frequency, volume, powered);
    }
    
    @Override
    protected void method_25426() {
        super.method_25426();
        
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;
        
        // Frequency slider
        frequencySlider = new StyledSlider(centerX - 70, centerY - 40, 140, 25,
            class_2561.method_43470(class_2561.method_43471("gui.sw4-radio.frequency.label").getString() + ": " + String.format("%.1f MHz", currentFrequency)));
        // The slider works in 0–1, so the frequency is converted first: 98.0 MHz gives (98 − 88) /
        // 20 = 0.5.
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
        frequencySlider.onChange(value -> {
            // Inverse mapping: a slider value of 0.25 gives 88 + 0.25 × 20 = 93.0 MHz, shown as
            // "93.0 MHz".
            currentFrequency = sliderValueToFrequency(value);
            frequencySlider.setLabel(class_2561.method_43471("gui.sw4-radio.frequency.label").getString() + ": " + String.format("%.1f MHz", currentFrequency));
            // Each onChange call sends one packet, so the server gets an update for every value
            // the slider reports.
            sendUpdate();
        });
        this.method_37063(frequencySlider);
        
        // Volume slider
        volumeSlider = new StyledSlider(centerX - 70, centerY, 140, 25,
            class_2561.method_43470(class_2561.method_43471("gui.sw4-radio.volume.label").getString() + ": " + String.format("%d%%", (int)(currentVolume * 100))));
        // Volume is taken as a 0–1 fraction and used directly as the slider position; the label
        // truncates it, so 0.756 shows as "75%".
        volumeSlider.value(currentVolume);
        volumeSlider.fillColor(0xFF00AA00);
        volumeSlider.trackColor(0xFF003300);
        volumeSlider.handleColor(0xFF66FF66, 0xFF008800);
        volumeSlider.labelColor(0xFF66FF66);
        volumeSlider.valueColor(0xFF00AA00);
        volumeSlider.labelPosition(StyledSlider.LabelPosition.TOP);
        volumeSlider.valuePosition(StyledSlider.ValuePosition.NONE);
        volumeSlider.sliderHeight(4);
        volumeSlider.handleSize(10);
        volumeSlider.onChange(value -> {
            currentVolume = value.floatValue();
            volumeSlider.setLabel(class_2561.method_43471("gui.sw4-radio.volume.label").getString() + ": " + String.format("%d%%", (int)(currentVolume * 100)));
            sendUpdate();
        });
        this.method_37063(volumeSlider);
        
        // Power button
        powerButton = new StyledButton(centerX - 40, centerY + 40, 80, 20, 
            class_2561.method_43471(isPowered ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off"));
        powerButton.surface(isPowered ? Surface.flat(0xFF006600) : Surface.flat(0xFF660000));
        powerButton.onPress(() -> {
            // The local state is flipped first, so the label, the surface color and the packet all
            // use the new value.
            isPowered = !isPowered;
            powerButton.method_25355(class_2561.method_43471(isPowered ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off"));
            powerButton.surface(isPowered ? Surface.flat(0xFF006600) : Surface.flat(0xFF660000));
            sendUpdate();
        });
        this.method_37063(powerButton);
    }
    
    @Override
    protected void renderContent(class_332 context, int mouseX, int mouseY, float delta) {
        // Background panel
        int panelWidth = 240;
        int panelHeight = 140;
        // Centers the 240×140 panel: on a 854-wide screen panelX is (854 − 240) / 2 = 307.
        int panelX = (this.field_22789 - panelWidth) / 2;
        int panelY = (this.field_22790 - panelHeight) / 2;
        
        // The translucent fill is drawn first, then four 1-pixel edge strips on top of it form the
        // border.
        context.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xB0303030);
        context.method_25294(panelX, panelY, panelX + panelWidth, panelY + 1, 0xFF505050);
        context.method_25294(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, 0xFF505050);
        context.method_25294(panelX, panelY, panelX + 1, panelY + panelHeight, 0xFF505050);
        context.method_25294(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, 0xFF505050);
        
        // Title
        int titleX = (this.field_22789 - this.field_22793.method_27525(this.field_22785)) / 2;
        int titleY = panelY + 6;
        context.method_51439(this.field_22793, this.field_22785, titleX, titleY, 0xFFFFFFFF, true);
    }
    
    private void sendUpdate() {
        // Always carries all three values, so the server receives the full state even when only
        // one of them changed.
        ClientPlayNetworking.send(new PortableRadioUpdatePacket(hand, currentFrequency, currentVolume, isPowered));
    }
    
    // Frequency slider conversion: 88-108 MHz -> 0-1
    private static double frequencyToSliderValue(double frequency) {
        return (frequency - 88.0) / 20.0;
    }
    
    /**
     * Inverse of frequencyToSliderValue: 0 gives 88.0 and 1 gives 108.0; values outside 0–1 are
     * not clamped.
     */
    private static float sliderValueToFrequency(double value) {
        return (float) (88.0 + value * 20.0);
    }
}
