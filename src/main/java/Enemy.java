/*
 * Holds one enemy: a framed sprite plus a kind code, health and damage chosen from that code, and
 * public flags and timers. The constructor places it, selects frame 0 and marks it active and
 * ready. die (only while ready) and activate both clear active, set dying and start deathTimer at
 * 6. After that, animate keeps active false for as long as dying stays set. width and height
 * record the frame size and back the overridden getWidth and getHeight.
 */
import javax.microedition.lcdui.Image;

public class Enemy extends Sprite {

    public int type;
    public int health;
    public int damage;
    public int phaseTimer;
    public int deathTimer;
    public int width;
    public int height;
    public boolean hovering;
    public boolean lunging;
    public boolean active;
    public boolean hitFlash;
    public boolean ready;
    public boolean dying;
    public int attackState;
    public int hitFlashTimer;
    public int direction;
    public boolean facingRight;

    public Enemy(final Image image, final int frameWidth, final int frameHeight, final int x, final int y, final int kind) {
        super(image, frameWidth, frameHeight);
        this.phaseTimer = 8;
        this.hovering = false;
        this.lunging = false;
        this.attackState = 0;
        this.direction = 1;
        this.type = kind;
        // These copy the frame size, which is also the box size set by the Sprite constructor, so
        // the getters below return the same values.
        this.width = frameWidth;
        this.height = frameHeight;
        this.setPosition(x, y);
        this.setFrame(0);
        this.active = true;
        this.ready = true;
        this.dying = false;
        // Kinds not listed here leave health and damage at zero.
        if (kind == 10) {
            this.health = 3;
            this.damage = 1;
        }
        else if (kind == 11) {
            this.health = 3;
            this.damage = 1;
        }
        else if (kind == 12) {
            this.health = 3;
            this.damage = 1;
        }
        else if (kind == 13) {
            this.health = 4;
            this.damage = 2;
        }
        else if (kind == 14) {
            this.health = 4;
            this.damage = 1;
        }
        else if (kind == 15) {
            this.health = 10;
            this.damage = 1;
        }
        else if (kind == 16) {
            this.health = 4;
            this.damage = 1;
        }
        else if (kind == 17) {
            this.health = 6;
            this.damage = 1;
        }
        else if (kind == 100) {
            this.health = 3;
            this.damage = 1;
        }
        else if (kind == 200) {
            this.health = 10;
            this.damage = 1;
        }
        else if (kind == 300) {
            this.health = 10;
            this.damage = 1;
        }
    }

    public void animate() {
        // A killed enemy stays down while its death plays out.
        this.active = !this.dying;
    }

    /**
     * Takes effect only while ready, which the constructor sets.
     */
    public void die() {
        if (this.ready) {
            this.active = false;
            this.deathTimer = 6;
            this.dying = true;
        }
    }

    /**
     * Unlike die, this ignores ready. It sets health to 2 and moves the enemy to the fixed point
     * 160,174.
     */
    public void activate() {
        // Unlike die, this also changes health and position, so the enemy goes down at the fixed
        // point with 2 health already set.
        this.active = false;
        this.deathTimer = 6;
        this.dying = true;
        this.health = 2;
        this.setPosition(160, 174);
        this.setFrame(0);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
