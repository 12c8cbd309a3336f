// Stand-in for Minecraft's ClientWorld (class_638): the client's world, which sees the same
// blocks as the server's, as a client in the same game would.
package net.minecraft;

import java.util.Map;

public class class_638 extends class_1937 {
    class_638(Map<class_2338, class_2680> states, Map<class_2338, class_2586> blockEntities) {
        super(true, states, blockEntities);
    }
}
