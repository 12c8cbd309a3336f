/*
 * Packs a hand, a frequency, a volume and a power flag into one payload that CODEC writes to and
 * reads from a class_9129 buffer.
 */
package org.dalmerio.sw4Radio.network;

import net.minecraft.class_1268;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenPortableRadioGuiPacket(class_1268 hand, float frequency, float volume, boolean powered) implements class_8710 {
   public static final class_8710.class_9154<OpenPortableRadioGuiPacket> ID = new class_8710.class_9154(class_2960.method_60655("sw4-radio", "open_portable_radio_gui"));
   /**
    * The first lambda writes and the second reads. Both must handle the fields in the same order,
    * because swapping the two floats would still decode without error but would exchange their
    * values.
    */
   public static final class_9139<class_9129, OpenPortableRadioGuiPacket> CODEC = class_9139.method_56438(
      (value, buf) -> {
         buf.method_10817(value.hand());
         buf.method_52941(value.frequency());
         buf.method_52941(value.volume());
         buf.method_52964(value.powered());
      },
      buf -> new OpenPortableRadioGuiPacket(buf.method_10818(class_1268.class), buf.readFloat(), buf.readFloat(), buf.readBoolean())
   );

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}
