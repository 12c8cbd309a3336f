// Stand-in for Simple Voice Chat's VoicechatPlugin: what a mod implements to hook into voice chat.
// The stand-in server calls registerEvents once per plugin, in the order the host gives them.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.EventRegistration;

public interface VoicechatPlugin {
    String getPluginId();

    void registerEvents(EventRegistration registration);
}
