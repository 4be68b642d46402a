// Stand-in for Minecraft 1.20.1's VertexConsumerProvider (class_4597): every layer's buffer drops what it is given.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    class class_4598 implements class_4597 {
        @Override public class_4588 getBuffer(class_1921 layer) { return class_4588.DISCARD; }
    }
}
