// Stand-in for Minecraft 1.20.1's PersistentState (class_18), written from the mod's calls.
package net.minecraft;

public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt);

    public void method_80() { dirty = true; }
    public boolean isDirty() { return dirty; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
}
