// Stand-in for Minecraft 1.20.1's EntityView (class_1924), written from the mod's calls.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public interface class_1924 {
    <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate);
}
