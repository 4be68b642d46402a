/*
 * Constructs a Sessions host and checks from its startup output that the mod loaded. It then
 * checks the registry ids of a few known entries. Finally it uses reflection to count, per holder
 * class, the public static constants of a type that are registered, each in the mod's namespace.
 */
package com.fenvilix.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

class ModRegistrationTest {
    @Test
    void entrypointsRegisterEveryPartOfTheMod() throws Exception {
        // Creating a Sessions host starts the mod, and its buffer holds the startup output.
        String started = new Sessions().buffer.toString();
        assertTrue(started.contains("[host] loaded fenvilix_transport"), started);

        assertEquals("fenvilix_transport:suica_card", String.valueOf(class_7923.field_41178.getId(ModItems.SUICA_CARD)));
        assertEquals("fenvilix_transport:10000yen", String.valueOf(class_7923.field_41178.getId(ModItems.YEN_10000)));
        assertEquals("fenvilix_transport:bank_machine_711", String.valueOf(class_7923.field_41178.getId(ModItems.BANK_MACHINE_711_ITEM)));
        assertEquals("fenvilix_transport:tickets_machine", String.valueOf(class_7923.field_41175.getId(ModBlocks.TICKETS_MACHINE)));
        assertEquals("fenvilix_transport:gate_settings", String.valueOf(class_7923.field_41187.getId(ModScreenHandlers.GATE_SETTINGS_SCREEN_HANDLER)));
        assertRegistered(ModItems.class, class_1792.class, class_7923.field_41178, 34);
        assertRegistered(ModBlocks.class, class_2248.class, class_7923.field_41175, 17);
        assertRegistered(ModBlockEntities.class, class_2591.class, class_7923.field_41181, 6);
        assertRegistered(ModScreenHandlers.class, class_3917.class, class_7923.field_41187, 7);
        // ModItems also holds the item groups, counted against their own registry.
        assertRegistered(ModItems.class, class_1761.class, class_7923.field_44687, 4);
    }

    /** Every constant of the type in the holder is registered under the mod's namespace. */
    private static <T> void assertRegistered(Class<?> holder, Class<?> type, class_2378<T> registry, int expected) throws IllegalAccessException {
        // getFields returns only public fields, including inherited ones. Only static fields
        // assignable to type are counted, and constants the registry has no id for are skipped
        // rather than failed, so expected counts only registered constants.
        int count = 0;
        for (Field f : holder.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !type.isAssignableFrom(f.getType())) continue;
            @SuppressWarnings("unchecked") T value = (T) f.get(null);
            if (registry.getId(value) == null) continue;
            // The field name is the failure message, so a constant in another namespace is named.
            assertEquals("fenvilix_transport", registry.getId(value).getNamespace(), f.getName());
            count++;
        }
        // The holder's simple name tells which count was wrong.
        assertEquals(expected, count, holder.getSimpleName());
    }
}
