// Stand-in for Simple Voice Chat's ServerLevel: wraps a Minecraft server world.
package de.maxhenkel.voicechat.api;

public interface ServerLevel {
    /** The Minecraft ServerWorld (net.minecraft.class_3218). */
    Object getServerLevel();
}
