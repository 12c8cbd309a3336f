// Stand-in for Minecraft's BlockPos (class_2338): the position of a block.
package net.minecraft;

public class class_2338 extends class_2382 {
    /**
     * Round-trips through the stub buffer's three-int layout, not the game's packed long.
     */
    public static final class_9139<class_2540, class_2338> field_48404 =
            class_9139.method_56438((pos, buf) -> buf.method_10807(pos), buf -> buf.method_10811());

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public static class_2338 method_49638(class_2374 pos) {
        return new class_2338((int) Math.floor(pos.getX()), (int) Math.floor(pos.getY()), (int) Math.floor(pos.getZ()));
    }

    public class_2338 method_10084() {
        return method_10069(0, 1, 0);
    }

    @Override
    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    public class_243 method_46558() {
        return class_243.method_24953(this);
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + method_10263() + ", y=" + method_10264() + ", z=" + method_10260() + "}";
    }
}
