// Stand-in for Fabric API's FabricDataGenerator: handed to the datagen entrypoint; the mod's
// generates nothing, so it needs no members.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
}
