/*
 * Client-side screen for the radio receiver block at one position, with sliders for frequency,
 * volume and distance and a power toggle. Each control change updates its field, rewrites the
 * control's label and sends all four settings to the server in one RadioReceiverUpdatePacket.
 * Sliders work on 0 to 1, so frequency and distance are converted to and from their real ranges.
 * On each method_25393 call, a volume meter is driven from RadioAudioLevelTracker readings for the
 * same block position, with fast rise and slow fall, and method_25432 clears that tracker entry.
 * The widgets exist only after method_25426 has run.
 */
package org.dalmerio.sw4Radio.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.dalmerio.super_gui_lib.client.gui.BaseGuiScreen;
import org.dalmerio.super_gui_lib.client.gui.Surface;
import org.dalmerio.super_gui_lib.client.gui.components.StyledButton;
import org.dalmerio.super_gui_lib.client.gui.components.StyledSlider;
import org.dalmerio.super_gui_lib.client.gui.components.VolumeMeter;
import org.dalmerio.sw4Radio.client.audio.RadioAudioLevelTracker;
import org.dalmerio.sw4Radio.network.RadioReceiverUpdatePacket;

@Environment(EnvType.CLIENT)
public class RadioReceiverScreenSGL extends BaseGuiScreen {
    /**
     * Fixed for the life of the screen; it is the key for tracker lookups and the target of every
     * update packet.
     */
    private final class_2338 blockPos;
    
    /**
     * The four settings start from the constructor arguments and are changed only by the control
     * callbacks; sendUpdate always sends all four together.
     */
    private float currentFrequency;
    private float currentVolume;
    private boolean isPowered;
    private float currentDistance;
    
    /**
     * Null until method_25426 builds them.
     */
    private StyledSlider frequencySlider;
    private StyledSlider volumeSlider;
    private StyledSlider distanceSlider;
    private StyledButton powerButton;
    private VolumeMeter volumeMeter;
    
    /**
     * The meter value being animated toward the target level, kept in 0 to 1.
     */
    private float displayedLevel = 0.0f;
    /**
     * Starts at 0, so on the first meter update the elapsed time is the whole epoch time, and the
     * level jumps straight to its target because of the Math.min/Math.max caps.
     */
    private long lastUpdateTime = 0;
    
    public RadioReceiverScreenSGL(class_2338 blockPos, float frequency, float volume, boolean powered, float distance) {
        super(class_2561.method_43471("block.sw4-radio.radio_receiver"));
        this.blockPos = blockPos;
        this.currentFrequency = frequency;
        this.currentVolume = volume;
        this.isPowered = powered;
        this.currentDistance = distance;
    }
    
    /**
     * Factory that returns the screen typed as class_437.
     */
    public static class_437 createScreen(class_2338 blockPos, float frequency, float volume, boolean powered, float distance) {
        return new RadioReceiverScreenSGL(blockPos, frequency, volume, powered, distance);
    }
    
