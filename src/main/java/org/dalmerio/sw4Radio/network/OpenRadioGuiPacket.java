/*
 * Packs a block position with a frequency, a volume, a power flag and a distance into one payload.
 * CODEC writes these five fields in order and reads them back in that same order.
 */
package org.dalmerio.sw4Radio.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenRadioGuiPacket(class_2338 pos, float frequency, float volume, boolean powered, float distance) implements class_8710 {
   public static final class_8710.class_9154<OpenRadioGuiPacket> ID = new class_8710.class_9154(class_2960.method_60655("sw4-radio", "open_radio_gui"));
   public static final class_9139<class_9129, OpenRadioGuiPacket> CODEC = class_9139.method_56438(
      (value, buf) -> {
         buf.method_10807(value.pos());
         buf.method_52941(value.frequency());
         buf.method_52941(value.volume());
         buf.method_52964(value.powered());
         // The distance is written last, after the power flag, so the reader takes it with the
         // final readFloat.
         buf.method_52941(value.distance());
      },
      buf -> new OpenRadioGuiPacket(buf.method_10811(), buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readFloat())
   );

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}
