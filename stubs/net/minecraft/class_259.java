// Stand-in for Minecraft's VoxelShapes (class_259): shape helpers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_259 {
    static final class_265 FULL_CUBE = new class_265(0, 0, 0, 1, 1, 1);

    /**
     * Lists the boxes side by side, overlaps kept, where Minecraft merges them into one shape.
     */
    public static class_265 method_17786(class_265 first, class_265... others) {
        List<double[]> boxes = new ArrayList<>(first.boxes());
        for (class_265 other : others) {
            boxes.addAll(other.boxes());
        }
        return new class_265(boxes);
    }
}
