// Stand-in for Minecraft 1.20.1's screen handler Property (class_3915): an int kept in step from server to client.
package net.minecraft;

public abstract class class_3915 {
    public abstract int method_17407();

    public abstract void method_17404(int value);
}
