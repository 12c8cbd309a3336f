// Stand-in for Minecraft's ParticleEffect (class_2394).
package net.minecraft;

public interface class_2394 {
}
