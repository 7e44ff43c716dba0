/*
 * A projectile sprite with a free flag. The constructor and release reset it to free, facing
 * right, speed 6, and zero age and bounces, and placing it with setPosition marks it in use again.
 */
import javax.microedition.lcdui.Image;

public class Shot extends Sprite {

    public boolean free;
    public int speed;
    public int age;
    public int bounces;

    public Shot(final Image image, final int frameWidth, final int frameHeight) {
        super(image, frameWidth, frameHeight);
        this.bounces = 0;
        this.release();
    }

    public void release() {
        this.free = true;
        this.facingLeft = false;
        this.speed = 6;
        this.age = 0;
        this.bounces = 0;
    }

    /**
     * Sets the position and clears free. Only release sets free back to true.
     */
    public void setPosition(final int x, final int y) {
        this.free = false;
        super.setPosition(x, y);
    }
}
