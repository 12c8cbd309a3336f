// Stand-in for Fabric API's PlayerLookup: the players of a world within view distance (10
// chunks) of a block.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
    private static final int VIEW_DISTANCE = 10;

    /**
     * Fabric asks which players watch the chunk; here a fixed square of 10 chunks each way
     * decides.
     */
    public static Collection<class_3222> tracking(class_3218 world, class_2338 pos) {
        List<class_3222> players = new ArrayList<>();
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            int dx = (player.method_24515().method_10263() >> 4) - (pos.method_10263() >> 4);
            int dz = (player.method_24515().method_10260() >> 4) - (pos.method_10260() >> 4);
            if (player.method_51469() == world && Math.abs(dx) <= VIEW_DISTANCE && Math.abs(dz) <= VIEW_DISTANCE) {
                players.add(player);
            }
        }
        return players;
    }
}
