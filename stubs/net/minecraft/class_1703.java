// Stand-in for Minecraft's ScreenHandler (class_1703): a menu of a type, with its synced
// properties.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    private final class_3917<?> type;
    public final int syncId;
    private final List<class_3913> properties = new ArrayList<>();

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.syncId = syncId;
    }

    public class_3917<?> getType() {
        return type;
    }

    protected void method_17360(class_3913 delegate) {
        properties.add(delegate);
    }

    /** As the game syncs a menu each tick: every property reaches the client's copy as 16 bits. */
    public void syncProperties(class_1703 client) {
        for (int d = 0; d < properties.size(); d++) {
            class_3913 from = properties.get(d);
            for (int i = 0; i < from.method_17389(); i++) {
                client.properties.get(d).method_17391(i, (short) from.method_17390(i));
            }
        }
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);
}
