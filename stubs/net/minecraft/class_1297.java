// Stand-in for Minecraft's Entity (class_1297): an id, a name, a world and a position.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 implements class_5568, class_1275 {
    private final UUID uuid;
    private final String name;
    private final class_1937 world;
    private double x;
    private double y;
    private double z;
    private boolean sneaking;

    protected class_1297(class_1937 world, UUID uuid, String name) {
        this.world = world;
        this.uuid = uuid;
        this.name = name;
    }

    public class_1937 getWorld() {
        return world;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public double method_5707(class_243 vec) {
        double dx = x - vec.x;
        double dy = y - vec.y;
        double dz = z - vec.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_5715() {
        return sneaking;
    }

    @Override
    public class_2338 method_24515() {
        return class_2338.method_49638(new class_243(x, y, z));
    }

    @Override
    public UUID method_5667() {
        return uuid;
    }

    /**
     * Minecraft's getName prefers a custom name, else the type's name; here it is always the
     * constructor's name.
     */
    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }
}
