// Stand-in for Minecraft's JukeboxBlock (class_2387): a jukebox, with whether it holds a record.
package net.minecraft;

public class class_2387 extends class_2248 {
    public static final class_2746 field_11180 = class_2746.of("has_record");

    public class_2387(class_4970.class_2251 settings) {
        super(settings);
        setDefaultState(method_9564().with(field_11180, false));
    }
}
