// Stand-in for Minecraft 1.20.1's ItemGroup (class_1761): a creative tab; there is no creative inventory here to show its name, icon or entries.
package net.minecraft;

import java.util.function.Supplier;

public class class_1761 {
    private class_1761() {}

    public static class class_8128 {}

    @FunctionalInterface
    public interface class_7704 {
        void method_45421(class_1935 item);
    }

    @FunctionalInterface
    public interface class_7914 {
        void accept(class_8128 displayContext, class_7704 entries);
    }

    public static class class_7913 {
        /**
         * Ignored here; Minecraft stores the name, icon and entries.
         */
        public class_7913 method_47321(class_2561 displayName) { return this; }
        public class_7913 method_47320(Supplier<class_1799> icon) { return this; }
        public class_7913 method_47317(class_7914 entries) { return this; }
        public class_1761 method_47324() { return new class_1761(); }
    }
}
