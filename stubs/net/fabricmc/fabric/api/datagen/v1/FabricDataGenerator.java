// Stand-in for Fabric API's FabricDataGenerator: where generated data would go.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;

public class FabricDataGenerator {
    private final Path outputPath;

    public FabricDataGenerator(Path outputPath) {
        this.outputPath = outputPath;
    }

    public Path getModContentRootPath() {
        return outputPath;
    }
}
