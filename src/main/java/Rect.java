// 占位矩形
public class Rect {

    public int x;
    public int y;
    public int width;
    public int height;

    public Rect() {
        this.height = 0;
        this.width = 0;
        this.y = 0;
        this.x = 0;
    }

    public boolean intersects(final Rect other) {
        // Edges are inclusive, so rects that only touch count as intersecting. A rect at x 0,
        // width 10 meets one at x 10.
        return this.x <= other.x + other.width && this.x + this.width >= other.x && this.y <= other.y + other.height && this.y + this.height >= other.y;
    }

    public boolean intersects(final int x, final int y, final int width, final int height) {
        return this.x <= x + width && this.x + this.width >= x && this.y <= y + height && this.y + this.height >= y;
    }

    /**
     * Tests this rect, shifted by dx, dy and sized width by height, against the rect x, y,
     * otherWidth, otherHeight. Edges are inclusive.
     */
    public boolean intersectsOffset(final int dx, final int dy, final int width, final int height, final int x, final int y, final int otherWidth, final int otherHeight) {
        return this.x + dx <= x + otherWidth && this.x + dx + width >= x && this.y + dy <= y + otherHeight && this.y + dy + height >= y;
    }
}
