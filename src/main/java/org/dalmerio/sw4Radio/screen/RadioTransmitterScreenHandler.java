/*
 * Backs the radio transmitter screen, which has no item slots and exposes frequency, power, range,
 * signal strength and the microphone and disc switches through a synced property delegate. The
 * server constructor shares the block entity's delegate and a world-bound context. The client
 * constructor, called from the registered factory with the decoded position, gets a fresh delegate
 * and the empty context. Frequency is scaled to hundredths, while range and signal strength are
 * stored unscaled.
 */
package org.dalmerio.sw4Radio.screen;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3913;
import net.minecraft.class_3914;
import net.minecraft.class_3919;

import org.dalmerio.sw4Radio.block.ModBlocks;
import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;

/**
 * Slots: 0 frequency in hundredths (property sync carries 16 bits), 1 powered, 2 range, 3 signal
 * strength, 4 microphone enabled, 5 disc enabled. Flags are stored as 1 or 0. The client allocates
 * 9 slots, which must match the block entity's delegate: the server syncs all of them.
 */
public class RadioTransmitterScreenHandler extends class_1703 {
    private final class_3913 propertyDelegate;
    private final class_3914 context;
    private final class_2338 blockPos;
    
    /**
     * Server-side entry: every getter and setter below goes through the delegate this block entity
     * returns, paired with the entity's position.
     */
    public RadioTransmitterScreenHandler(int syncId, class_1661 playerInventory, RadioTransmitterBlockEntity blockEntity, class_3914 context) {
        this(syncId, playerInventory, blockEntity.getPropertyDelegate(), context, blockEntity.method_11016());
    }
    
    public RadioTransmitterScreenHandler(int syncId, class_1661 playerInventory, class_2338 blockPos) {
        // The client starts from a blank 9-slot delegate, and its values are replaced as the
        // server syncs them.
        this(syncId, playerInventory, new class_3919(9), class_3914.field_17304, blockPos);
    }
    
    private RadioTransmitterScreenHandler(int syncId, class_1661 playerInventory, class_3913 propertyDelegate, class_3914 context, class_2338 blockPos) {
        super(ModScreenHandlers.RADIO_TRANSMITTER, syncId);
        this.propertyDelegate = propertyDelegate;
        this.context = context;
        this.blockPos = blockPos;
        
        // Registers every slot of the delegate for syncing, so the client delegate is filled from
        // the server's values.
        method_17360(propertyDelegate);
    }
    
    public class_2338 getBlockPos() {
        return blockPos;
    }
    
    public float getFrequency() {
        return propertyDelegate.method_17390(0) / 100.0f;
    }

    public boolean isPowered() {
        return propertyDelegate.method_17390(1) == 1;
    }
    
    /**
     * Rounds to hundredths before storing: 101.25f becomes 10125 and reads back as 101.25. A value
     * with more decimal places loses them.
     */
    public void setFrequency(float frequency) {
        propertyDelegate.method_17391(0, Math.round(frequency * 100.0f));
    }
    
    public void setPowered(boolean powered) {
        propertyDelegate.method_17391(1, powered ? 1 : 0);
    }
    
    public int getRange() {
        return propertyDelegate.method_17390(2);
    }
    
    public void setRange(int range) {
        // Unlike frequency, no scaling or rounding is applied, so the int goes into slot 2 as
        // given.
        propertyDelegate.method_17391(2, range);
    }
    
    public int getSignalStrength() {
        return propertyDelegate.method_17390(3);
    }
    
    public void setSignalStrength(int signalStrength) {
        propertyDelegate.method_17391(3, signalStrength);
    }
    
    public boolean isMicrophoneEnabled() {
        // Only a stored 1 counts as enabled; 0 or any other value reads as disabled. The same
        // holds for power and the disc flag.
        return propertyDelegate.method_17390(4) == 1;
    }
    
    public void setMicrophoneEnabled(boolean enabled) {
        propertyDelegate.method_17391(4, enabled ? 1 : 0);
    }

    public boolean isDiscEnabled() {
        return propertyDelegate.method_17390(5) == 1;
    }

    public void setDiscEnabled(boolean enabled) {
        propertyDelegate.method_17391(5, enabled ? 1 : 0);
    }

    
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
    
    @Override
    public boolean method_7597(class_1657 player) {
        // On the client the empty context passes at once. On the server the block must still be a
        // radio transmitter and the player within squared distance 64, or 8 blocks, of its center:
        // 6 blocks gives 36 and keeps the screen open, 10 gives 100 and closes it.
        return context == class_3914.field_17304 || 
               context.method_17396((world, pos) -> {
                    if (world.method_8320(pos).method_27852(ModBlocks.RADIO_TRANSMITTER)) {
                        return player.method_5707(pos.method_46558()) <= 64.0;
                    }
                    return false;
               }, true);
    }
}
