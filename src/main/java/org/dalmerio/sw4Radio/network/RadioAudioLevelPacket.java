/*
 * Pairs a block position with an audio level and a noise level in one payload.
 */
package org.dalmerio.sw4Radio.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RadioAudioLevelPacket(class_2338 pos, float audioLevel, float noiseLevel) implements class_8710 {
   public static final class_8710.class_9154<RadioAudioLevelPacket> ID = new class_8710.class_9154(class_2960.method_60655("sw4-radio", "radio_audio_level"));
   /**
    * Each codec-getter pair is written in the listed order, position first.
    * RadioAudioLevelPacket::new receives the decoded values in that same order, so the pairs must
    * follow the record's component order.
    */
   public static final class_9139<class_9129, RadioAudioLevelPacket> CODEC = class_9139.method_56436(
      class_2338.field_48404,
      RadioAudioLevelPacket::pos,
      class_9135.field_48552,
      RadioAudioLevelPacket::audioLevel,
      class_9135.field_48552,
      RadioAudioLevelPacket::noiseLevel,
      RadioAudioLevelPacket::new
   );

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}
