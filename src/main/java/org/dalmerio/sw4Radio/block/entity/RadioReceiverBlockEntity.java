/*
 * Holds one receiver's frequency, volume, power flag and distance, saves and loads them, and
 * mirrors each change into RadioManager. The receiver is registered with RadioManager when a world
 * is attached, and again after loading if a world is already set. method_11012 removes the entry.
 * Each setter clamps its input, marks the entity dirty and, when method_8608 is false, notifies
 * the world, calls method_14128 and updates RadioManager. The four values travel three ways: the
 * save view, the NBT from method_16887, and a four-slot property delegate scaled by 100.
 */
package org.dalmerio.sw4Radio.block.entity;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1937;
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
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;
import org.dalmerio.sw4Radio.Sw4Radio;
import org.dalmerio.sw4Radio.radio.RadioManager;

public class RadioReceiverBlockEntity extends class_2586 implements ExtendedScreenHandlerFactory<class_2338> {
    /**
     * These defaults match the fallbacks used when a key is missing on load or a loaded value is
     * NaN or infinite: 100, 1, true and 15.
     */
    private float frequency = 100.0f;
    private float volume = 1.0f;
    private boolean powered = true;
    private float distance = 15.0f;
    
    /**
     * Property sync carries 16 bits, so floats travel as hundredths; powered is 1 or 0.
     */
    private final class_3913 propertyDelegate = new class_3913() {
        @Override
        public int method_17390(int index) {
            return switch (index) {
                // A frequency of 101.5 becomes 10150, and the setter's top value of 108 gives
                // 10800. Anything finer than a hundredth is lost to rounding.
                case 0 -> Math.round(frequency * 100.0f);
                case 1 -> Math.round(volume * 100.0f);
                case 2 -> powered ? 1 : 0;
                case 3 -> Math.round(distance * 100.0f);
                default -> 0;
            };
        }

        @Override
        public void method_17391(int index, int value) {
            switch (index) {
                // Division undoes the getter's scaling. These writes bypass the setters, so no
                // clamping, dirty mark or RadioManager update happens here.
                case 0 -> frequency = value / 100.0f;
                case 1 -> volume = value / 100.0f;
                // Any value other than 1, such as 2 or -1, reads as unpowered.
                case 2 -> powered = value == 1;
                case 3 -> distance = value / 100.0f;
            }
        }

        @Override
        public int method_17389() {
            // There are four slots, matching cases 0 to 3. Other indices read as 0, and writes to
            // them are ignored.
            return 4;
        }
    };

