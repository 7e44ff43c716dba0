/*
 * A single-image trap sprite placed at x, y with a kind code. cycle starts at 32 and triggered
 * starts false, and update only ever sets active to true.
 */
import javax.microedition.lcdui.Image;

public class Trap extends Sprite {

    public int kind;
    public int cycle;
    public boolean triggered;
    public boolean active;

    /**
     * Single-image sprite. active stays false until update is called.
     */
    public Trap(final Image image, final int x, final int y, final int kind) {
        super(image);
        this.cycle = 32;
        this.triggered = false;
        this.setPosition(x, y);
        this.kind = kind;
        this.active = false;
    }

    public void update() {
        this.active = true;
    }
}
