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

    public boolean intersects(final Rect Rect) {
        // Edges are inclusive, so rects that only touch count as intersecting. A rect at x 0,
        // width 10 meets one at x 10.
        return this.x <= Rect.x + Rect.width && this.x + this.width >= Rect.x && this.y <= Rect.y + Rect.height && this.y + this.height >= Rect.y;
    }

    public boolean intersects(final int n, final int n2, final int n3, final int n4) {
        return this.x <= n + n3 && this.x + this.width >= n && this.y <= n2 + n4 && this.y + this.height >= n2;
    }

    /**
     * Tests this rect, shifted by n, n2 and sized n3 by n4, against the rect n5, n6, n7, n8. Edges
     * are inclusive.
     */
    public boolean intersectsOffset(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        return this.x + n <= n5 + n7 && this.x + n + n3 >= n5 && this.y + n2 <= n6 + n8 && this.y + n2 + n4 >= n6;
    }
}
