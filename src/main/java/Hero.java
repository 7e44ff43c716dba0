import javax.microedition.lcdui.Image;

public class Hero extends Sprite {

    public int lives;
    public int health;
    public int phase;
    public int dead;
    public int readyMode;
    public int mode;
    public int deathTimer;
    public int hurtTimer;
    public int jumpOffset;
    public int jumpHeight;
    public int gold;
    public boolean meleeing;
    public boolean airborne;
    public boolean defending;
    public boolean onGround;
    public boolean onTrap;
    public boolean meleeHit;
    public boolean casting;
    public boolean hurt;
    public boolean rising;
    public boolean blocked;
    public boolean spellReleased;
    public int maxJumps;
    public boolean[] spellUnlocked;

    public Hero(final Image image, final int frameWidth, final int frameHeight) {
        super(image, frameWidth, frameHeight);
        this.readyMode = 10;
        this.jumpHeight = 72;
        this.gold = 0;
        this.meleeing = false;
        this.airborne = false;
        this.defending = false;
        this.onGround = true;
        this.onTrap = false;
        this.meleeHit = false;
        this.casting = false;
        // All four spells start enabled. reset keeps only the first.
        this.spellUnlocked = new boolean[] { true, true, true, true };
        this.setMode(0);
    }

    public void reset() {
        this.spellUnlocked[0] = true;
        this.spellUnlocked[1] = false;
        this.spellUnlocked[2] = false;
        this.spellUnlocked[3] = false;
    }

    /**
     * Phase 0 is a full start: one life and 20 health. Phase 1 costs a life and sets health to 3.
     * Any other value changes neither lives nor health, but every value resets the flags below
     * and sets maxJumps to 3.
     */
    public void setMode(final int phase) {
        if (phase == 0) {
            this.lives = 1;
            this.phase = 0;
            this.jumpOffset = 0;
            this.health = 20;
        }
        else if (phase == 1) {
            --this.lives;
            this.jumpOffset = 0;
            this.health = 3;
        }
        this.deathTimer = 0;
        this.hurtTimer = 0;
        this.dead = 0;
        this.mode = 0;
        this.facingLeft = false;
        this.meleeing = false;
        this.airborne = false;
        this.defending = false;
        this.onGround = true;
        this.onTrap = false;
        this.meleeHit = false;
        this.casting = false;
        this.hurt = false;
        this.rising = false;
        this.blocked = false;
        this.spellReleased = false;
        this.maxJumps = 3;
    }

    /**
     * mode rises by 2 per call, so from 0 it reaches readyMode 10 after five calls. This method
     * only reads health. Once it is 0 or less, dead becomes 1 and deathTimer counts up on
     * every call.
     */
    public void applyGravity() {
        if (this.mode < this.readyMode) {
            this.mode += 2;
        }
        if (this.health <= 0) {
            this.dead = 1;
        }
        if (this.dead == 1) {
            ++this.deathTimer;
        }
        // Flashing lasts 15 calls, then switches itself off.
        if (this.hurt) {
            ++this.hurtTimer;
            if (this.hurtTimer == 15) {
                this.hurtTimer = 0;
                this.hurt = false;
            }
        }
        // Cleared at the end of every update, so it holds only for the current tick.
        this.onTrap = false;
    }

    public void setAnim(final int frame) {
        this.setFrame(frame);
    }

    /**
     * The front edge of the hero facing right, counted from the hero's origin.
     */
    public Rect getAttackPoint() {
        final Rect point = new Rect();
        point.x = this.box.width;
        return point;
    }
}
