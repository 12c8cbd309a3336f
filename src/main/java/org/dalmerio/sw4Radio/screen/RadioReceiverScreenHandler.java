/*
 * Backs the radio receiver screen, which has no item slots and shows frequency, volume and power
 * through a synced property delegate. On the server the handler is built from the block entity,
 * using that entity's delegate and a context tied to its world. On the client it gets a fresh
 * three-slot delegate, the empty context and the position decoded from the open packet. The
 * accessors convert between stored integers and floats or flags.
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
import org.dalmerio.sw4Radio.block.entity.RadioReceiverBlockEntity;

/**
 * Slots in the property delegate: 0 frequency and 1 volume in hundredths (property sync carries 16
 * bits), 2 powered as 1 or 0. The client side allocates exactly 3 slots, so the block entity's
 * delegate must use the same order and size.
 */
public class RadioReceiverScreenHandler extends class_1703 {
    private final class_3913 propertyDelegate;
    private final class_3914 context;
    private final class_2338 blockPos;
    
    /**
     * Server-side entry: the screen reads and writes through whatever delegate the block entity
     * returns, paired with the entity's position.
     */
    public RadioReceiverScreenHandler(int syncId, class_1661 playerInventory, RadioReceiverBlockEntity blockEntity, class_3914 context) {
        this(syncId, playerInventory, blockEntity.getPropertyDelegate(), context, blockEntity.method_11016());
    }
    
    public RadioReceiverScreenHandler(int syncId, class_1661 playerInventory, class_2338 blockPos) {
        this(syncId, playerInventory, new class_3919(3), class_3914.field_17304, blockPos);
    }
    
    private RadioReceiverScreenHandler(int syncId, class_1661 playerInventory, class_3913 propertyDelegate, class_3914 context, class_2338 blockPos) {
        super(ModScreenHandlers.RADIO_RECEIVER, syncId);
        this.propertyDelegate = propertyDelegate;
        this.context = context;
        this.blockPos = blockPos;
        
        // Registers the delegate's slots for syncing to the client; without this the client's
        // fresh delegate would keep its zero defaults.
        method_17360(propertyDelegate);
    }
    
    public class_2338 getBlockPos() {
        return blockPos;
    }
    
    public float getFrequency() {
        // Dividing reverses the packing in hundredths, so an unsynced 0 reads as 0.0f.
        return propertyDelegate.method_17390(0) / 100.0f;
    }
    
    public float getVolume() {
        return propertyDelegate.method_17390(1) / 100.0f;
    }
    
    public boolean isPowered() {
        return propertyDelegate.method_17390(2) == 1;
    }
    
    public void setFrequency(float frequency) {
        // Rounds to the nearest hundredth: 98.7f becomes 9870, which getFrequency turns back into
        // 98.7, and any finer digits are lost.
        propertyDelegate.method_17391(0, Math.round(frequency * 100.0f));
    }
    
    public void setVolume(float volume) {
        propertyDelegate.method_17391(1, Math.round(volume * 100.0f));
    }
    
    public void setPowered(boolean powered) {
        propertyDelegate.method_17391(2, powered ? 1 : 0);
    }
    
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
    
    @Override
    public boolean method_7597(class_1657 player) {
        // On the client the context is the empty one, so the check passes at once. On the server
        // the block must still be a radio receiver and the player within squared distance 64, or 8
        // blocks, of its center: 5 blocks away gives 25 and stays open, while 9 gives 81 and
        // closes. If the context yields no world, true is the fallback.
        return context == class_3914.field_17304 || 
               context.method_17396((world, pos) -> {
                    if (world.method_8320(pos).method_27852(ModBlocks.RADIO_RECEIVER)) {
                        return player.method_5707(pos.method_46558()) <= 64.0;
                    }
                    return false;
               }, true);
    }

}
