/*
 * Carries a frequency, a volume and a power flag with no block position. CODEC writes the two
 * floats and then the boolean.
 */
package org.dalmerio.sw4Radio.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RadioReceiverSyncPacket(float frequency, float volume, boolean powered) implements class_8710 {
   public static final class_8710.class_9154<RadioReceiverSyncPacket> ID = new class_8710.class_9154(class_2960.method_60655("sw4-radio", "radio_receiver_sync"));
   /**
    * frequency and volume share a codec, so swapping their pairs would still compile and decode
    * but would exchange the two values.
    */
   public static final class_9139<class_9129, RadioReceiverSyncPacket> CODEC = class_9139.method_56436(
      class_9135.field_48552, RadioReceiverSyncPacket::frequency, class_9135.field_48552, RadioReceiverSyncPacket::volume, class_9135.field_48547, RadioReceiverSyncPacket::powered, RadioReceiverSyncPacket::new
   );

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}
