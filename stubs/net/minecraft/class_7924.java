// Stand-in for Minecraft's RegistryKeys (class_7924): the keys of the registries.
package net.minecraft;

public class class_7924 {
    public static final class_5321<class_2378<class_1792>> field_41197 = new class_5321<>(class_2960.parse("root"), class_2960.parse("item"));
    public static final class_5321<class_2378<class_2248>> field_41254 = new class_5321<>(class_2960.parse("root"), class_2960.parse("block"));
    public static final class_5321<class_2378<class_1761>> ITEM_GROUP = new class_5321<>(class_2960.parse("root"), class_2960.parse("item_group"));
}
