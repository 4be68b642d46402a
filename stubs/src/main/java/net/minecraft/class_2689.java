// Stand-in for Minecraft 1.20.1's StateManager (class_2689): every combination of an owner's property values, made once.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class class_2689<O, S extends class_2688<O, S>> {
    private final Map<Map<class_2769<?>, Comparable<?>>, S> states = new HashMap<>();
    private final List<S> all = new ArrayList<>();

    class_2689(O owner, List<class_2769<?>> properties, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        // Properties stay in added order; the game sorts them by name.
        for (class_2769<?> property : properties) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> combo : combos)
                for (Comparable<?> value : property.getValues()) {
                    Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
                    m.put(property, value);
                    next.add(m);
                }
            combos = next;
        }
        for (Map<class_2769<?>, Comparable<?>> combo : combos) {
            S state = factory.apply(owner, java.util.Collections.unmodifiableMap(combo));
            state.manager = this;
            states.put(combo, state);
            all.add(state);
        }
    }

    public S method_11664() { return all.get(0); }

    S with(Map<class_2769<?>, Comparable<?>> values, class_2769<?> property, Object value) {
        Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(property, (Comparable<?>) value);
        S result = states.get(m);
        if (result == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
        return result;
    }

    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        final List<class_2769<?>> properties = new ArrayList<>();

        public class_2690(O owner) { this.owner = owner; }

        /**
         * A repeat is skipped silently; the game throws on duplicate or badly formed names and on
         * properties with under two values.
         */
        public class_2690<O, S> method_11667(class_2769<?>... added) {
            for (class_2769<?> p : added) if (!properties.contains(p)) properties.add(p);
            return this;
        }

        public class_2689<O, S> build(BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) { return new class_2689<>(owner, properties, factory); }
    }
}
