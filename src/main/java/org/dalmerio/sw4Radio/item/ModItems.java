/*
 * Registers the portable receiver item when the class loads and, through initialize, adds it to
 * item group class_7706.field_40197 using Fabric's ItemGroupEvents.
 */
package org.dalmerio.sw4Radio.item;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public class ModItems {
    /**
     * The settings' registry key repeats the "sw4-radio:portable_receiver" id that register builds
     * from its name argument, so a rename needs both strings changed; method_7889 is given 1.
     */
    public static final class_1792 PORTABLE_RADIO_RECEIVER = register(
            "portable_receiver",
            new PortableRadioReceiverItem(new class_1792.class_1793()
                    .method_63686(class_5321.method_29179(class_7924.field_41197, class_2960.method_60655("sw4-radio", "portable_receiver")))
                    .method_7889(1))
    );

    private static class_1792 register(String name, class_1792 item) {
        class_2960 id = class_2960.method_60655("sw4-radio", name);
        return class_2378.method_10230(class_7923.field_41178, id, item);
    }

    public static void initialize() {
        // initialize must run for the item to show in that group; calling it first loads the
        // class, which runs the registration above.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(entries -> entries.method_45421(PORTABLE_RADIO_RECEIVER));
    }
}
