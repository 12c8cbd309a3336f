/*
 * Carries six transmitter settings without a block position: frequency, power, range, signal
 * strength and the microphone and disc toggles. A six-field CODEC encodes them in that order.
 */
package org.dalmerio.sw4Radio.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RadioTransmitterSyncPacket(
   float frequency, boolean powered, int range, int signalStrength, boolean microphoneEnabled, boolean discEnabled
) implements class_8710 {
   public static final class_8710.class_9154<RadioTransmitterSyncPacket> ID = new class_8710.class_9154(class_2960.method_60655("sw4-radio", "radio_transmitter_sync"));
   /**
    * The pairs follow the record components one for one. The two ints share a codec, and so do the
    * three booleans, so reordering pairs within either group would decode silently into the wrong
    * fields.
    */
   public static final class_9139<class_9129, RadioTransmitterSyncPacket> CODEC = class_9139.method_58025(
      class_9135.field_48552,
      RadioTransmitterSyncPacket::frequency,
      class_9135.field_48547,
      RadioTransmitterSyncPacket::powered,
      class_9135.field_49675,
      RadioTransmitterSyncPacket::range,
      class_9135.field_49675,
      RadioTransmitterSyncPacket::signalStrength,
      class_9135.field_48547,
      RadioTransmitterSyncPacket::microphoneEnabled,
      class_9135.field_48547,
      RadioTransmitterSyncPacket::discEnabled,
      RadioTransmitterSyncPacket::new
   );

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}
