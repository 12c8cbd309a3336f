// Stand-in for Simple Voice Chat's Position: a point in a world. Made by
// VoicechatServerApi.createPosition (plugins.impl.PositionImpl).
package de.maxhenkel.voicechat.api;

public interface Position {
    double getX();

    double getY();

    double getZ();
}
