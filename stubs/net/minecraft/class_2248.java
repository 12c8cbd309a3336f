// Stand-in for Minecraft's Block (class_2248): a block with its default state and its item.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Map;

public class class_2248 extends class_4970 implements class_1935 {
    static final Map<class_2248, class_1792> BLOCK_ITEMS = new HashMap<>();
    private class_2680 defaultState = new class_2680(this, Map.of());

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
    }

    public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new class_265(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return method_54094(class_2248::new);
    }

    public final class_2680 method_9564() {
        return defaultState;
    }

    protected final void setDefaultState(class_2680 state) {
        this.defaultState = state;
    }

    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        // Only returns the state, where Minecraft's onBreak also shows break particles.
        return state;
    }

    @Override
    public class_1792 method_8389() {
        // Gives null for a block with no item, unlike Minecraft, which gives air.
        return BLOCK_ITEMS.get(this);
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.getId(this) + "}";
    }
}
