// Stand-in for Simple Voice Chat's EventRegistration: handed to VoicechatPlugin.registerEvents so
// the plugin can subscribe to events by class.
package de.maxhenkel.voicechat.api.events;

import java.util.function.Consumer;

public interface EventRegistration {
    <T> void registerEvent(Class<T> eventClass, Consumer<T> handler);
}
