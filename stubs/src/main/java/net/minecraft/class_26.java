// Stand-in for Minecraft 1.20.1's PersistentStateManager (class_26): named states, loaded from their saved NBT on first use.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final Map<String, class_18> loaded = new LinkedHashMap<>();
    /**
     * Saved states stay in memory; the game writes each one to a file.
     */
    private final Map<String, class_2487> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            class_2487 nbt = saved.get(id);
            state = nbt != null ? readFunction.apply(nbt.method_10562("data")) : supplier.get();
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** Writes each changed state to its saved NBT. */
    public void save() {
        loaded.forEach((id, state) -> {
            if (!state.isDirty()) return;
            class_2487 file = new class_2487();
            file.method_10566("data", state.method_75(new class_2487()));
            saved.put(id, file);
            state.setDirty(false);
        });
    }

    /** Saves, then forgets the loaded states so the next use reads them back. */
    public void saveAndUnload() {
        save();
        loaded.clear();
    }

    public Map<String, class_2487> savedStates() { return saved; }
}
