/*
 * Reads back, after GameTest has booted the mod, what its entrypoints left in the game's
 * registries, in Fabric's payload and creative tab tables, and in the voice chat host. For each
 * block name, the block, its item, its block entity type and its menu type must share one id. Each
 * payload must be registered in its direction, with a receiver on the receiving side. The second
 * test loads the mod's classes again in a loader that hides Simple Voice Chat, so the availability
 * check must answer false.
 */
package org.dalmerio.sw4Radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1747;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8710;

import org.dalmerio.sw4Radio.block.entity.RadioReceiverBlockEntity;
import org.dalmerio.sw4Radio.block.entity.RadioTransmitterBlockEntity;
import org.dalmerio.sw4Radio.item.PortableRadioReceiverItem;
import org.dalmerio.sw4Radio.network.*;
import org.junit.jupiter.api.Test;

/** What the entrypoints register when the host loads the mod. */
public class ModLoadsTest extends GameTest {
    /**
     * Uses the same namespace as ModBlocks.register, so ids built here match the registered ones.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655("sw4-radio", path);
    }

    @Test
    void modRegistersBlocksItemsTypesSoundPayloadsTabAndCategories() {
        class_2338 pos = new class_2338(0, 64, 0);
        // Each block name maps to the block entity class that its type must create.
        for (var entry : Map.of("radio_receiver", RadioReceiverBlockEntity.class,
                "radio_transmitter", RadioTransmitterBlockEntity.class).entrySet()) {
            // The block item places the block; the block entity type serves it; the menu type exists.
            String name = entry.getKey();
            // This is the registry that ModBlocks.register puts blocks into.
            var block = class_7923.field_41175.get(id(name));
            // The item under the same id must be a block item whose block is this one.
            assertEquals(block, assertInstanceOf(class_1747.class, class_7923.field_41178.get(id(name))).getBlock(), name);
            // Instantiating the type at pos with the block's state from method_9564 must give the
            // mod's block entity class.
            assertInstanceOf(entry.getValue(), class_7923.field_41181.get(id(name)).instantiate(pos, block.method_9564()));
            // The menu type is Fabric's extended kind, which sends extra data to the client when a
            // menu opens.
            assertInstanceOf(ExtendedScreenHandlerType.class, class_7923.field_41187.get(id(name)));
        }
        var portable = assertInstanceOf(PortableRadioReceiverItem.class, class_7923.field_41178.get(id("portable_receiver")));
        // Asking the sound registry for the id of what it holds under white_noise must give
        // white_noise back.
        assertEquals(id("white_noise"), class_7923.field_41172.getId(class_7923.field_41172.get(id("white_noise"))));

        // Client-to-server payloads need a codec that way and a server receiver; server-to-client
        // ones a codec that way and a client receiver.
        for (class_8710.class_9154<?> type : List.of(RadioReceiverUpdatePacket.ID, RadioTransmitterUpdatePacket.ID,
                PortableRadioUpdatePacket.ID)) {
            // The type's name in the message tells which payload failed.
            assertTrue(PayloadTypeRegistry.playC2S().isRegistered(type) && ServerPlayNetworking.hasReceiver(type), type.toString());
        }
        for (class_8710.class_9154<?> type : List.of(PortableRadioNoiseSyncPacket.ID, OpenPortableRadioGuiPacket.ID,
                RadioReceiverSyncPacket.ID, RadioTransmitterSyncPacket.ID, RadioNoiseSyncPacket.ID, OpenRadioGuiPacket.ID,
                RadioAudioLevelPacket.ID, RadioTransmitterAudioLevelPacket.ID, OpenRadioTransmitterGuiPacket.ID)) {
            assertTrue(PayloadTypeRegistry.playS2C().isRegistered(type) && ClientPlayNetworking.hasReceiver(type), type.toString());
        }

        // This is the tab ModBlocks.initialize adds to, and the portable item must be in it too.
        var tab = ItemGroupEvents.entries(class_7706.field_40197);
        assertTrue(tab.containsAll(List.of(class_7923.field_41178.get(id("radio_receiver")),
                class_7923.field_41178.get(id("radio_transmitter")), portable)), tab.toString());
        // These are the categories the mod registered with the host's voice chat.
        var categories = host.voice.getCategories().stream().map(c -> c.getId()).toList();
        assertTrue(categories.containsAll(List.of("radio", "portable_radio")), categories.toString());
    }

    @Test
    void voiceChatCheckAnswersFalseOnAServerWithoutVoiceChat() throws Exception {
        // On the test classpath, Simple Voice Chat is present.
        assertTrue(Sw4Radio.isVoiceChatAvailable());
        // The mod's classes loaded again where Simple Voice Chat's classes cannot be found.
        URL classes = Sw4Radio.class.getProtectionDomain().getCodeSource().getLocation();
        // The new loader reads the mod's classes from the same location, with the test's loader as
        // its parent.
        ClassLoader withoutVoiceChat = new URLClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Refusing every class in that package makes Simple Voice Chat look absent.
                if (name.startsWith("de.maxhenkel.")) throw new ClassNotFoundException(name);
                // Game, library and JDK classes come from the parent, so they are shared with the
                // rest of the test.
                if (!name.startsWith("org.dalmerio.")) return super.loadClass(name, resolve);
                // The mod's own classes are defined here, child first, so their references resolve
                // through this loader. findLoadedClass stops a second definition of a class
                // already loaded, which the JVM would reject.
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : findClass(name);
            }
        };
        // Passing true runs the fresh class's static initialiser.
        Class<?> mod = Class.forName(Sw4Radio.class.getName(), true, withoutVoiceChat);
        // The copy is a different class from Sw4Radio, so its method is called reflectively.
        assertFalse((Boolean) mod.getMethod("isVoiceChatAvailable").invoke(null));
    }
}
