// Stand-in for Minecraft 1.20.1's HandledScreens (class_3929): which screen the client shows for each handler type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    static { method_17542(class_3917.GENERIC_3X3, class_480::new); }

    private class_3929() {}

    public static <M extends class_1703, U extends class_437 & class_3936<M>> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
        PROVIDERS.put(type, provider);
    }

    @SuppressWarnings("unchecked")
    static <T extends class_1703> class_437 create(class_3917<?> type, T handler, class_1661 inventory, class_2561 title) {
        class_3930<T, ?> provider = (class_3930<T, ?>) PROVIDERS.get(type);
        // A type with no screen throws here, while Minecraft's HandledScreens only logs a warning
        // and opens nothing.
        if (provider == null) throw new IllegalStateException("No screen registered for " + class_7923.field_41187.getId(type));
        return provider.create(handler, inventory, title);
    }

    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437 & class_3936<T>> {
        U create(T handler, class_1661 inventory, class_2561 title);
    }
}
