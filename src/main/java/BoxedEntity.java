// 可以移动的矩形实体
public abstract class BoxedEntity {

    //box，占位矩形
    protected Rect box;

    /**
     * Each entity owns its own Rect, starting at 0,0 with zero size; subclasses set the width and
     * height.
     */
    public BoxedEntity() {
        this.box = new Rect();
    }

    public int getX() {
        return this.box.x;
    }

    public int getY() {
        return this.box.y;
    }

    public int getWidth() {
        return this.box.width;
    }

    public int getHeight() {
        return this.box.height;
    }

    /**
     * Returns the live Rect rather than a copy, so changes made through it move or resize the
     * entity.
     */
    public Rect getBox() {
        return this.box;
    }

    /**
     * Shifts the box relative to where it is now; setPosition sets it absolutely.
     */
    public void move(final int dx, final int dy) {
        this.box.x += dx;
        this.box.y += dy;
    }

    public void setPosition(final int x, final int y) {
        this.box.x = x;
        this.box.y = y;
    }
}
