/*
 * Packs a hand, a frequency, a volume and a power flag into one payload. CODEC encodes them in
 * that order and hands the decoded values to the record constructor.
 */
package org.dalmerio.sw4Radio.network;

import net.minecraft.class_1268;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record PortableRadioUpdatePacket(class_1268 hand, float frequency, float volume, boolean powered) implements class_8710 {
   public static final class_8710.class_9154<PortableRadioUpdatePacket> ID = new class_8710.class_9154(class_2960.method_60655("sw4-radio", "portable_radio_update"));
   /**
    * The hand travels as its enum ordinal and is rebuilt by indexing class_1268.values(). Ordinal
    * 1 decodes to the second constant, and an index past the end throws
    * ArrayIndexOutOfBoundsException.
    */
   public static final class_9139<class_9129, PortableRadioUpdatePacket> CODEC = class_9139.method_56905(
      class_9135.method_56375(i -> class_1268.values()[i], Enum::ordinal),
      PortableRadioUpdatePacket::hand,
      class_9135.field_48552,
      PortableRadioUpdatePacket::frequency,
      class_9135.field_48552,
      PortableRadioUpdatePacket::volume,
      class_9135.field_48547,
      PortableRadioUpdatePacket::powered,
      PortableRadioUpdatePacket::new
   );

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}
