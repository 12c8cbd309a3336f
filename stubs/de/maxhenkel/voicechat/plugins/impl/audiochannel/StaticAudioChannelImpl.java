// Stand-in for Simple Voice Chat's StaticAudioChannelImpl: each frame goes to the one connection's
// client, wherever that player is; "nobody" hears it once the player has left.
package de.maxhenkel.voicechat.plugins.impl.audiochannel;

import de.maxhenkel.voicechat.api.ServerLevel;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import de.maxhenkel.voicechat.voice.server.Server;

import host.Out;

import java.util.UUID;

import net.minecraft.class_3222;

public class StaticAudioChannelImpl extends AudioChannelImpl implements StaticAudioChannel {
    protected VoicechatConnection connection;

    public StaticAudioChannelImpl(Server server, UUID channelId, ServerLevel level, VoicechatConnection connection) {
        super(server, channelId);
        this.connection = connection;
    }

    @Override
    public void send(byte[] opusData) {
        class_3222 player = (class_3222) connection.getPlayer().getPlayer();
        boolean connected = server.getConnection(player.method_5667()) == connection;
        String name = connected ? player.method_5477().getString() : "nobody";
        Out.line("frame " + categoryName(category) + " to " + name + " level " + level(opusData));
    }
}
