// Stand-in for Minecraft 1.20.1's BlockWithEntity (class_2237), written from the mod's calls.
package net.minecraft;

public abstract class class_2237 extends class_2248 implements class_2343 {
    protected class_2237(class_4970.class_2251 settings) { super(settings); }

    /** The block entity draws the block, so no model is drawn. */
    @Override public class_2464 method_9604(class_2680 state) { return class_2464.INVISIBLE; }
}
