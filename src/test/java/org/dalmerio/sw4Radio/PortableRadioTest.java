package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Out;

import java.io.File;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.dalmerio.sw4Radio.client.screen.PortableRadioReceiverScreenSGL;
import org.dalmerio.sw4Radio.item.PortableRadioReceiverItem;
import org.dalmerio.sw4Radio.network.PortableRadioUpdatePacket;
import org.dalmerio.sw4Radio.radio.PortableRadioReceiver;
import org.dalmerio.sw4Radio.radio.RadioManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PortableRadioTest extends GameTest {
    /**
     * Static because BeforeAll sets it; shared by every test, so each test restores Alice's place
     * and inventory.
     */
    private static class_3222 alice;
    private static File voice;

    @BeforeAll
    static void setUp() throws Exception {
        // Alice is the client's player and carries the radio; Bob talks at a transmitter (100 MHz,
        // range 50, strength 1) with the two rods it needs.
        alice = host.join("Alice", 20, 64, 0);
        // Bob stands at the origin beside the transmitter at x 1.
        host.join("Bob", 0, 64, 0);
        transmitter(1, 0, 2);
        voice = tone("voice.wav", 0.2, 0.5);
    }

    @AfterEach
    void emptyInventory() {
        // Each test starts without a radio anywhere on Alice; the next tick drops her receiver.
        for (int slot = 0; slot < alice.method_31548().method_5439(); slot++) {
            alice.method_31548().setStack(slot, class_1799.field_8037);
        }
        host.tick(1);
    }

    private static class_1799 held() {
        return alice.method_5998(class_1268.MAIN_HAND);
    }

    private static UUID id() {
        return alice.method_5667();
    }

    @Test
    void poweredRadioHearsTransmitterAndPlaysNoise() throws Exception {
        host.give("Alice", "sw4-radio:portable_receiver");
        // Not sneaking, so use toggles power.
        host.useItem("Alice", false);
        assertTrue(PortableRadioReceiverItem.isPowered(held()));

        // No signal yet: the noise ramps up and its sync starts the looping static for Alice.
        host.tick(10);
        assertFalse(lines("S2C to Alice: PortableRadioNoiseSyncPacket[playerUuid=" + id() + ", shouldPlayNoise=true").isEmpty());
        // Exactly one start: later syncs while the static stays on do not restart it.
        assertEquals(1, lines("sound start sw4-radio:white_noise player").size());

        host.speak("Bob", voice);
        assertFalse(lines("frame portable_radio to Alice level").isEmpty());
        // Under a clear signal the static eases away, and the last sync stops it.
        host.speak("Bob", tone("long.wav", 1, 0.5));
        assertFalse(lines("sound stop sw4-radio:white_noise player").isEmpty(), "the static plays on");

        // Without signal it comes back; switching off tells the client, and the static stops.
        host.tick(10);
        // Cleared so the count below covers only switching off.
        Out.clear();
        host.useItem("Alice", false);
        assertFalse(PortableRadioReceiverItem.isPowered(held()));
        host.tick(1);
        assertEquals(1, lines("sound stop sw4-radio:white_noise player").size());
    }

    @Test
    void powerToggleRegistersAndUnregisters() {
        host.give("Alice", "sw4-radio:portable_receiver");
        host.useItem("Alice", false);
        PortableRadioReceiver receiver = RadioManager.getPortableReceiver(id());
        assertNotNull(receiver);
        // The stack's defaults: 100 MHz at full volume.
        assertEquals(100.0f, receiver.getFrequency());
        assertEquals(1.0f, receiver.getVolume());
        host.useItem("Alice", false);
        assertNull(RadioManager.getPortableReceiver(id()));
        // Switching off sends exactly one stop sync.
        assertEquals(1, lines("S2C to Alice: PortableRadioNoiseSyncPacket[playerUuid=" + id() + ", shouldPlayNoise=false").size());
        // An unpowered radio in the hand is not picked up by the tick.
        host.tick(1);
        assertNull(RadioManager.getPortableReceiver(id()));
    }

    @Test
    void sneakUseOpensScreenWhoseChangesAreStoredOnTheStack() {
        host.give("Alice", "sw4-radio:portable_receiver");
        // Sneaking use opens the screen and leaves power off.
        host.useItem("Alice", true);
        assertInstanceOf(PortableRadioReceiverScreenSGL.class, host.client.field_1755);
        assertFalse(PortableRadioReceiverItem.isPowered(held()));

        // Frequency slider (x 143, width 140, handle 10) at a quarter: 93 MHz; volume at half; power.
        host.click(180.5, 95);
        // (213 − 148) / 130 = 0.5 volume.
        host.click(213, 135);
        host.click(213, 170);
        // One packet per click.
        assertEquals(3, lines("C2S from Alice: PortableRadioUpdatePacket[").size());
        assertEquals(93.0f, PortableRadioReceiverItem.getFrequency(held()), 0.01f);
        assertEquals(0.5f, PortableRadioReceiverItem.getVolume(held()), 0.01f);
        assertTrue(PortableRadioReceiverItem.isPowered(held()));
        assertEquals(93.0f, RadioManager.getPortableReceiver(id()).getFrequency(), 0.01f);
        host.close();

        // Values out of range from a client are clamped on the stack.
        ClientPlayNetworking.send(new PortableRadioUpdatePacket(class_1268.MAIN_HAND, 120f, 1.5f, true));
        assertEquals(108.0f, PortableRadioReceiverItem.getFrequency(held()));
        assertEquals(1.0f, PortableRadioReceiverItem.getVolume(held()));
        // Power off from the client also removes her receiver.
        ClientPlayNetworking.send(new PortableRadioUpdatePacket(class_1268.MAIN_HAND, 80f, -1f, false));
        assertEquals(88.0f, PortableRadioReceiverItem.getFrequency(held()));
        assertEquals(0.0f, PortableRadioReceiverItem.getVolume(held()));
        assertFalse(PortableRadioReceiverItem.isPowered(held()));
        assertNull(RadioManager.getPortableReceiver(id()));
    }

    @Test
    void tickDropsRadiosThatLeaveAndPicksUpPoweredOnesInTheInventory() throws Exception {
        host.give("Alice", "sw4-radio:portable_receiver");
        host.useItem("Alice", false);
        class_1799 radio = held();
        host.tick(5);
        // Dropping takes the radio out of her inventory; the next tick removes her receiver and
        // stops the static.
        host.drop("Alice");
        host.tick(1);
        assertNull(RadioManager.getPortableReceiver(id()));
        assertEquals(1, lines("sound stop sw4-radio:white_noise player").size());

        // A powered radio anywhere in the inventory counts, with the settings on its stack.
        PortableRadioReceiverItem.setFrequency(radio, 101.0f);
        alice.method_31548().setStack(7, radio);
        host.tick(1);
        PortableRadioReceiver picked = RadioManager.getPortableReceiver(id());
        assertNotNull(picked);
        assertEquals(101.0f, picked.getFrequency());

        // It hears by the player's position: out of the transmitter's range of 50, nothing.
        Out.clear();
        // 59 blocks from the transmitter at x 1, beyond its range of 50.
        host.move("Alice", 60, 64, 0);
        host.speak("Bob", voice);
        assertTrue(lines("frame portable_radio").isEmpty());
        // Back where setUp placed her, since later tests expect her there.
        host.move("Alice", 20, 64, 0);
    }
}
