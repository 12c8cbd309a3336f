/*
 * Ties a play-noise flag and a volume to a player, identified by UUID, in one payload encoded by a
 * four-field CODEC. The final lambda rebuilds the UUID from the two halves in the order they were
 * written, most significant first, which is the order the UUID constructor takes them. Swapping
 * the two halves would rebuild a different UUID.
 */
package org.dalmerio.sw4Radio.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record PortableRadioNoiseSyncPacket(UUID playerUuid, boolean shouldPlayNoise, float volume) implements class_8710 {
   public static final class_8710.class_9154<PortableRadioNoiseSyncPacket> ID = new class_8710.class_9154(class_2960.method_60655("sw4-radio", "portable_radio_noise_sync"));
   // The player UUID is sent as its two 64-bit halves
   public static final class_9139<class_9129, PortableRadioNoiseSyncPacket> CODEC = class_9139.method_56905(
      class_9135.field_54505,
      p -> p.playerUuid.getMostSignificantBits(),
      class_9135.field_54505,
      p -> p.playerUuid.getLeastSignificantBits(),
      class_9135.field_48547,
      PortableRadioNoiseSyncPacket::shouldPlayNoise,
      class_9135.field_48552,
      PortableRadioNoiseSyncPacket::volume,
      (msb, lsb, noise, vol) -> new PortableRadioNoiseSyncPacket(new UUID(msb, lsb), noise, vol)
   );

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}
