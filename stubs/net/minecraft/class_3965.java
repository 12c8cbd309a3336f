// Stand-in for Minecraft's BlockHitResult (class_3965): where a player's click hit a block.
package net.minecraft;

public record class_3965(class_243 location, class_2338 pos) {
}
