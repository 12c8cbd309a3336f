// Stand-in for Minecraft's NbtComponent (class_9279): custom data on a stack, copied in and out
// so that it cannot change behind the stack's back.
package net.minecraft;

/**
 * Unlike Minecraft's, equals here is identity, not a comparison of the NBT.
 */
public final class class_9279 {
    public static final class_9279 field_49302 = new class_9279(new class_2487());

    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    public static class_9279 method_57456(class_2487 nbt) {
        return new class_9279(nbt.copy());
    }

    public class_2487 method_57461() {
        return nbt.copy();
    }

    @Override
    public String toString() {
        return nbt.toString();
    }
}