    @Override
    protected void method_25426() {
        super.method_25426();
        
        // Every widget is placed relative to the halves of field_22789 and field_22790.
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;
        
        // Frequency slider (88 - 108 MHz = 20 MHz range)
        // Маппим 88-108 MHz на 0-1 (linear)
        this.frequencySlider = new StyledSlider(centerX - 70, centerY - 60, 140, 25,
                class_2561.method_43470(
                        class_2561.method_43471("gui.sw4-radio.frequency.label").getString() + ": " + String.format("%.1f MHz", this.currentFrequency)));
        // For example, 98.0 MHz gives (98 - 88) / 20 = 0.5, so the handle starts in the middle.
        this.frequencySlider.value(frequencyToSliderValue(this.currentFrequency));
        this.frequencySlider.fillColor(0xFF0066FF);
        this.frequencySlider.trackColor(0xFF003366);
        this.frequencySlider.handleColor(0xFF66CCFF, 0xFF0044CC);
        this.frequencySlider.labelColor(0xFF66CCFF);
        this.frequencySlider.valueColor(0xFF0066FF);
        this.frequencySlider.labelPosition(StyledSlider.LabelPosition.TOP);
        this.frequencySlider.valuePosition(StyledSlider.ValuePosition.NONE);
        this.frequencySlider.sliderHeight(4);
        this.frequencySlider.handleSize(10);
        this.frequencySlider.onChange(value -> {
                    // The reverse mapping, so slider 0.25 gives 88 + 5 = 93.0 MHz, shown as "93.0
                    // MHz".
                    this.currentFrequency = sliderValueToFrequency(value);
                    this.frequencySlider.setLabel(
                            class_2561.method_43471("gui.sw4-radio.frequency.label").getString() + ": " + String.format("%.1f MHz", this.currentFrequency));
                    // Sends a packet on every change the slider reports, not only when the drag
                    // ends.
                    sendUpdate();
                });
        this.method_37063(frequencySlider);
        
        this.volumeSlider = new StyledSlider(centerX - 70, centerY - 20, 140, 25,
                class_2561.method_43470(
                        class_2561.method_43471("gui.sw4-radio.volume.label").getString() + ": " + String.format("%d%%", (int)(this.currentVolume * 100))));
        // Volume is already 0 to 1, so it is used as the slider value directly.
        this.volumeSlider.value(this.currentVolume);
        this.volumeSlider.fillColor(0xFF00AA00);
        this.volumeSlider.trackColor(0xFF003300);
        this.volumeSlider.handleColor(0xFF66FF66, 0xFF008800);
        this.volumeSlider.labelColor(0xFF66FF66);
        this.volumeSlider.valueColor(0xFF00AA00);
        this.volumeSlider.labelPosition(StyledSlider.LabelPosition.TOP);
        this.volumeSlider.valuePosition(StyledSlider.ValuePosition.NONE);
        this.volumeSlider.sliderHeight(4);
        this.volumeSlider.handleSize(10);
        this.volumeSlider.onChange(value -> {
                    this.currentVolume = value.floatValue();
                    this.volumeSlider.setLabel(
                            class_2561.method_43471("gui.sw4-radio.volume.label").getString() + ": " + String.format("%d%%", (int)(this.currentVolume * 100)));
                    sendUpdate();
                });
        this.method_37063(volumeSlider);
        
        this.distanceSlider = new StyledSlider(centerX - 70, centerY + 20, 140, 25,
                class_2561.method_43470(
                        class_2561.method_43471("gui.sw4-radio.distance.label").getString() + ": " + String.format("%d blocks", (int)this.currentDistance)));
        // Distance covers 5 to 50 blocks, so 27.5 gives (27.5 - 5) / 45 = 0.5.
        this.distanceSlider.value((this.currentDistance - 5.0f) / 45.0f);
        this.distanceSlider.fillColor(0xFFFF8800);
        this.distanceSlider.trackColor(0xFF663300);
        this.distanceSlider.handleColor(0xFFFFAA44, 0xFFCC6600);
        this.distanceSlider.labelColor(0xFFFFAA44);
        this.distanceSlider.valueColor(0xFFFF8800);
        this.distanceSlider.labelPosition(StyledSlider.LabelPosition.TOP);
        this.distanceSlider.valuePosition(StyledSlider.ValuePosition.NONE);
        this.distanceSlider.sliderHeight(4);
        this.distanceSlider.handleSize(10);
        this.distanceSlider.onChange(value -> {
                    // Inverse of the mapping above: slider 0 gives 5 blocks and slider 1 gives 50.
                    // The label casts to int, so 27.5 shows as "27 blocks".
                    this.currentDistance = 5.0f + value.floatValue() * 45.0f;
                    this.distanceSlider.setLabel(
                            class_2561.method_43471("gui.sw4-radio.distance.label").getString() + ": " + String.format("%d blocks", (int)this.currentDistance));
                    sendUpdate();
                });
        this.method_37063(distanceSlider);
        
        // Display only: it has no callback and is fed from method_25393.
        this.volumeMeter = new VolumeMeter(centerX - 100, centerY + 60, 200, 20, class_2561.method_43470(""));
        this.volumeMeter.value(0.0);
        this.volumeMeter.orientation(VolumeMeter.Orientation.HORIZONTAL);
        this.volumeMeter.gradientColors(0xFF00FF00, 0xFFFFFF00, 0xFFFF0000);
        this.volumeMeter.showLabel(false);
        this.volumeMeter.showValue(false);
        this.method_37063(volumeMeter);
        
        this.powerButton = new StyledButton(centerX - 40, centerY + 90, 80, 20,
                class_2561.method_43471(this.isPowered ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off"));
        // Green when powered and red when off; the press handler below repeats this choice so the
        // colour follows the state.
        this.powerButton.surface(this.isPowered ? Surface.flat(0xFF006600) : Surface.flat(0xFF660000));
        this.powerButton.onPress(() -> {
                    // Toggles the local state first so that the label, the colour and the packet
                    // all show the new value.
                    this.isPowered = !this.isPowered;
                    this.powerButton.method_25355(
                            class_2561.method_43471(this.isPowered ? "gui.sw4-radio.power.on" : "gui.sw4-radio.power.off"));
                    this.powerButton.surface(
                            this.isPowered ? Surface.flat(0xFF006600) : Surface.flat(0xFF660000));
                    sendUpdate();
                });
        this.method_37063(powerButton);
    }
    
    /**
     * Draws a translucent 280 by 240 panel centred on the screen, then four 1-pixel grey edges as
     * a border, then the title centred horizontally with a shadow.
     */
    protected void renderContent(class_332 context, int mouseX, int mouseY, float delta) {
        int panelWidth = 280;
        int panelHeight = 240;
        int panelX = (this.field_22789 - panelWidth) / 2;
        int panelY = (this.field_22790 - panelHeight) / 2;
        
        context.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xB0303030);
        context.method_25294(panelX, panelY, panelX + panelWidth, panelY + 1, 0xFF505050);
        context.method_25294(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, 0xFF505050);
        context.method_25294(panelX, panelY, panelX + 1, panelY + panelHeight, 0xFF505050);
        context.method_25294(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, 0xFF505050);
        
        // The measured text width is subtracted before halving, so the text's centre lines up with
        // the screen's centre.
        int titleX = (this.field_22789 - this.field_22793.method_27525(this.field_22785)) / 2;
        int titleY = panelY + 10;
        context.method_51439(this.field_22793, this.field_22785, titleX, titleY, 0xFFFFFFFF, true);
    }
    
    @Override
    public void method_25393() {
        super.method_25393();
        
        // Обновляем VU-метр с плавной анимацией
        long currentTime = System.currentTimeMillis();
        // Returns early when less than 16 ms have passed, and leaves lastUpdateTime unchanged so
        // the skipped time counts toward the next delta.
        if (currentTime - lastUpdateTime < 16) { // ~60 FPS
            return;
        }
        
        // Elapsed seconds since the last accepted update; it scales the rise and fall steps so the
        // speed does not depend on how often this is called.
        float deltaTime = (currentTime - lastUpdateTime) / 1000.0f;
        lastUpdateTime = currentTime;
        
        // Получаем уровень аудио и уровень шума
        float audioLevel = RadioAudioLevelTracker.getAudioLevel(blockPos);
        // Both readings are keyed by this screen's block position.
        float noiseLevel = RadioAudioLevelTracker.getNoiseLevel(blockPos);
        
        // Добавляем шумовую составляющую к уровню
        float targetLevel = Math.min(1.0f, audioLevel + (noiseLevel * 0.3f));
        
        // Если радио выключено, всегда показываем 0
        if (!isPowered) {
            // Only the target drops to 0 here, so the meter still falls smoothly through the decay
            // branch instead of snapping.
            targetLevel = 0.0f;
        }
        
        // Анимация: быстрое нарастание (около 0.3 секунды до 1.0)
        if (targetLevel > displayedLevel) {
            float riseSpeed = 3.3f;
            // At 3.3 per second with a 0.05 s delta, the level rises by 0.165 per update and never
            // overshoots the target.
            displayedLevel = Math.min(targetLevel, displayedLevel + riseSpeed * deltaTime);
        } else {
            // Очень медленное затухание (~0.8 секунды до нуля)
            // 1.0 / 0.8 = 1.25 единицы в секунду
            float fallSpeed = 1.25f;
            // At 1.25 per second with a 0.05 s delta, the level falls by 0.0625 per update and
            // never goes below the target.
            displayedLevel = Math.max(targetLevel, displayedLevel - fallSpeed * deltaTime);
        }
        
        // Ограничиваем значение
        displayedLevel = Math.max(0.0f, Math.min(1.0f, displayedLevel));
        
        // Обновляем VU-метр
        if (volumeMeter != null) {
            // The meter is null until method_25426 has built it.
            volumeMeter.value(displayedLevel);
        }
    }
    
    @Override
    public void method_25432() {
        super.method_25432();
        
        // Очищаем данные уровня аудио при закрытии GUI
        RadioAudioLevelTracker.clearAudioLevel(blockPos);
    }
    
    /**
     * Sends the whole current state rather than just the changed value, so the server receives one
     * consistent snapshot per change.
     */
    private void sendUpdate() {
        ClientPlayNetworking.send(new RadioReceiverUpdatePacket(
                blockPos, currentFrequency, currentVolume, isPowered, currentDistance));
    }
    
    // Маппим 88-108 MHz на 0-1 (linear)
    private static double frequencyToSliderValue(double frequency) {
        // The slider value is not clamped, so frequencies outside 88 to 108 map to values outside
        // 0 to 1.
        return (frequency - 88.0) / 20.0;
    }
    
    private static float sliderValueToFrequency(double sliderValue) {
        // Turns the slider value back into MHz; 0 gives 88 and 1 gives 108.
        return (float)(88.0 + sliderValue * 20.0);
    }
}
