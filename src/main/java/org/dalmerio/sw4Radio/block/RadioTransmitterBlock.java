/*
 * Defines the transmitter block, which creates a RadioTransmitterBlockEntity and has a fixed shape
 * made of a base, a post, a top block and four antenna boxes. When used, it reads from the block
 * entity the frequency, power flag, range, signal strength, microphone and disc flags and volumes,
 * and capture radius. It adds a fresh count of lightning rods and the required count, and sends
 * all of these in one OpenRadioTransmitterGuiPacket. When method_9576 runs, the position is first
 * unregistered from RadioManager's transmitters and then the superclass handles the rest.
 */
package org.dalmerio.sw4Radio.block;

import com.mojang.serialization.MapCodec;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;
import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;
import org.dalmerio.sw4Radio.network.OpenRadioTransmitterGuiPacket;
import org.dalmerio.sw4Radio.radio.RadioManager;

public class RadioTransmitterBlock extends class_2237 {
    public static final MapCodec<RadioTransmitterBlock> CODEC = method_54094(RadioTransmitterBlock::new);

    private static final class_265 BASE = method_9541(0, 0, 0, 16, 7, 16);
    private static final class_265 CENTER_POST = method_9541(7, 0, 7, 9, 12, 9);
    private static final class_265 TOP_BLOCK = method_9541(6, 12, 6, 10, 16, 10);
    

    /**
     * The four antenna boxes surround the top of the post, each spanning 16 to 19 in height. They
     * are merged into one shape first, so SHAPE can join them as a single part.
     */
    private static final class_265 ANTENNAS = class_259.method_17786(
        method_9541(9, 16, 5.75, 10.25, 19, 9),
        method_9541(7, 16, 9, 10.25, 19, 10.25),
        method_9541(5.75, 16, 5.75, 9, 19, 7),
        method_9541(5.75, 16, 7, 7, 19, 10.25)
    );

    /**
     * Built once and shared by every state and position, since both shape overrides return it
     * unchanged.
     */
    private static final class_265 SHAPE = class_259.method_17786(BASE, CENTER_POST, TOP_BLOCK, ANTENNAS);

    public RadioTransmitterBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new RadioTransmitterBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        if (!world.method_8608()) {
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntity instanceof RadioTransmitterBlockEntity radioTransmitter) {
                if (player instanceof class_3222 serverPlayer) {
                    // The rod count is computed on each use rather than stored, so the packet
                    // reflects the blocks present right now. The required count is sent alongside
                    // it so the two can be compared.
                    int antennaCount = radioTransmitter.countLightningRods();
                    int requiredAntennas = radioTransmitter.getRequiredLightningRods();
                    
                    // Twelve values are passed by position, so their order has to follow the
                    // packet constructor's parameters.
                    ServerPlayNetworking.send(serverPlayer, new OpenRadioTransmitterGuiPacket(
                        pos,
                        radioTransmitter.getFrequency(),
                        radioTransmitter.isPowered(),
                        radioTransmitter.getRange(),
                        radioTransmitter.getSignalStrength(),
                        radioTransmitter.isMicrophoneEnabled(),
                        radioTransmitter.isDiscEnabled(),
                        antennaCount,
                        requiredAntennas,
                        radioTransmitter.getMicrophoneVolume(),
                        radioTransmitter.getDiscVolume(),
                        radioTransmitter.getCaptureRadius()
                    ));
                }
            }
        }
        // field_5812 is returned on both sides and in every branch, including when nothing was
        // sent.
        return class_1269.field_5812;
    }
    
    @Nullable
    @Override
    public class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) {
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity instanceof RadioTransmitterBlockEntity radioTransmitter) {
            return radioTransmitter;
        }
        return null;
    }
    
    @Override
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        // Unregistering happens only when method_8608 is false and the world is a class_3218. In
        // any other case RadioManager is left untouched.
        if (!world.method_8608() && world instanceof class_3218) {
            RadioManager.unregisterTransmitter(pos);
        }
        // The superclass call runs after unregistering, and its result is what this override
        // returns.
        return super.method_9576(world, pos, state, player);
    }
}
