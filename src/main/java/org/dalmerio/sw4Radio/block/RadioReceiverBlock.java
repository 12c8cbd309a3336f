/*
 * Defines a block that carries a RadioReceiverBlockEntity and has a fixed shape built from five
 * boxes. When used, it sends the receiver's stored settings to the player. The use handler reads
 * the block entity at the clicked position. It packs that position, the frequency, volume, power
 * flag and distance into an OpenRadioGuiPacket and sends it through Fabric's ServerPlayNetworking.
 * The block keeps no state of its own, so every value in that packet comes from the block entity.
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
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;
import org.dalmerio.sw4Radio.block.entity.RadioReceiverBlockEntity;
import org.dalmerio.sw4Radio.network.OpenRadioGuiPacket;

public class RadioReceiverBlock extends class_2237 {
    /**
     * method_54094 receives the constructor reference and method_53969 returns the result, so both
     * rely on the constructor taking only the settings object.
     */
    public static final MapCodec<RadioReceiverBlock> CODEC = method_54094(RadioReceiverBlock::new);
    
    // 1. Корпус (главная часть)
    private static final class_265 MAIN_BODY = method_9541(1, 0.75, 5, 15, 8.5, 12);
    
    // 2. Ножки
    private static final class_265 LEGS = method_9541(1.25, 0, 5.25, 14.75, 2, 11.75);
    
    // 3. Основание антенны
    private static final class_265 ANTENNA_BASE = method_9541(1.5, 8.5, 7, 14.5, 9.5, 10);
    
    // 4. Сама антенна (тонкая палочка)
    private static final class_265 ANTENNA = method_9541(2.5, 9.5, 7.75, 4.25, 21.75, 9.35);
    
    // 5. Правая часть (решетка динамика)
    private static final class_265 SPEAKER_GRILL = method_9541(11.5, 8.75, 7.75, 13.75, 10.35, 9.25);
    
    /**
     * The five parts are combined once into a static shape. Both shape overrides below return it,
     * whatever the state or position.
     */
    private static final class_265 SHAPE = class_259.method_17786(MAIN_BODY, LEGS, ANTENNA_BASE, ANTENNA, SPEAKER_GRILL);

    public RadioReceiverBlock(class_4970.class_2251 settings) {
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
        return new RadioReceiverBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // The packet goes out only when method_8608 is false, a RadioReceiverBlockEntity sits at
        // the position and the player is a class_3222. In every other case nothing is sent, yet
        // field_5812 is still returned.
        if (!world.method_8608()) {
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntity instanceof RadioReceiverBlockEntity radioReceiver) {
                if (player instanceof class_3222 serverPlayer) {
                    // The packet carries the values read at this moment. Later changes to the
                    // entity are not in it unless the block is used again.
                    ServerPlayNetworking.send(serverPlayer, new OpenRadioGuiPacket(
                        pos,
                        radioReceiver.getFrequency(),
                        radioReceiver.getVolume(),
                        radioReceiver.isPowered(),
                        radioReceiver.getDistance()
                    ));
                }
            }
        }
        return class_1269.field_5812;
    }
    
    @Nullable
    @Override
    public class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) {
        // The block entity itself acts as the screen factory when it is a
        // RadioReceiverBlockEntity. Any other block entity, or none, gives null.
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity instanceof RadioReceiverBlockEntity radioReceiver) {
            return radioReceiver;
        }
        return null;
    }
}