    public RadioReceiverBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.RADIO_RECEIVER, pos, state);
    }

    @Override
    public void method_11012() {
        super.method_11012();
        // The superclass call always runs first. RadioManager is touched only when a world is set
        // and method_8608 is false.
        if (field_11863 != null && !field_11863.method_8608()) {
            RadioManager.unregisterReceiver(field_11867);
            Sw4Radio.LOGGER.debug("Unregistered receiver at {} due to block removal", field_11867);
        }
    }
    
    @Override
    public void method_31662(class_1937 world) {
        super.method_31662(world);
        // The receiver is registered when the world is attached. registerReceiver takes only the
        // frequency and volume, so the follow-up updates push power and distance as well.
        if (world != null && !world.method_8608() && world instanceof class_3218 serverWorld) {
            RadioManager.registerReceiver(serverWorld, field_11867, frequency, volume);
            RadioManager.updateReceiver(field_11867, frequency, volume, powered);
            RadioManager.updateReceiverDistance(field_11867, distance);
        }
    }

    @Override
    protected void method_11014(class_11368 view) {
        super.method_11014(view);
        // Missing keys fall back to the same defaults as the field initializers.
        frequency = view.method_71423("Frequency", 100.0f);
        volume = view.method_71423("Volume", 1.0f);
        powered = view.method_71433("Powered", true);
        distance = view.method_71423("Distance", 15.0f);
        
        // Validate values to prevent corrupted data
        if (Float.isNaN(frequency) || Float.isInfinite(frequency)) {
            frequency = 100.0f;
        }
        if (Float.isNaN(volume) || Float.isInfinite(volume)) {
            volume = 1.0f;
        }
        if (Float.isNaN(distance) || Float.isInfinite(distance)) {
            distance = 15.0f;
        }
        
        // If a world is already set at load time, the receiver is registered again with the loaded
        // values. Unlike method_31662, this path does not send the distance to RadioManager.
        if (field_11863 != null && !field_11863.method_8608() && field_11863 instanceof class_3218 serverWorld) {
            RadioManager.registerReceiver(serverWorld, field_11867, frequency, volume);
            RadioManager.updateReceiver(field_11867, frequency, volume, powered);
        }
    }

    @Override
    protected void method_11007(class_11372 view) {
        super.method_11007(view);
        // These keys must match the ones read in method_11014, or existing saved data will no
        // longer load into these fields.
        view.method_71464("Frequency", frequency);
        view.method_71464("Volume", volume);
        view.method_71472("Powered", powered);
        view.method_71464("Distance", distance);
    }

    public class_3913 getPropertyDelegate() {
        return propertyDelegate;
    }

    public float getFrequency() {
        return frequency;
    }

    public void setFrequency(float frequency) {
        // The value is clamped to 88..108, so 120 becomes 108 and 50 becomes 88. RadioManager
        // receives the clamped value, not the argument.
        this.frequency = Math.max(88.0f, Math.min(108.0f, frequency));
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            // The current state is passed as both the old and the new state, so the block at this
            // position does not change.
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
            ((class_3218) field_11863).method_14178().method_14128(field_11867);
            RadioManager.updateReceiver(field_11867, this.frequency, volume, powered);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        // Volume is held to 0..1, so -0.5 becomes 0 and 1.5 becomes 1.
        this.volume = Math.max(0.0f, Math.min(1.0f, volume));
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
            ((class_3218) field_11863).method_14178().method_14128(field_11867);
            RadioManager.updateReceiver(field_11867, frequency, this.volume, powered);
        }
    }

    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean powered) {
        // A boolean needs no clamping, but the same dirty mark, notification and RadioManager
        // update run as for the float settings.
        this.powered = powered;
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
            ((class_3218) field_11863).method_14178().method_14128(field_11867);
            RadioManager.updateReceiver(field_11867, frequency, volume, this.powered);
        }
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        // Distance is held to 5..50, so 2 becomes 5. Unlike the other setters, it reaches
        // RadioManager through updateReceiverDistance rather than updateReceiver.
        this.distance = Math.max(5.0f, Math.min(50.0f, distance));
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
            ((class_3218) field_11863).method_14178().method_14128(field_11867);
            RadioManager.updateReceiverDistance(field_11867, this.distance);
        }
    }

    @Nullable
    @Override
    public class_2596<class_2602> method_38235() {
        // The packet is built from this entity, and its data come from method_16887 below.
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registryLookup) {
        // Adds the four values to the superclass NBT under the same keys the save view uses.
        class_2487 nbt = super.method_16887(registryLookup);
        nbt.method_10548("Frequency", frequency);
        nbt.method_10548("Volume", volume);
        nbt.method_10556("Powered", powered);
        nbt.method_10548("Distance", distance);
        return nbt;
    }

    @Nullable
    @Override
    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
        // No screen handler is built; every call returns null.
        return null;
    }

    @Override
    public class_2338 getScreenOpeningData(class_3222 player) {
        // The block position is the extra data handed over when a screen opens through this
        // factory.
        return this.field_11867;
    }

    @Override
    public class_2561 method_5476() {
        // A translation key, so the displayed name comes from the language files.
        return class_2561.method_43471("container.sw4-radio.radio_receiver");
    }
}
