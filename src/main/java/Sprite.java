/*
 * Draws a sprite sheet cut into equal frames, or one whole image. The framed constructor derives
 * columns, rows and frame count from the sheet size and builds an identity frame order. setFrame
 * turns a frame number into the sheet offsets frameX and frameY, and draw clips to the box and
 * shifts the sheet so only that frame shows. Facing left draws from a mirrored copy made at
 * construction. The collision tests use the box inherited from BoxedEntity.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends BoxedEntity {

    public boolean facingLeft;
    public Image image;
    public Image flippedImage;
    private int frameIndex;
    private int frameCount;
    private int columns;
    private int rows;
    private int frameX;
    private int frameY;
    private int[] frameOrder;
    private int frameWidth;

    public Sprite(final Image image) {
        this.image = image;
        // A mirrored copy of the whole sheet is made once here.
        this.flippedImage = Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR);
        this.box.width = image.getWidth();
        this.box.height = image.getHeight();
        // -1 marks a single-image sprite with no frame table. draw draws the whole image for it.
        this.frameIndex = -1;
        this.frameCount = 1;
    }

    public Sprite(final Image image, final int frameWidth, final int frameHeight) {
        this.image = image;
        this.flippedImage = Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR);
        this.box.width = frameWidth;
        this.frameWidth = frameWidth;
        this.box.height = frameHeight;
        // A 64 by 32 sheet of 16 by 16 frames gives 4 columns, 2 rows and 8 frames.
        this.columns = image.getWidth() / frameWidth;
        this.rows = image.getHeight() / frameHeight;
        this.frameCount = this.columns * this.rows;
        this.frameY = 0;
        this.frameX = 0;
        this.frameIndex = 0;
        this.initFrames();
    }

    private void initFrames() {
        this.frameOrder = new int[this.frameCount];
        // frameOrder maps a frame number to its cell on the sheet. Here each number maps to
        // itself.
        for (int i = this.frameCount - 1; i >= 0; --i) {
            this.frameOrder[i] = i;
        }
    }

    public void setFrame(final int frameIndex) throws IndexOutOfBoundsException {
        // The range check applies only to sheets with more than one frame.
        if (this.frameCount > 1 && (frameIndex < 0 || frameIndex >= this.frameOrder.length)) {
            throw new IndexOutOfBoundsException("Sprite#setFrame(" + frameIndex + "), given index is out of bounds!");
        }
        this.frameIndex = frameIndex;
        final int n = this.frameOrder[this.frameIndex];
        if (this.frameCount > 1) {
            // Cells run left to right, then down. Cell 5 with 4 columns and 16 by 16 frames is
            // column 1, row 1, so the offsets are 16 and 16.
            this.frameX = n % this.columns * this.box.width;
            this.frameY = n / this.columns * this.box.height;
        }
    }

    public int getFrame() {
        return this.frameIndex;
    }

    public void step() {
        // Wraps from the last frame back to frame 0.
        this.setFrame((this.frameIndex + 1) % this.frameOrder.length);
    }

    public boolean collidesWith(final Sprite sprite) {
        return this.box.intersects(sprite.box);
    }

    public boolean overlaps(final Sprite sprite, final int dx, final int dy, final int width, final int height) {
        // Tests this box against the other sprite's position shifted by dx, dy, using the given
        // width and height instead of its size.
        return this.box.intersects(sprite.box.x + dx, sprite.box.y + dy, width, height);
    }

    public void draw(final Graphics graphics) {
        if (this.frameCount > 1) {
            graphics.setClip(this.box.x, this.box.y, this.box.width, this.box.height);
            if (this.facingLeft) {
                // Mirroring reverses the column order, so frame k sits at column columns - 1 - k.
                // With 4 columns 16 wide, frame 1 is drawn shifted 32 left. Anchor 20 is
                // Graphics.TOP | LEFT.
                graphics.drawImage(this.flippedImage, this.box.x - (this.columns - 1 - this.frameIndex) * this.frameWidth, this.box.y, 20);
            }
            else {
                graphics.drawImage(this.image, this.box.x - this.frameX, this.box.y - this.frameY, 20);
            }
            // Resets the clip to the fixed 176 by 208 rectangle so later drawing is not confined
            // to this frame.
            graphics.setClip(0, 0, 176, 208);
        }
        else {
            graphics.drawImage(this.image, this.box.x, this.box.y, 20);
        }
    }
}
