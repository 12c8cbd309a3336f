// Stand-in for Minecraft's BooleanProperty (class_2746).
package net.minecraft;

public class class_2746 extends class_2769<Boolean> {
    private class_2746(String name) {
        super(name);
    }

    public static class_2746 of(String name) {
        return new class_2746(name);
    }

    /**
     * Throws on a bad value, where Minecraft's parse gives an empty Optional.
     */
    @Override
    public Boolean parse(String value) {
        if (!value.equals("true") && !value.equals("false")) {
            throw new IllegalArgumentException("not a boolean: " + value);
        }
        return Boolean.parseBoolean(value);
    }
}
