// Stand-in for Minecraft 1.20.1's BlockView (class_1922), written from the mod's calls.
package net.minecraft;

public interface class_1922 extends class_5539 {
    class_2680 method_8320(class_2338 pos);
    class_2586 method_8321(class_2338 pos);
}
