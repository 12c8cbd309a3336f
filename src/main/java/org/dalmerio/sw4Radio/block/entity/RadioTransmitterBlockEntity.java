/*
 * Holds one transmitter's settings: frequency, power flag, range, signal strength, microphone and
 * disc switches and volumes, and capture radius. It saves and loads them through method_11007 and
 * method_11014, and it copies them into RadioManager whenever they change. Each setter clamps its
 * input where it has limits, calls method_5431, and on the guarded side sends a method_8413 update
 * and calls updateRadioManager. The propertyDelegate exposes nine int slots to the screen handler,
 * with floats scaled by 100. Lightning rods stacked above the block are counted and checked
 * against a requirement derived from range and signal strength.
 */
package org.dalmerio.sw4Radio.block.entity;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3913;
import net.minecraft.class_3914;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;
import org.dalmerio.sw4Radio.Sw4Radio;
import org.dalmerio.sw4Radio.audio.AudioPlayerIntegration;
import org.dalmerio.sw4Radio.network.RadioTransmitterSyncPacket;
import org.dalmerio.sw4Radio.radio.RadioManager;
import org.dalmerio.sw4Radio.screen.RadioTransmitterScreenHandler;

/**
 * The class_2338 type argument is the opening data, which getScreenOpeningData fills with this
 * block's own position.
 */
public class RadioTransmitterBlockEntity extends class_2586 implements ExtendedScreenHandlerFactory<class_2338> {
    /**
     * Only setFrequency clamps to 88–108; values read in method_11014 or written through
     * propertyDelegate index 0 are kept as given, apart from the NaN and infinity reset on load.
     */
    private float frequency = 100.0f;
    private boolean powered = true;
    private int range = 50; // 50-5000 блоков
    private int signalStrength = 1; // мощность сигнала (от 1)
    private boolean microphoneEnabled = true;
    private boolean discEnabled = true;
    private float microphoneVolume = 1.0f; // 0-1
    private float discVolume = 1.0f; // 0-1
    private int captureRadius = 5; // радиус захвата микрофона (3-50 блоков)
    
    /**
     * The nine slots are indexed 0–8, and the getter, the setter and method_17389 must agree on
     * that order.
     */
    private final class_3913 propertyDelegate = new class_3913() {
        @Override
        public int method_17390(int index) {
            return switch (index) {
                // Property sync carries 16 bits, so floats travel as hundredths. Index 0 here must
                // stay paired with the division at index 0 in the setter, and the same goes for
                // indices 6 and 7.
                case 0 -> Math.round(frequency * 100.0f);
                // Booleans travel as 1 or 0; the setter treats only exactly 1 as true, so a value
                // of 2 reads back as false.
                case 1 -> powered ? 1 : 0;
                case 2 -> range;
                case 3 -> signalStrength;
                case 4 -> microphoneEnabled ? 1 : 0;
                case 5 -> discEnabled ? 1 : 0;
                // For example, a volume of 0.75 goes out as 75 and comes back as 75 / 100 = 0.75,
                // and a frequency of 101.7 goes out as 10170.
                case 6 -> Math.round(microphoneVolume * 100.0f);
                case 7 -> Math.round(discVolume * 100.0f);
                case 8 -> captureRadius;
                // Indices outside 0–8 read as 0 rather than throwing.
                default -> 0;
            };
        }

        @Override
        public void method_17391(int index, int value) {
            // Writes here set the fields directly, with no clamping, no method_5431 and no
            // updateRadioManager, unlike the public setters; unknown indices are ignored.
            switch (index) {
                case 0 -> frequency = value / 100.0f;
                case 1 -> powered = value == 1;
                case 2 -> range = value;
                case 3 -> signalStrength = value;
                case 4 -> microphoneEnabled = value == 1;
                case 5 -> discEnabled = value == 1;
                case 6 -> microphoneVolume = value / 100.0f;
                case 7 -> discVolume = value / 100.0f;
                case 8 -> captureRadius = value;
            }
        }

        // Must equal the number of cases above, which is nine (indices 0 to 8).
        public int method_17389() {
            return 9;
        }
    };

