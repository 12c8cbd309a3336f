/*
 * Pairs a block position with a play-noise flag and a volume in one payload, encoded position
 * first, then the flag, then the volume.
 */
package org.dalmerio.sw4Radio.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RadioNoiseSyncPacket(class_2338 pos, boolean shouldPlayNoise, float volume) implements class_8710 {
   public static final class_8710.class_9154<RadioNoiseSyncPacket> ID = new class_8710.class_9154(class_2960.method_60655("sw4-radio", "radio_noise_sync"));
   /**
    * The constructor reference fits only because the three pairs appear in the record's component
    * order. Swapping the boolean and float pairs would no longer match the constructor's
    * parameters.
    */
   public static final class_9139<class_9129, RadioNoiseSyncPacket> CODEC = class_9139.method_56436(
      class_2338.field_48404, RadioNoiseSyncPacket::pos, class_9135.field_48547, RadioNoiseSyncPacket::shouldPlayNoise, class_9135.field_48552, RadioNoiseSyncPacket::volume, RadioNoiseSyncPacket::new
   );

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}
