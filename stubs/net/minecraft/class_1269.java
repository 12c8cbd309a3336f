// Stand-in for Minecraft's ActionResult (class_1269).
package net.minecraft;

/**
 * Minecraft also has FAIL and CONSUME results.
 */
public interface class_1269 {
    class_9860 field_5812 = new class_9860();
    class_1269 PASS = new class_1269() {
        @Override
        public String toString() {
            return "PASS";
        }
    };

    final class class_9860 implements class_1269 {
        @Override
        public String toString() {
            return "SUCCESS";
        }
    }
}
