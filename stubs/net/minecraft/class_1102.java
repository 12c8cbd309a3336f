// Stand-in for Minecraft's AbstractSoundInstance (class_1102): a sound event with its category,
// volume, position and repeat.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_3414 sound;
    protected final class_3419 category;
    protected final class_5819 random;
    protected float field_5442 = 1.0f;
    protected double field_5439;
    protected double field_5450;
    protected double field_5449;
    protected boolean field_5446;
    protected int field_5451;

    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
        this.sound = sound;
        this.category = category;
        this.random = random;
    }

    @Override
    public class_2960 getId() {
        return sound.id();
    }

    @Override
    public class_3419 getCategory() {
        return category;
    }

    /**
     * Minecraft multiplies this by the volume of the chosen sound file; here the field alone is
     * reported.
     */
    @Override
    public float getVolume() {
        return field_5442;
    }

    @Override
    public double getX() {
        return field_5439;
    }

    @Override
    public double getY() {
        return field_5450;
    }

    @Override
    public double getZ() {
        return field_5449;
    }

    public boolean isRepeatable() {
        return field_5446;
    }
}
