import javax.microedition.lcdui.Image;

public class Shot extends Sprite {

    public boolean active;
    public int lifetime;
    public int age;
    public int bounces;

    public Shot(final Image image, final int n, final int n2) {
        super(image, n, n2);
        this.bounces = 0;
        this.reset();
    }

    public void reset() {
        this.active = true;
        this.flipped = false;
        this.lifetime = 6;
        this.age = 0;
        this.bounces = 0;
    }

    /**
     * Sets the position and clears active. Only reset sets active back to true.
     */
    public void launch(final int n, final int n2) {
        this.active = false;
        this.setPosition(n, n2);
    }
}
