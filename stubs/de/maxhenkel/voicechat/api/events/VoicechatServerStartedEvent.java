// Stand-in for Simple Voice Chat's VoicechatServerStartedEvent: fired once when the voice chat
// server starts, carrying the server API.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public final class VoicechatServerStartedEvent {
    private final VoicechatServerApi api;

    public VoicechatServerStartedEvent(VoicechatServerApi api) {
        this.api = api;
    }

    public VoicechatServerApi getVoicechat() {
        return api;
    }
}
