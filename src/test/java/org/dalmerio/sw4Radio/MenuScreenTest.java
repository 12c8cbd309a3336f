/*
 * Boots the mod once and joins Alice as the client's player, then opens block menus on the server
 * and reads both the server's side and the client's side. The transmitter test sets the block's
 * state with an update packet and opens the menu. It then checks the sync packet, the client
 * handler and the screen, renders a frame, dumps the widget list, and finally clicks widgets and
 * reads the changed block entity. The receiver test only checks that no menu and no screen appear.
 */
package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.awt.image.BufferedImage;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_332;

import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;
import org.dalmerio.sw4Radio.client.screen.RadioTransmitterScreen;
import org.dalmerio.sw4Radio.network.RadioTransmitterUpdatePacket;
import org.dalmerio.sw4Radio.screen.RadioTransmitterScreenHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The transmitter opened as a screen handler factory; the receiver builds no menu. */
public class MenuScreenTest extends GameTest {
    @BeforeAll
    static void joinClientPlayer() {
        host.join("Alice", 0, 64, 2);
    }

    @Test
    void transmitterMenuOpensFilledBySyncAndItsWidgetsSendUpdates() {
        class_2338 pos = new class_2338(0, 64, 0);
        host.place("sw4-radio:radio_transmitter", pos);
        // The arguments follow transmitterSettings' order: 95 MHz, powered, range 500, strength 2,
        // microphone on, discs off, both volumes 1.0 and capture radius 5.
        ClientPlayNetworking.send(new RadioTransmitterUpdatePacket(pos, 95.0f, true, 500, 2, true, false, 1.0f, 1.0f, 5));

        host.openMenu("Alice", pos);
        assertEquals(List.of("menu sw4-radio:radio_transmitter opened for Alice"), lines("menu "));
        assertEquals(List.of("screen opened: Radio Transmitter (RadioTransmitterScreen)"), lines("screen opened"));
        assertInstanceOf(RadioTransmitterScreenHandler.class, host.player("Alice").field_7512);
        // The sync packet carries only the first six settings; the volumes and the capture radius
        // are not in it.
        assertEquals(List.of("S2C to Alice: RadioTransmitterSyncPacket[frequency=95.0, powered=true, range=500, signalStrength=2, "
                + "microphoneEnabled=true, discEnabled=false]"), lines("S2C to Alice: RadioTransmitterSyncPacket"));
        // The client's handler starts blank; the sync fills it and the open screen.
        RadioTransmitterScreenHandler handler = assertInstanceOf(RadioTransmitterScreenHandler.class, host.client.field_1724.field_7512);
        assertEquals(List.of(95.0f, true, 500, 2, true, false), List.of(handler.getFrequency(), handler.isPowered(),
                handler.getRange(), handler.getSignalStrength(), handler.isMicrophoneEnabled(), handler.isDiscEnabled()));
        assertInstanceOf(RadioTransmitterScreen.class, host.client.field_1755);
        // The server syncs the menu's 9 properties each tick, 16 bits each: the frequency survives.
        host.tick(1);
        // Reading the frequency again after a tick catches a property encoding that would alter
        // 95.0.
        assertEquals(95.0f, handler.getFrequency());
        // The dimmed background is drawn once a frame, as the game's blur allows.
        BufferedImage image = new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB);
        host.client.field_1755.method_25394(new class_332(image), -1, -1, 0);
        assertEquals(0xA0101010, image.getRGB(0, 0));
        host.screen();
        // The frequency slider spans 88 to 108 MHz, so 95 MHz sits at (95 - 88) / 20 = 0.350.
        assertEquals(List.of("  CustomSliderWidget 145,55 136x20 \"Frequency: 95.0 MHz\" value=0.350",
                "  CustomSliderWidget 145,85 136x20 \"Range: 500 blocks\" value=0.091"), lines("  CustomSliderWidget"));

        // Each widget sends the change. Slider value = (mouseX - 149) / 128: the middle is 98 MHz.
        RadioTransmitterBlockEntity entity = (RadioTransmitterBlockEntity) host.world.method_8321(pos);
        // x 213 gives (213 - 149) / 128 = 0.5, and 88 + 0.5 x 20 = 98 MHz.
        host.click(213, 65);
        assertEquals(98.0f, entity.getFrequency());
        host.click(271, 145); // signal +
        // One click on the plus button raises the strength from 2 to 3.
        assertEquals(3, entity.getSignalStrength());
        host.click(213, 125); // power
        // The power button turns the powered transmitter off.
        assertFalse(entity.isPowered());
        host.close();
    }

    @Test
    void receiverBuildsNoMenu() {
        // This position is far from the first test's transmitter at the origin.
        class_2338 pos = new class_2338(1000, 64, 0);
        host.place("sw4-radio:radio_receiver", pos);
        host.openMenu("Alice", pos);
        // The server logs that it refuses, and no screen opens on the client.
        assertEquals(List.of("Radio Receiver builds no menu"), lines("Radio Receiver builds"));
        assertEquals(List.of(), lines("screen opened"));
    }
}
