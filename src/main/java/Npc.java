/*
 * A framed sprite for a map character with a kind code. Kind 5 starts on frame 1 with variant 2,
 * and other kinds keep frame 0 and variant 0. Construction leaves it active and ready, and remove
 * plus update then take it out for good.
 */
import javax.microedition.lcdui.Image;

public class Npc extends Sprite {

    public boolean active;
    public boolean ready;
    public boolean removed;
    public int kind;
    public int variant;
    public long pickupTime;
    public boolean pickedUp;
    public boolean hidden;

    public Npc(final Image image, final int frameWidth, final int frameHeight, final int x, final int y, final int type) {
        super(image, frameWidth, frameHeight);
        this.kind = type;
        if (this.kind == 5) {
            this.setFrame(1);
            this.variant = 2;
        }
        this.setPosition(x, y);
        this.active = true;
        this.ready = true;
        this.removed = false;
        this.pickedUp = false;
        this.hidden = false;
    }

    public void update() {
        // A rescued NPC, once removed, stays gone.
        this.active = !this.removed;
    }

    /**
     * Fires only while ready, which the constructor sets.
     */
    public void remove() {
        if (this.ready) {
            this.active = false;
            this.removed = true;
        }
    }
}
