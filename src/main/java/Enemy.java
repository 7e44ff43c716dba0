import javax.microedition.lcdui.Image;

public class Enemy extends Sprite {

    public int kind;
    public int health;
    public int speed;
    public int fallSpeed;
    public int stunTimer;
    public int startX;
    public int startY;
    public boolean dying;
    public boolean hidden;
    public boolean active;
    public boolean canAttack;
    public boolean ready;
    public boolean stunned;
    public int frame;
    public int ticks;
    public int direction;

    public Enemy(final Image sprite, final int frameWidth, final int frameHeight, final int x, final int y, final int kind) {
        super(sprite, frameWidth, frameHeight);
        this.fallSpeed = 8;
        this.dying = false;
        this.hidden = false;
        this.frame = 0;
        this.direction = 1;
        this.kind = kind;
        // Stores the frame size. getWidth and getHeight return it instead of the box size.
        this.startX = frameWidth;
        this.startY = frameHeight;
        this.setPosition(x, y);
        this.setFrame2(0);
        this.active = true;
        this.dying = false;
        this.hidden = false;
        this.frame = 0;
        this.direction = 1;
        this.ready = true;
        this.stunned = false;
        // Kinds not listed here leave health and speed at zero.
        if (kind == 10) {
            this.health = 3;
            this.speed = 1;
        }
        else if (kind == 11) {
            this.health = 3;
            this.speed = 1;
        }
        else if (kind == 12) {
            this.health = 3;
            this.speed = 1;
        }
        else if (kind == 13) {
            this.health = 4;
            this.speed = 2;
        }
        else if (kind == 14) {
            this.health = 4;
            this.speed = 1;
        }
        else if (kind == 15) {
            this.health = 10;
            this.speed = 1;
        }
        else if (kind == 16) {
            this.health = 4;
            this.speed = 1;
        }
        else if (kind == 17) {
            this.health = 6;
            this.speed = 1;
        }
        else if (kind == 100) {
            this.health = 3;
            this.speed = 1;
        }
        else if (kind == 200) {
            this.health = 10;
            this.speed = 1;
        }
        else if (kind == 300) {
            this.health = 10;
            this.speed = 1;
        }
    }

    public void reset() {
        this.active = true;
        this.ready = false;
        this.stunned = false;
    }

    /**
     * Takes effect only while ready. reset clears ready, so a reset enemy ignores stun until ready
     * is set again.
     */
    public void stun() {
        if (this.ready) {
            this.active = false;
            this.stunTimer = 6;
            this.stunned = true;
        }
    }

    /**
     * Unlike stun, this ignores ready. It sets health to 2 and moves the enemy to the fixed point
     * 160,174.
     */
    public void hit() {
        this.active = false;
        this.stunTimer = 6;
        this.stunned = true;
        this.health = 2;
        this.setPosition(160, 174);
        this.setFrame2(0);
    }

    /**
     * Returns the frame width given at construction, even if the box is later resized.
     */
    public int getWidth() {
        return this.startX;
    }

    public int getHeight() {
        return this.startY;
    }
}
