/*
 * Registers the two radio screen handler types under the sw4-radio namespace when the class
 * initializes. Each type sends a block position to the client when a screen opens, encoded with
 * the position's packet codec. Its factory then passes the decoded position, named buf here, to
 * the handler's client-side constructor, so both screens know which block they belong to.
 */
package org.dalmerio.sw4Radio.screen;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

public class ModScreenHandlers {
    public static final class_3917<RadioReceiverScreenHandler> RADIO_RECEIVER =
            class_2378.method_10230(class_7923.field_41187, 
                    class_2960.method_60655("sw4-radio", "radio_receiver"),
                    new ExtendedScreenHandlerType<RadioReceiverScreenHandler, class_2338>(
                            (syncId, playerInventory, buf) -> new RadioReceiverScreenHandler(
                                    syncId, 
                                    playerInventory, 
                                    buf
                            ),
                            class_2338.field_48404
                    ));
    
    public static final class_3917<RadioTransmitterScreenHandler> RADIO_TRANSMITTER =
            class_2378.method_10230(class_7923.field_41187, 
                    class_2960.method_60655("sw4-radio", "radio_transmitter"),
                    new ExtendedScreenHandlerType<RadioTransmitterScreenHandler, class_2338>(
                            (syncId, playerInventory, buf) -> new RadioTransmitterScreenHandler(
                                    syncId, 
                                    playerInventory, 
                                    buf
                            ),
                            class_2338.field_48404
                    ));
    
    /**
     * The body is empty: calling it forces class initialization, which runs both static
     * registrations above, so it must be called before either screen type is used.
     */
    public static void initialize() {
    }
}