    public RadioTransmitterBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.RADIO_TRANSMITTER, pos, state);
    }

 
    /**
     * On the guarded side, removing the block drops its RadioManager entry and stops any audio
     * keyed to the same position.
     */
    public void method_11012() {
        super.method_11012();
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            RadioManager.unregisterTransmitter(this.field_11867);
            AudioPlayerIntegration.stopAudio(this.field_11867);
            Sw4Radio.LOGGER.debug("Unregistered transmitter at {} due to block removal", this.field_11867);
        }
    }

    public void method_31662(class_1937 world) {
        super.method_31662(world);
        if (world != null && !world.method_8608() && world instanceof class_3218 serverWorld) {
            // registerTransmitter takes only frequency, range and strength, so updateRadioManager
            // follows it to push the power flag, switches, volumes and capture radius.
            RadioManager.registerTransmitter(serverWorld, this.field_11867, this.frequency, this.range, this.signalStrength);
            this.updateRadioManager();
        }
    }

    /**
     * Each key falls back to the same default as its field initializer, so an entry saved without
     * a key loads as a fresh transmitter would.
     */
    protected void method_11014(class_11368 view) {
        super.method_11014(view);
        this.frequency = view.method_71423("Frequency", 100.0f);
        this.powered = view.method_71433("Powered", true);
        this.range = view.method_71424("Range", 50);
        this.signalStrength = view.method_71424("SignalStrength", 1);
        this.microphoneEnabled = view.method_71433("MicrophoneEnabled", true);
        this.discEnabled = view.method_71433("DiscEnabled", true);
        this.microphoneVolume = view.method_71423("MicrophoneVolume", 1.0f);
        this.discVolume = view.method_71423("DiscVolume", 1.0f);
        this.captureRadius = view.method_71424("CaptureRadius", 5);
        
        // Validate frequency
        if (Float.isNaN(this.frequency) || Float.isInfinite(this.frequency)) {
            this.frequency = 100.0f;
        }
        
        // Re-register on load
        if (this.field_11863 != null && !this.field_11863.method_8608() && this.field_11863 instanceof class_3218 serverWorld) {
            RadioManager.registerTransmitter(serverWorld, this.field_11867, this.frequency, this.range, this.signalStrength);
            this.updateRadioManager();
        }
    }

    /**
     * Writes the same nine keys that method_11014 reads; renaming one key here without the other
     * would make that value reset to its default on reload.
     */
    protected void method_11007(class_11372 view) {
        super.method_11007(view);
        view.method_71464("Frequency", this.frequency);
        view.method_71472("Powered", this.powered);
        view.method_71465("Range", this.range);
        view.method_71465("SignalStrength", this.signalStrength);
        view.method_71472("MicrophoneEnabled", this.microphoneEnabled);
        view.method_71472("DiscEnabled", this.discEnabled);
        view.method_71464("MicrophoneVolume", this.microphoneVolume);
        view.method_71464("DiscVolume", this.discVolume);
        view.method_71465("CaptureRadius", this.captureRadius);
    }

    public class_3913 getPropertyDelegate() {
        return this.propertyDelegate;
    }

    public float getFrequency() {
        return this.frequency;
    }

    public void setFrequency(float frequency) {
        // Clamps to 88–108: 120 becomes 108 and 50 becomes 88.
        this.frequency = Math.max(88.0f, Math.min(108.0f, frequency));
        this.method_5431();
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            // Passes the unchanged state as both the old and the new state.
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
            ((class_3218)this.field_11863).method_14178().method_14128(this.field_11867);
            this.updateRadioManager();
        }
    }

    public boolean isPowered() {
        return this.powered;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
        this.method_5431();
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
            ((class_3218)this.field_11863).method_14178().method_14128(this.field_11867);
            this.updateRadioManager();
        }
    }

    public int getRange() {
        return this.range;
    }

    public void setRange(int range) {
        // Clamps to 50–5000: 10 becomes 50 and 9000 becomes 5000.
        this.range = Math.max(50, Math.min(5000, range));
        this.method_5431();
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
            ((class_3218)this.field_11863).method_14178().method_14128(this.field_11867);
            this.updateRadioManager();
        }
    }

    public int getSignalStrength() {
        return this.signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        // Only a lower bound of 1 applies, so a large strength raises getRequiredLightningRods
        // without limit.
        this.signalStrength = Math.max(1, signalStrength);
        this.method_5431();
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
            ((class_3218)this.field_11863).method_14178().method_14128(this.field_11867);
            this.updateRadioManager();
        }
    }

    public boolean isMicrophoneEnabled() {
        return this.microphoneEnabled;
    }

    public void setMicrophoneEnabled(boolean microphoneEnabled) {
        this.microphoneEnabled = microphoneEnabled;
        this.method_5431();
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
            ((class_3218)this.field_11863).method_14178().method_14128(this.field_11867);
            this.updateRadioManager();
        }
    }

    public boolean isDiscEnabled() {
        return this.discEnabled;
    }

    public void setDiscEnabled(boolean discEnabled) {
        this.discEnabled = discEnabled;
        this.method_5431();
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            // Start or stop audio based on disc enabled state
            if (discEnabled && this.powered) {
                AudioPlayerIntegration.startAudio((class_3218) this.field_11863, this.field_11867, this);
            } else {
                AudioPlayerIntegration.stopAudio(this.field_11867);
            }
            
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
            ((class_3218)this.field_11863).method_14178().method_14128(this.field_11867);
            this.updateRadioManager();
        }
    }

    public float getMicrophoneVolume() {
        return this.microphoneVolume;
    }

    public void setMicrophoneVolume(float microphoneVolume) {
        this.microphoneVolume = Math.max(0.0f, Math.min(1.0f, microphoneVolume));
        this.method_5431();
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            // The volume and capture radius setters skip the method_14128 call that the other
            // setters make.
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
            this.updateRadioManager();
        }
    }

    public float getDiscVolume() {
        return this.discVolume;
    }

    public void setDiscVolume(float discVolume) {
        this.discVolume = Math.max(0.0f, Math.min(1.0f, discVolume));
        this.method_5431();
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
            this.updateRadioManager();
        }
    }

    public int getCaptureRadius() {
        return this.captureRadius;
    }

    public void setCaptureRadius(int captureRadius) {
        // oldValue is kept only for the debug log below.
        int oldValue = this.captureRadius;
        this.captureRadius = Math.max(3, Math.min(50, captureRadius));
        Sw4Radio.LOGGER.debug("Setting capture radius from {} to {} at {}", oldValue, this.captureRadius, this.field_11867);
        this.method_5431();
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
            this.updateRadioManager();
        }
    }

    /**
     * The only place that sends the full set of ten values to RadioManager; setters and both
     * registration paths go through it.
     */
    private void updateRadioManager() {
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            RadioManager.updateTransmitter(this.field_11867, this.frequency, this.range, this.signalStrength, this.powered, this.microphoneEnabled, this.discEnabled, this.microphoneVolume, this.discVolume, this.captureRadius);
        }
    }
    
    public int countLightningRods() {
        // With no world attached the count is 0, so hasEnoughLightningRods then fails whenever at
        // least one rod is required.
        if (this.field_11863 == null) return 0;
        
        int count = 0;
        class_2338 checkPos = this.field_11867.method_10084();
        
        // Проверяем блоки над трансмиттером
        for (int i = 0; i < 256 && checkPos.method_10264() < 320; i++) {
            class_2680 state = this.field_11863.method_8320(checkPos);
            if (state.method_27852(class_2246.field_27171) || 
                state.method_27852(class_2246.field_61384)) {
                count++;
                checkPos = checkPos.method_10084();
            } else {
                break;
            }
        }
        
        return count;
    }
    
    public int getRequiredLightningRods() {
        // Adds one rod per started 333.3 blocks of range: range 50 gives ceil(0.15) = 1, range
        // 1000 gives ceil(3.0003) = 4, and range 5000 gives ceil(15.0015) = 16. With strength 1
        // and range 50, two rods are needed.
        int rangeAntennas = (int) Math.ceil(this.range / 333.3);
        return this.signalStrength + rangeAntennas;
    }
    
    public boolean hasEnoughLightningRods() {
        return this.countLightningRods() >= this.getRequiredLightningRods();
    }

    @Nullable
    public class_2596<class_2602> method_38235() {
        // Builds the update packet from this entity; its payload comes from method_16887 below.
        return class_2622.method_38585(this);
    }

    /**
     * Only six of the nine settings go into this tag; the volumes and capture radius are not
     * included.
     */
    public class_2487 method_16887(class_7225.class_7874 registryLookup) {
        class_2487 nbt = super.method_16887(registryLookup);
        nbt.method_10548("Frequency", this.frequency);
        nbt.method_10556("Powered", this.powered);
        nbt.method_10569("Range", this.range);
        nbt.method_10569("SignalStrength", this.signalStrength);
        nbt.method_10556("MicrophoneEnabled", this.microphoneEnabled);
        nbt.method_10556("DiscEnabled", this.discEnabled);
        return nbt;
    }

    @Nullable
    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
        if (player instanceof class_3222 serverPlayer) {
            if (this.field_11863 instanceof class_3218 serverWorld) {
                // Repeats the load-time NaN and infinity guard and marks the entity dirty only
                // when it had to replace the value.
                float safeFreq = (!Float.isNaN(this.frequency) && !Float.isInfinite(this.frequency)) ? this.frequency : 100.0f;
                if (safeFreq != this.frequency) {
                    this.frequency = safeFreq;
                    this.method_5431();
                }
                // Sends the packet through method_8503().execute with the same six values as
                // method_16887; the volumes and capture radius are not in it.
                serverWorld.method_8503().execute(() -> {
                    ServerPlayNetworking.send(serverPlayer, new RadioTransmitterSyncPacket(this.frequency, this.powered, this.range, this.signalStrength, this.microphoneEnabled, this.discEnabled));
                });
            }
        }
        // The handler is built even when the player is not a class_3222, in which case no sync
        // packet is sent; it receives this block entity and a class_3914 built from the world and
        // position.
        return new RadioTransmitterScreenHandler(syncId, playerInventory, this, class_3914.method_17392(this.field_11863, this.field_11867));
    }

    public class_2338 getScreenOpeningData(class_3222 player) {
        return this.field_11867;
    }

    public class_2561 method_5476() {
        // Uses a translation key, so the displayed title comes from the language files.
        return class_2561.method_43471("container.sw4-radio.radio_transmitter");
    }
}
