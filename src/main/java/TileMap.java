/*
 * Holds a grid of tile numbers and a parallel grid of collision flags, both indexed [column][row]
 * and placed on screen through the inherited box. Tile 0 is empty. Positive numbers are 1-based
 * indexes into the tileset, read left to right and top to bottom, and negative numbers are looked
 * up through animations. collidesWith and collidesWithOffset scan only the tiles under an entity's
 * box, or under a probe rect, for one flag value. render draws only the tiles inside the fixed 176
 * by 208 window.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap extends BoxedEntity {

    private int rows;
    private int columns;
    private int tileHeight;
    private int tileWidth;
    private int[][] tiles;
    private int[][] flags;
    private Image tileset;
    private int tilesPerRow;
    private ObjectList animations;

    public TileMap(final int columns, final int rows, final Image tileset, final int tileWidth, final int tileHeight) {
        this.columns = columns;
        this.rows = rows;
        this.tiles = new int[columns][rows];
        this.flags = new int[columns][rows];
        this.tileset = tileset;
        // Counts tileset columns: a 128-pixel-wide tileset with 16-pixel tiles holds 8 per row. It
        // uses the parameter because the tileWidth field is set only below.
        this.tilesPerRow = tileset.getWidth() / tileWidth;
        this.fillTiles(0, 0, columns, rows, 0);
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.box.width = columns * tileWidth;
        this.box.height = rows * tileHeight;
        this.animations = new ObjectList();
    }

    public void fillTiles(final int col, final int row, final int columns, final int rows, final int tile) {
        // Fills the block that starts at col, row and is columns wide and rows tall, working
        // backward from its far corner.
        for (int i = col + columns - 1; i >= col; --i) {
            for (int j = row + rows - 1; j >= row; --j) {
                this.tiles[i][j] = tile;
            }
        }
    }

    public void setTile(final int col, final int row, final int tile) {
        this.tiles[col][row] = tile;
    }

    public void setFlag(final int col, final int row, final int flag) {
        this.flags[col][row] = flag;
    }

    public int getFlag(final int col, final int row) {
        return this.flags[col][row];
    }

    public int resolveAnimation(final int tile) {
        // Negative ids map to list indexes, so -1 reads item 0 and -3 reads item 2. The item is
        // unboxed from an Integer.
        return (Integer) this.animations.get(-tile - 1);
    }

    public boolean collidesWith(final BoxedEntity entity, final int specifiedFlag) {
        // With the map at x 0, 16-pixel tiles and an entity at x 40 that is 16 wide, this scans
        // columns 2 to 4, one more than the box spans, because it starts mid-tile. An entity left
        // of the map clamps to 0. An entity entirely past the right or bottom edge leaves first
        // above last, so the loops skip and the result is false.
        final int firstColumn = Math.max(0, (entity.box.x - this.box.x) / this.tileWidth);
        final int firstRow = Math.max(0, (entity.box.y - this.box.y) / this.tileHeight);
        final int lastColumn = Math.min(firstColumn + entity.box.width / this.tileWidth + 1, this.columns - 1);
        final int lastRow = Math.min(firstRow + entity.box.height / this.tileHeight + 1, this.rows - 1);
        int tileX = this.box.x + firstColumn * this.tileWidth;
        for (int i = firstColumn; i <= lastColumn; ++i) {
            int tileY = this.box.y + firstRow * this.tileHeight;
            for (int j = firstRow; j <= lastRow; ++j) {
                // Only tiles whose flag equals specifiedFlag count. intersects includes edges, so
                // a box that merely touches such a tile reports true.
                if (this.flags[i][j] == specifiedFlag && entity.box.intersects(tileX, tileY, this.tileWidth, this.tileHeight)) {
                    return true;
                }
                tileY += this.tileHeight;
            }
            tileX += this.tileWidth;
        }
        return false;
    }

    /**
     * Same scan, but for a probe rect offset dx, dy from the entity and sized width by height. This
     * lets a spot ahead of or below the entity be tested without moving it.
     */
    public boolean collidesWithOffset(final BoxedEntity entity, final int specifiedFlag, final int dx, final int dy, final int width, final int height) {
        // dx and dy shift the starting tile, and width and height replace the entity's own size in
        // the range.
        final int firstColumn = Math.max(0, (entity.box.x + dx - this.box.x) / this.tileWidth);
        final int firstRow = Math.max(0, (entity.box.y + dy - this.box.y) / this.tileHeight);
        final int lastColumn = Math.min(firstColumn + width / this.tileWidth + 1, this.columns - 1);
        final int lastRow = Math.min(firstRow + height / this.tileHeight + 1, this.rows - 1);
        int tileX = this.box.x + firstColumn * this.tileWidth;
        for (int i = firstColumn; i <= lastColumn; ++i) {
            int tileY = this.box.y + firstRow * this.tileHeight;
            for (int j = firstRow; j <= lastRow; ++j) {
                if (this.flags[i][j] == specifiedFlag && entity.box.intersectsOffset(dx, dy, width, height, tileX, tileY, this.tileWidth, this.tileHeight)) {
                    return true;
                }
                tileY += this.tileHeight;
            }
            tileX += this.tileWidth;
        }
        return false;
    }

    public void render(final Graphics graphics) {
        final int n = 0;
        final int n2 = 0;
        final int n3 = 176;
        final int n4 = 208;
        // Nothing is drawn when the map misses the window at the origin.
        if (!this.box.intersects(n, n2, n3, n4)) {
            return;
        }
        // This is the first visible column: with the map at x -100 and 16-pixel tiles, (0 + 100) /
        // 16 gives column 6.
        final int max = Math.max(0, (n - this.box.x) / this.tileWidth);
        final int max2 = Math.max(0, (n2 - this.box.y) / this.tileHeight);
        // Covers the window's width in tiles plus one, clamped to the last column.
        final int min = Math.min(max + n3 / this.tileWidth + 1, this.columns - 1);
        final int min2 = Math.min(max2 + n4 / this.tileHeight + 1, this.rows - 1);
        for (int i = max; i <= min; ++i) {
            for (int j = max2; j <= min2; ++j) {
                int n5 = this.tiles[i][j];
                if (n5 != 0) {
                    if (n5 < 0) {
                        n5 = this.resolveAnimation(n5);
                    }
                    // Ids are 1-based. With 8 tiles per row, id 11 becomes index 10, which is
                    // column 2, row 1 of the tileset, read from 32,16. Transform 0 draws it
                    // unmirrored.
                    --n5;
                    graphics.drawRegion(this.tileset, n5 % this.tilesPerRow * this.tileWidth, n5 / this.tilesPerRow * this.tileHeight, this.tileWidth, this.tileHeight, 0, this.box.x + i * this.tileWidth, this.box.y + j * this.tileHeight, 20);
                }
            }
        }
        // Leaves the clip set to the window.
        graphics.setClip(n, n2, n3, n4);
    }
}
