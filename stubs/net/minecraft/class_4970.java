// Stand-in for Minecraft's AbstractBlock (class_4970): a block's behaviour, its settings and the
// base of its states.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.Function;

public abstract class class_4970 {
    protected class_4970(class_2251 settings) {
    }

    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> blockFromSettings) {
        return new MapCodec<>(settings -> blockFromSettings.apply((class_2251) settings));
    }

    protected abstract MapCodec<? extends class_2248> method_53969();

    public abstract class_1792 method_8389();

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.PASS;
    }

    public class_3908 method_17454(class_2680 state, class_1937 world, class_2338 pos) {
        return null;
    }

    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.FULL_CUBE;
    }

    /**
     * Always the outline shape here: the game gives an empty collision shape for blocks whose
     * settings turn collision off, and these settings hold nothing.
     */
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return method_9530(state, world, pos, context);
    }

    /** The stand-in needs none of the settings: the id comes from the registry. */
    public static class class_2251 {
        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_63500(class_5321<class_2248> key) {
            return this;
        }
    }

    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
            super(block, entries);
        }

        public class_2248 getBlock() {
            return owner;
        }

        public boolean method_27852(class_2248 block) {
            return owner == block;
        }

        /** A player's use (right-click) of the block in this state. */
        public class_1269 onUse(class_1937 world, class_1657 player, class_3965 hit) {
            return owner.method_55766((class_2680) this, world, hit.pos(), player, hit);
        }
    }
}
