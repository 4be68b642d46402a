// Stand-in for Minecraft 1.20.1's DefaultedList (class_2371), written from the mod's calls.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E initial;

    private class_2371(List<E> delegate, E initial) {
        this.delegate = delegate;
        this.initial = initial;
    }

    /** A fixed-size list filled with the default value. */
    @SuppressWarnings("unchecked")
    public static <E> class_2371<E> method_10213(int size, E initial) {
        Object[] values = new Object[size];
        Arrays.fill(values, initial);
        return new class_2371<>(Arrays.asList((E[]) values), initial);
    }

    /** A growable list. */
    public static <E> class_2371<E> of() { return new class_2371<>(new ArrayList<>(), null); }

    @Override public E get(int index) { return delegate.get(index); }
    /**
     * A null value is stored in this stub, unlike Minecraft's list, which rejects null in set and
     * add with an exception.
     */
    @Override public E set(int index, E value) { return delegate.set(index, value); }
    @Override public void add(int index, E value) { delegate.add(index, value); }
    @Override public E remove(int index) { return delegate.remove(index); }
    @Override public int size() { return delegate.size(); }

    @Override public void clear() {
        if (initial == null) delegate.clear();
        else for (int i = 0; i < size(); i++) set(i, initial);
    }
}
