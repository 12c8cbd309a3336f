/*
 * Pairs a block position with a microphone level and a disc level in one payload, encoded in that
 * order.
 */
package org.dalmerio.sw4Radio.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RadioTransmitterAudioLevelPacket(class_2338 pos, float microphoneLevel, float discLevel) implements class_8710 {
   public static final class_8710.class_9154<RadioTransmitterAudioLevelPacket> ID = new class_8710.class_9154(class_2960.method_60655("sw4-radio", "radio_transmitter_audio_level"));
   /**
    * Both levels use the same float codec, so the pair order alone decides which value lands in
    * microphoneLevel and which in discLevel. Keep the pairs matching the record components.
    */
   public static final class_9139<class_9129, RadioTransmitterAudioLevelPacket> CODEC = class_9139.method_56436(
      class_2338.field_48404,
      RadioTransmitterAudioLevelPacket::pos,
      class_9135.field_48552,
      RadioTransmitterAudioLevelPacket::microphoneLevel,
      class_9135.field_48552,
      RadioTransmitterAudioLevelPacket::discLevel,
      RadioTransmitterAudioLevelPacket::new
   );

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}
