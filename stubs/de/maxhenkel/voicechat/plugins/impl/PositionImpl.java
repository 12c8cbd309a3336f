// Stand-in for Simple Voice Chat's Position implementation: three coordinates.
package de.maxhenkel.voicechat.plugins.impl;

import de.maxhenkel.voicechat.api.Position;

public final class PositionImpl implements Position {
    private final double x;
    private final double y;
    private final double z;

    public PositionImpl(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
