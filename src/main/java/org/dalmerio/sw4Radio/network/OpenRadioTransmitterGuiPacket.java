/*
 * Packs twelve transmitter settings into one payload: a block position, frequency, power, range,
 * signal strength, the source toggles, the antenna counts, the source volumes and the capture
 * radius. CODEC writes each field in record order and reads it back in the same order, so the two
 * lambdas must stay in step.
 */
package org.dalmerio.sw4Radio.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenRadioTransmitterGuiPacket(
   class_2338 pos,
   float frequency,
   boolean powered,
   int range,
   int signalStrength,
   boolean microphoneEnabled,
   boolean discEnabled,
   int antennaCount,
   int requiredAntennas,
   float microphoneVolume,
   float discVolume,
   int captureRadius
) implements class_8710 {
   public static final class_8710.class_9154<OpenRadioTransmitterGuiPacket> ID = new class_8710.class_9154(class_2960.method_60655("sw4-radio", "open_radio_transmitter_gui"));
   /**
    * Some neighbouring fields share a type, such as range and signalStrength or antennaCount and
    * requiredAntennas. A misordered write there still decodes without error but hands the values
    * to the wrong components. Any new field must be added at the same position in both lambdas.
    */
   public static final class_9139<class_9129, OpenRadioTransmitterGuiPacket> CODEC = class_9139.method_56438(
      (value, buf) -> {
         buf.method_10807(value.pos());
         buf.method_52941(value.frequency());
         buf.method_52964(value.powered());
         buf.method_53002(value.range());
         buf.method_53002(value.signalStrength());
         buf.method_52964(value.microphoneEnabled());
         buf.method_52964(value.discEnabled());
         buf.method_53002(value.antennaCount());
         buf.method_53002(value.requiredAntennas());
         buf.method_52941(value.microphoneVolume());
         buf.method_52941(value.discVolume());
         buf.method_53002(value.captureRadius());
      },
      buf -> new OpenRadioTransmitterGuiPacket(
         buf.method_10811(),
         buf.readFloat(),
         buf.readBoolean(),
         buf.readInt(),
         buf.readInt(),
         buf.readBoolean(),
         buf.readBoolean(),
         buf.readInt(),
         buf.readInt(),
         buf.readFloat(),
         buf.readFloat(),
         buf.readInt()
      )
   );

   public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
   }
}
