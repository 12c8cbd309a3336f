// Stand-in for Minecraft's World (class_1937): block states (air where none is set) and block
// entities, kept in maps.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
    public final class_5819 field_9229 = class_5819.method_43047();
    protected final Map<class_2338, class_2680> states;
    protected final Map<class_2338, class_2586> blockEntities;
    private final boolean client;

    protected class_1937(boolean client) {
        this(client, new HashMap<>(), new HashMap<>());
    }

    protected class_1937(boolean client, Map<class_2338, class_2680> states, Map<class_2338, class_2586> blockEntities) {
        this.client = client;
        this.states = states;
        this.blockEntities = blockEntities;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    @Override
    public boolean method_8608() {
        return client;
    }

    @Override
    public MinecraftServer method_8503() {
        // Always null here, even for a world made with client false, unlike Minecraft, where a
        // server world gives its server.
        return null;
    }

    /**
     * As the game does: a replaced block's entity is marked removed, and a block that provides an
     * entity gets a new one, which is handed the world.
     */
    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (state.method_27852(class_2246.field_10124)) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        class_2586 oldEntity = blockEntities.get(pos);
        if (oldEntity != null && old.getBlock() != state.getBlock()) {
            removeBlockEntity(pos);
        } else if (oldEntity != null) {
            oldEntity.setCachedState(state);
        }
        if (state.getBlock() instanceof class_2343 provider && !blockEntities.containsKey(pos)) {
            class_2586 entity = provider.method_10123(pos, state);
            if (entity != null) {
                addBlockEntity(entity);
            }
        }
        method_8413(pos, old, state, flags);
        // Returns true even when the state is unchanged, where Minecraft's setBlockState returns
        // false; no neighbour updates or onBlockAdded calls run here.
        return true;
    }

    @Override
    public boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    @Override
    public boolean method_22352(class_2338 pos, boolean drop) {
        // The drop flag is ignored, nothing drops and breaking air still returns true, unlike
        // Minecraft's breakBlock.
        return method_8650(pos, false);
    }

    public void addBlockEntity(class_2586 entity) {
        blockEntities.put(entity.method_11016(), entity);
        entity.method_31662(this);
    }

    public class_2586 removeBlockEntity(class_2338 pos) {
        class_2586 entity = blockEntities.remove(pos);
        if (entity != null) {
            entity.method_11012();
        }
        return entity;
    }

    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }
}
