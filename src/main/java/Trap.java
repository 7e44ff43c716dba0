import javax.microedition.lcdui.Image;

public class Trap extends Sprite {

    public int value;
    public int size;
    public boolean taken;
    public boolean collected;

    /**
     * Single-image sprite. collected stays false until collect is called.
     */
    public Trap(final Image image, final int x, final int y, final int value) {
        super(image);
        this.size = 32;
        this.taken = false;
        this.setPosition(x, y);
        this.value = value;
        this.collected = false;
    }

    public void collect() {
        this.collected = true;
    }
}
