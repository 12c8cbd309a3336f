/*
 * Carries ten transmitter settings for the block at pos through a ten-field tuple CODEC:
 * frequency, power, range, signal strength, the source toggles, the source volumes and the capture
 * radius. Unlike OpenRadioTransmitterGuiPacket, it has no antenna counts.
 */
package org.dalmerio.sw4Radio.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RadioTransmitterUpdatePacket(
   class_2338 pos,
   float frequency,
   boolean powered,
   int range,
   int signalStrength,
   boolean microphoneEnabled,
   boolean discEnabled,
   float microphoneVolume,
   float discVolume,
   int captureRadius
) implements class_8710 {
   public static final class_8710.class_9154<RadioTransmitterUpdatePacket> ID = new class_8710.class_9154(class_2960.method_60655("sw4-radio", "radio_transmitter_update"));
   
   /**
    * Every pair is a field codec followed by the getter it encodes, and
    * RadioTransmitterUpdatePacket::new receives the decoded values in the same order. Three int,
    * three boolean and three float pairs share codecs, so a pair misplaced within its type still
    * compiles.
    */
   public static final class_9139<class_9129, RadioTransmitterUpdatePacket> CODEC = class_9139.method_74966(
      class_2338.field_48404,
      RadioTransmitterUpdatePacket::pos,
      class_9135.field_48552,
      RadioTransmitterUpdatePacket::frequency,
      class_9135.field_48547,
      RadioTransmitterUpdatePacket::powered,
      class_9135.field_49675,
      RadioTransmitterUpdatePacket::range,
      class_9135.field_49675,
      RadioTransmitterUpdatePacket::signalStrength,
      class_9135.field_48547,
      RadioTransmitterUpdatePacket::microphoneEnabled,
      class_9135.field_48547,
      RadioTransmitterUpdatePacket::discEnabled,
      class_9135.field_48552,
      RadioTransmitterUpdatePacket::microphoneVolume,
      class_9135.field_48552,
      RadioTransmitterUpdatePacket::discVolume,
      class_9135.field_49675,
      RadioTransmitterUpdatePacket::captureRadius,
      RadioTransmitterUpdatePacket::new
   );

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}
