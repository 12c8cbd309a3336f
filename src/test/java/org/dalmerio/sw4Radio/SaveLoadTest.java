/*
 * Checks that radio settings survive a chunk reload and a damaged save. Settings are changed
 * through update packets, then the host saves and loads the block again. Both the block entity and
 * the manager's registration are compared with what was set. A NaN written into the saved tag must
 * give way to that field's default, while the other fields keep their values.
 */
package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2487;

import org.dalmerio.sw4Radio.block.entity.RadioReceiverBlockEntity;
import org.dalmerio.sw4Radio.network.RadioReceiverUpdatePacket;
import org.dalmerio.sw4Radio.network.RadioTransmitterUpdatePacket;
import org.dalmerio.sw4Radio.radio.RadioManager;
import org.dalmerio.sw4Radio.radio.RadioReceiver;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A chunk reload brings every setting back and registers the radio again with it. */
public class SaveLoadTest extends GameTest {
    @BeforeAll
    static void joinClientPlayer() {
        host.join("Alice", 0, 64, 0);
    }

    /**
     * Reads the block entity's four settings, then the manager's three and its channel's distance,
     * so one comparison covers both sides of a reload.
     */
    private static List<Object> receiverState(class_2338 pos) throws ReflectiveOperationException {
        RadioReceiverBlockEntity e = (RadioReceiverBlockEntity) host.world.method_8321(pos);
        RadioReceiver r = RadioManager.getReceiver(pos);
        return List.of(e.getFrequency(), e.getVolume(), e.isPowered(), e.getDistance(),
                r.getFrequency(), r.getVolume(), r.isPowered(), receiverChannel(pos).getDistance());
    }

    @Test
    void radiosComeBackWithTheirSettingsAndRegisterWithThem() throws Exception {
        class_2338 receiver = new class_2338(0, 64, 0);
        class_2338 transmitter = new class_2338(1000, 64, 0);
        host.place("sw4-radio:radio_receiver", receiver);
        host.place("sw4-radio:radio_transmitter", transmitter);
        host.move("Alice", 0, 64, 0);
        // Alice stands at each radio before sending its packet, since updates from players out of
        // reach change nothing.
        ClientPlayNetworking.send(new RadioReceiverUpdatePacket(receiver, 95.0f, 0.5f, false, 30.0f));
        host.move("Alice", 1000, 64, 0);
        ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(transmitter, 90.0f, false, 700, 3, false, false, 0.25f, 0.75f, 12));
        // Kept to show that the reload leaves a new block entity at the position, not the old one.
        Object before = host.world.method_8321(receiver);

        host.reload(receiver);
        host.reload(transmitter);
        assertNotSame(before, host.world.method_8321(receiver));
        // Switched off stays off in the manager, and the channel keeps the saved distance.
        assertEquals(List.of(95.0f, 0.5f, false, 30.0f, 95.0f, 0.5f, false, 30.0f), receiverState(receiver));
        List<Object> saved = List.of(90.0f, false, 700, 3, false, false, 0.25f, 0.75f, 12);
        assertEquals(List.of(saved, saved), transmitterSettings(transmitter));
    }

    @Test
    void nanValuesFallBackToDefaults() throws Exception {
        class_2338 receiver = new class_2338(2000, 64, 0);
        host.place("sw4-radio:radio_receiver", receiver);
        host.move("Alice", 2000, 64, 0);
        ClientPlayNetworking.send(new RadioReceiverUpdatePacket(receiver, 95.0f, 0.5f, true, 30.0f));
        // The receiver was first set to values other than the defaults, so a default after loading
        // can only come from the NaN fallback.
        class_2487 nbt = host.save(receiver);
        for (String key : List.of("Frequency", "Volume", "Distance")) {
            nbt.method_10548(key, Float.NaN);
        }
        host.load(receiver, nbt);
        // Frequency 100, volume 1 and distance 15 are the defaults, and powered stays true as
        // sent.
        assertEquals(List.of(100.0f, 1.0f, true, 15.0f, 100.0f, 1.0f, true, 15.0f), receiverState(receiver));

        class_2338 transmitter = new class_2338(3000, 64, 0);
        host.place("sw4-radio:radio_transmitter", transmitter);
        host.move("Alice", 3000, 64, 0);
        ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(transmitter, 90.0f, true, 50, 1, true, false, 0.25f, 0.75f, 5));
        nbt = host.save(transmitter);
        // Only Frequency is damaged here, so every other transmitter setting must load as sent.
        nbt.method_10548("Frequency", Float.NaN);
        host.load(transmitter, nbt);
        List<Object> loaded = List.of(100.0f, true, 50, 1, true, false, 0.25f, 0.75f, 5);
        assertEquals(List.of(loaded, loaded), transmitterSettings(transmitter));
    }
}
