// Stand-in for Fabric API's FabricItemGroupEntries: the items a creative tab shows, in order.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1935;

public class FabricItemGroupEntries implements class_1761.class_7704 {
    private final List<class_1792> items = new ArrayList<>();

    @Override
    public void method_45421(class_1935 item) {
        items.add(item.method_8389());
    }

    public List<class_1792> items() {
        return items;
    }
}
