import javax.microedition.lcdui.Image;

public class Hero extends Sprite {

    public int lives;
    public int stateTimer;
    public int phase;
    public int stage;
    public int maxSpeed;
    public int speed;
    public int deathTimer;
    public int flashTimer;
    public int jumpCount;
    public int jumpHeight;
    public int combo;
    public boolean attacking;
    public boolean jumping;
    public boolean ducking;
    public boolean facingRight;
    public boolean hitThisFrame;
    public boolean swinging;
    public boolean shooting;
    public boolean flashing;
    public boolean falling;
    public boolean wallSliding;
    public boolean inWater;
    public int maxJumps;
    public boolean[] weapons;

    public Hero(final Image image, final int n, final int n2) {
        super(image, n, n2);
        this.maxSpeed = 10;
        this.jumpHeight = 72;
        this.combo = 0;
        this.attacking = false;
        this.jumping = false;
        this.ducking = false;
        this.facingRight = true;
        this.hitThisFrame = false;
        this.swinging = false;
        this.shooting = false;
        // All four weapons start enabled. resetWeapons keeps only the first.
        this.weapons = new boolean[] { true, true, true, true };
        this.setState(0);
    }

    public void resetWeapons() {
        this.weapons[0] = true;
        this.weapons[1] = false;
        this.weapons[2] = false;
        this.weapons[3] = false;
    }

    /**
     * Phase 0 is a full start: one life and a 20-tick timer. Phase 1 costs a life and sets a
     * 3-tick timer. Any other value changes neither lives nor stateTimer, but every value resets
     * the flags below and sets maxJumps to 3.
     */
    public void setState(final int phase) {
        if (phase == 0) {
            this.lives = 1;
            this.phase = 0;
            this.jumpCount = 0;
            this.stateTimer = 20;
        }
        else if (phase == 1) {
            --this.lives;
            this.jumpCount = 0;
            this.stateTimer = 3;
        }
        this.deathTimer = 0;
        this.flashTimer = 0;
        this.stage = 0;
        this.speed = 0;
        this.flipped = false;
        this.attacking = false;
        this.jumping = false;
        this.ducking = false;
        this.facingRight = true;
        this.hitThisFrame = false;
        this.swinging = false;
        this.shooting = false;
        this.flashing = false;
        this.falling = false;
        this.wallSliding = false;
        this.inWater = false;
        this.maxJumps = 3;
    }

    /**
     * Speed rises by 2 per call, so from 0 it reaches maxSpeed 10 after five calls. This method
     * only reads stateTimer. Once it is 0 or less, stage becomes 1 and deathTimer counts up on
     * every call.
     */
    public void update() {
        if (this.speed < this.maxSpeed) {
            this.speed += 2;
        }
        if (this.stateTimer <= 0) {
            this.stage = 1;
        }
        if (this.stage == 1) {
            ++this.deathTimer;
        }
        // Flashing lasts 15 calls, then switches itself off.
        if (this.flashing) {
            ++this.flashTimer;
            if (this.flashTimer == 15) {
                this.flashTimer = 0;
                this.flashing = false;
            }
        }
        // Cleared at the end of every update, so it holds only for the current tick.
        this.hitThisFrame = false;
    }
}
