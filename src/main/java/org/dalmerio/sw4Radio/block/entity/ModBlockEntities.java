/*
 * Registers two block entity types under the sw4-radio namespace, one for the receiver and one for
 * the transmitter. Each is tied to a single block from ModBlocks through Fabric's
 * FabricBlockEntityTypeBuilder. Registration runs in the static initializers, so calling the empty
 * initialize method loads the class and performs it. Each builder reads a ModBlocks field, which
 * loads that class first if it is not loaded yet.
 */
package org.dalmerio.sw4Radio.block.entity;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.dalmerio.sw4Radio.block.ModBlocks;

public class ModBlockEntities {
    public static final class_2591<RadioReceiverBlockEntity> RADIO_RECEIVER = 
        class_2378.method_10230(
            class_7923.field_41181,
            class_2960.method_60655("sw4-radio", "radio_receiver"),
            FabricBlockEntityTypeBuilder.create(RadioReceiverBlockEntity::new, 
                ModBlocks.RADIO_RECEIVER).build()
        );

    public static final class_2591<RadioTransmitterBlockEntity> RADIO_TRANSMITTER = 
        class_2378.method_10230(
            class_7923.field_41181,
            class_2960.method_60655("sw4-radio", "radio_transmitter"),
            FabricBlockEntityTypeBuilder.create(RadioTransmitterBlockEntity::new, 
                ModBlocks.RADIO_TRANSMITTER).build()
        );

    public static void initialize() {
    }
}
