// Stand-in for Minecraft's ServerChunkManager (class_3215): the stand-in has no chunks; a block
// marked for update needs nothing more here.
package net.minecraft;

public class class_3215 {
    /**
     * Does nothing, while the game's sends the changed block to the players watching its chunk.
     */
    public void method_14128(class_2338 pos) {
    }
}
