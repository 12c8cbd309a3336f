// Stand-in for Simple Voice Chat's LocationSoundPacket: one Opus frame of a locational channel, as
// LocationalAudioChannelImpl.broadcast hands it to the players in range.
package de.maxhenkel.voicechat.voice.common;

import java.util.UUID;

import net.minecraft.class_243;

public final class LocationSoundPacket {
    private final UUID channelId;
    private final class_243 location;
    private final byte[] data;
    private final float distance;
    private final String category;

    public LocationSoundPacket(UUID channelId, class_243 location, byte[] data, float distance, String category) {
        this.channelId = channelId;
        this.location = location;
        this.data = data;
        this.distance = distance;
        this.category = category;
    }

    public UUID getChannelId() {
        return channelId;
    }

    public class_243 getLocation() {
        return location;
    }

    public byte[] getData() {
        return data;
    }

    public float getDistance() {
        return distance;
    }

    /** The volume category, or null when none was set. */
    public String getCategory() {
        return category;
    }
}
