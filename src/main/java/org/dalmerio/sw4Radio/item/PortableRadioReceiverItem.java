/*
 * Handheld receiver whose frequency, volume and power state live in an NBT compound stored on the
 * item stack under component field_49628. Using the item acts only when world.method_8608() is
 * false. With player.method_5715() true, it re-registers a powered receiver with RadioManager and
 * sends the player a packet carrying the current values. Otherwise it toggles power and registers
 * or unregisters the player. Each setter reads the compound, changes one key and writes the whole
 * compound back.
 */
package org.dalmerio.sw4Radio.item;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.dalmerio.sw4Radio.network.OpenPortableRadioGuiPacket;
import org.dalmerio.sw4Radio.radio.RadioManager;

public class PortableRadioReceiverItem extends class_1792 {
    private static final String KEY_FREQUENCY = "Frequency";
    private static final String KEY_VOLUME = "Volume";
    private static final String KEY_POWERED = "Powered";
    
    /**
     * Returned by the getters when the key is absent, as on a stack with no stored data.
     */
    private static final float DEFAULT_FREQUENCY = 100.0f;
    private static final float DEFAULT_VOLUME = 1.0f;
    private static final boolean DEFAULT_POWERED = false;
    
    public PortableRadioReceiverItem(class_1792.class_1793 settings) {
        super(settings);
    }
    
    @Override
    public class_1269 method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        
        // On this side nothing is changed and nothing is sent.
        if (world.method_8608()) {
            return class_1269.field_5812;
        }
        
        if (player.method_5715()) {
            // The cast assumes every player reaching this point is a class_3222.
            class_3222 serverPlayer = (class_3222) player;
            
            if (isPowered(stack)) {
                RadioManager.registerPortableReceiver(
                    serverPlayer, getFrequency(stack), getVolume(stack)
                );
            }
            
            // The packet is sent whether or not the stack is powered, carrying its current
            // frequency, volume and power flag.
            ServerPlayNetworking.send(serverPlayer, new OpenPortableRadioGuiPacket(hand, getFrequency(stack), getVolume(stack), isPowered(stack)));
        } else {
            boolean wasPowered = isPowered(stack);
            // wasPowered keeps the state from before the toggle: registration follows when it was
            // off, unregistration by the player's UUID when it was on.
            setPowered(stack, !wasPowered);
            
            class_3222 serverPlayer = (class_3222) player;
            if (!wasPowered) {
                RadioManager.registerPortableReceiver(
                    serverPlayer, getFrequency(stack), getVolume(stack)
                );
            } else {
                RadioManager.unregisterPortableReceiver(
                    serverPlayer.method_5667()
                );
            }
        }
        
        return class_1269.field_5812;
    }
    
    private static class_2487 getData(class_1799 stack) {
        // With no component on the stack, field_49302 is used instead, so the getters fall back to
        // their defaults.
        class_9279 component = stack.method_58695(
                class_9334.field_49628,
                class_9279.field_49302
        );
        return component.method_57461();
    }
    
    private static void setData(class_1799 stack, class_2487 nbt) {
        // Replaces the stored component with one built from the given compound.
        stack.method_57379(
                class_9334.field_49628,
                class_9279.method_57456(nbt)
        );
    }
    
    public static float getFrequency(class_1799 stack) {
        class_2487 nbt = getData(stack);
        return nbt.method_10583(KEY_FREQUENCY).orElse(DEFAULT_FREQUENCY);
    }
    
    public static void setFrequency(class_1799 stack, float frequency) {
        class_2487 nbt = getData(stack);
        // Clamped to 88 to 108, so 120 is stored as 108 and 80 as 88; getFrequency itself does not
        // clamp.
        nbt.method_10548(KEY_FREQUENCY, Math.max(88.0f, Math.min(108.0f, frequency)));
        setData(stack, nbt);
    }
    
    public static float getVolume(class_1799 stack) {
        class_2487 nbt = getData(stack);
        return nbt.method_10583(KEY_VOLUME).orElse(DEFAULT_VOLUME);
    }
    
    public static void setVolume(class_1799 stack, float volume) {
        class_2487 nbt = getData(stack);
        // Clamped to 0 to 1, so 1.5 is stored as 1.0 and -0.2 as 0.0.
        nbt.method_10548(KEY_VOLUME, Math.max(0.0f, Math.min(1.0f, volume)));
        setData(stack, nbt);
    }
    
    public static boolean isPowered(class_1799 stack) {
        class_2487 nbt = getData(stack);
        return nbt.method_10577(KEY_POWERED).orElse(DEFAULT_POWERED);
    }
    
    public static void setPowered(class_1799 stack, boolean powered) {
        class_2487 nbt = getData(stack);
        nbt.method_10556(KEY_POWERED, powered);
        setData(stack, nbt);
    }
}
