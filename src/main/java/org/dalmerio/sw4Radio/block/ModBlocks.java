package org.dalmerio.sw4Radio.block;

import java.util.function.Function;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public class ModBlocks {
    /**
     * Registered during static init, before ModBlockEntities reads them for its block entity
     * types.
     */
    public static final class_2248 RADIO_RECEIVER = register("radio_receiver", RadioReceiverBlock::new);
    /**
     * Declaration order is registration order, and both run the first time this class loads, so
     * initialize or any read of these fields registers them.
     */
    public static final class_2248 RADIO_TRANSMITTER = register("radio_transmitter", RadioTransmitterBlock::new);

    /**
     * Registers the block and its block item under the same "sw4-radio" id; both settings carry a
     * registry key of that id, as the registries require.
     */
    private static class_2248 register(String name, Function<class_4970.class_2251, class_2248> factory) {
        // One id is shared by the block, its item and both registry keys, so renaming it moves all
        // four together.
        class_2960 id = class_2960.method_60655("sw4-radio", name);
        class_2248 block = factory.apply(class_4970.class_2251.method_9637()
                .method_63500(class_5321.method_29179(class_7924.field_41254, id)));
        // The item only holds the block object, which exists by now, so registering the item first
        // is fine.
        class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()
                .method_63686(class_5321.method_29179(class_7924.field_41197, id))
                .method_63685()));
        return class_2378.method_10230(class_7923.field_41175, id, block);
    }

    /**
     * Adds both block items to the creative tab that holds the portable receiver.
     */
    public static void initialize() {
        // Receiver is added first, then transmitter; within the tab they keep that order.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries -> {
            entries.method_45421(RADIO_RECEIVER);
            entries.method_45421(RADIO_TRANSMITTER);
        });
    }
}
