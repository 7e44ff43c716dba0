import javax.microedition.lcdui.Image;

public class Npc extends Sprite {

    public boolean armed;
    public boolean ready;
    public boolean triggered;
    public int type;
    public int variant;
    public long timestamp;
    public boolean broken;
    public boolean hidden;

    /**
     * Type 5 starts on frame 1 with variant 2. Other types keep frame 0 and variant 0.
     */
    public Npc(final Image image, final int n, final int n2, final int x, final int y, final int type) {
        super(image, n, n2);
        this.type = type;
        if (this.type == 5) {
            this.setFrame2(1);
            this.variant = 2;
        }
        this.setPosition(x, y);
        this.armed = true;
        this.ready = true;
        this.triggered = false;
        this.broken = false;
        this.hidden = false;
    }

    public void trigger() {
        this.armed = true;
        this.ready = false;
        this.triggered = false;
    }

    /**
     * Fires only while ready. trigger clears ready, so activate does nothing after it until ready
     * is set again.
     */
    public void activate() {
        if (this.ready) {
            this.armed = false;
            this.triggered = true;
        }
    }
}
