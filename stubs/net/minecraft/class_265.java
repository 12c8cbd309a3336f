// Stand-in for Minecraft's VoxelShape (class_265): the boxes a shape is made of, in block units.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_265 {
    private final List<double[]> boxes = new ArrayList<>();

    class_265(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        boxes.add(new double[] {minX, minY, minZ, maxX, maxY, maxZ});
    }

    class_265(List<double[]> boxes) {
        this.boxes.addAll(boxes);
    }

    public List<double[]> boxes() {
        return boxes;
    }
}
