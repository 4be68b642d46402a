package com.fenvilix.transport.mixin;

import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_377;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the text renderer's font lookup, so screens can build a renderer for the terminal font. */
@Mixin(class_327.class)
public interface SuicaFontAccessor {
    /**
     * The name must exist in the runtime mappings of the text renderer, or the mixin fails to
     * apply.
     */
    @Accessor("field_1997")
    Function<class_2960, class_377> fenvilix$getFonts();
}
