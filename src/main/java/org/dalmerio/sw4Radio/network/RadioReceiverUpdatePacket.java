/*
 * Carries the same five fields as OpenRadioGuiPacket, in the same order: position, frequency,
 * volume, power and distance. Here they go through a five-field tuple CODEC instead of
 * hand-written lambdas.
 */
package org.dalmerio.sw4Radio.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RadioReceiverUpdatePacket(class_2338 pos, float frequency, float volume, boolean powered, float distance) implements class_8710 {
   public static final class_8710.class_9154<RadioReceiverUpdatePacket> ID = new class_8710.class_9154(class_2960.method_60655("sw4-radio", "radio_receiver_update"));
   /**
    * Three of the fields are floats that use one codec, so only the pair order keeps frequency,
    * volume and distance apart. The constructor reference takes the decoded values in the listed
    * order.
    */
   public static final class_9139<class_9129, RadioReceiverUpdatePacket> CODEC = class_9139.method_56906(
      class_2338.field_48404,
      RadioReceiverUpdatePacket::pos,
      class_9135.field_48552,
      RadioReceiverUpdatePacket::frequency,
      class_9135.field_48552,
      RadioReceiverUpdatePacket::volume,
      class_9135.field_48547,
      RadioReceiverUpdatePacket::powered,
      class_9135.field_48552,
      RadioReceiverUpdatePacket::distance,
      RadioReceiverUpdatePacket::new
   );

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}
