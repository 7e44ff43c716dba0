/*
 * Loads and draws one level. The tile map comes from a numbered .MAP resource, plus two background
 * images and spawn lists built from fixed per-level tables. loadStage reads a width byte and a
 * height byte, then one byte per tile, and writes each tile number and a collision flag into a
 * TileMap whose bottom edge sits at GameCanvas.screenHeight. It then fills the trap, NPC and enemy
 * spawn vectors from that level's tables. scroll moves the map and the wrapping near-background
 * offset together. The blocked queries delegate to TileMap, and draw paints the far background,
 * the near background and the tiles in that order.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StageMap {

    public Image tileset;
    public Image farBackground;
    public Image nearBackground;
    public TileMap background;
    public InputStream mapStream;
    public byte[] tileData;
    public int width;
    public int height;
    public int pixelWidth;
    public int bottomMargin;
    public int scrollX;
    public int backgroundY;
    public int levelNumber;
    public Vector trapSpawns;
    public Vector npcSpawns;
    public Vector enemySpawns;
    public int[][] trapData;
    public int[][] npcData;
    public int[][] enemyData;

    public StageMap() {
        this.mapStream = null;
        this.trapSpawns = new Vector();
        this.npcSpawns = new Vector();
        this.enemySpawns = new Vector();
        // Each row is one level, read at levelNumber - 1, and holds x, y, type triples. trapData
        // has six rows; npcData and enemyData have three each.
        this.trapData = new int[][] { { 1008, 112, 0, 1264, 112, 1, 704, 144, 0 }, { 752, 128, 0, 1008, 128, 1, 1328, 256, 0 }, { 944, 112, 0, 1200, 112, 1 }, { 1536, 128, 2, 464, 224, 2, 816, 224, 0 }, { 704, 224, 2 }, { 0, 0, 2 } };
        this.npcData = new int[][] { { 80, 80, 5, 288, 16, 5, 736, 32, 5, 1140, 16, 5, 1360, 64, 5 }, { 64, 32, 5, 224, 94, 5, 496, 112, 5, 800, 0, 5, 1120, 48, 5, 1440, 80, 5, 1696, 32, 5 }, { 496, -16, 5, 816, 32, 5, 1136, 224, 5, 1152, 32, 5, 1632, 96, 5 } };
        this.enemyData = new int[][] { { 192, 192, 0, 192, 50, 0, 288, 192, 0, 656, 96, 1, 1520, 112, 1, 304, 176, 0, 656, 192, 0, 400, 208, 0, 880, 208, 0, 1328, 208, 0, 1750, 112, 2 }, { 224, 176, 0, 240, 0, 0, 400, 160, 0, 432, 244, 0, 448, 0, 0, 672, 192, 0, 960, 244, 0, 1104, 192, 0, 1552, 244, 0, 1750, 112, 3 }, { 160, 208, 0, 96, 144, 0, 244, 102, 0, 304, 80, 0, 208, 32, 0, 400, 192, 0, 528, 208, 0, 640, 244, 0, 752, 208, 0, 816, 32, 0, 928, 96, 0, 1536, 0, 0, 1136, 244, 0, 1568, 192, 0, 1616, 96, 0, 1750, 112, 3 } };
    }

    public void loadStage(final int levelNumber) {
        this.levelNumber = levelNumber;
        // These are the starting offsets for the near background; scroll keeps scrollX above -200
        // and below 0.
        this.scrollX = -100;
        this.backgroundY = 130;
        try {
            // getResourceAsStream returns null for a missing file. The first read then throws, the
            // catch below prints the error and loading stops there.
            this.mapStream = this.getClass().getResourceAsStream("/" + levelNumber + ".MAP");
            // Levels 1 to 3 share the same three images. Other level numbers load none here, so
            // the image fields keep their earlier values.
            if (levelNumber == 1) {
                this.tileset = ImageUtil.loadImage("/map1.png");
                this.farBackground = ImageUtil.loadImage("/bg0.png");
                this.nearBackground = ImageUtil.loadImage("/bg1.png");
            }
            else if (levelNumber == 2) {
                this.tileset = ImageUtil.loadImage("/map1.png");
                this.farBackground = ImageUtil.loadImage("/bg0.png");
                this.nearBackground = ImageUtil.loadImage("/bg1.png");
            }
            else if (levelNumber == 3) {
                this.tileset = ImageUtil.loadImage("/map1.png");
                this.farBackground = ImageUtil.loadImage("/bg0.png");
                this.nearBackground = ImageUtil.loadImage("/bg1.png");
            }
            // map header: width and height in tiles, followed by one byte per tile
            this.width = this.mapStream.read();
            this.height = this.mapStream.read();
            System.out.println(this.width + "," + this.height);
            // A 120 by 13 header allocates 1560 bytes.
            this.tileData = new byte[this.width * this.height];
            this.mapStream.read(this.tileData);
            this.background = new TileMap(this.width, this.height, this.tileset, 16, 16);
            // Aligns the map's bottom with screenHeight: a 13-row map is 208 pixels tall, so its
            // top sits 208 above that edge.
            this.background.setPosition(0, GameCanvas.screenHeight - 16 * this.height);
            if (levelNumber == 1 || levelNumber == 2 || levelNumber == 3) {
                // Tiles are stored row by row. With width 120, index 245 is column 5, row 2.
                for (int i = 0; i < this.tileData.length; ++i) {
                    // Bytes above 17 become empty. Java bytes are signed, so a stored value above
                    // 127 reads as negative, passes this test and stays a negative tile number,
                    // which TileMap resolves through its animations.
                    if (this.tileData[i] > 17) {
                        this.background.setTile(i % this.width, i / this.width, 0);
                    }
                    else {
                        this.background.setTile(i % this.width, i / this.width, this.tileData[i]);
                    }
                    // Tile 12 flags 2, 13 flags 3 and 14 flags 5. Any other nonzero value up to 14
                    // flags 1, and 0 or values above 14 flag 0.
                    if (this.tileData[i] != 0 && this.tileData[i] <= 14) {
                        if (this.tileData[i] == 12) {
                            this.background.setFlag(i % this.width, i / this.width, 2);
                        }
                        else if (this.tileData[i] == 13) {
                            this.background.setFlag(i % this.width, i / this.width, 3);
                        }
                        else if (this.tileData[i] == 14) {
                            this.background.setFlag(i % this.width, i / this.width, 5);
                        }
                        else {
                            this.background.setFlag(i % this.width, i / this.width, 1);
                        }
                    }
                    else {
                        this.background.setFlag(i % this.width, i / this.width, 0);
                    }
                    // Prints the flag grid to the console, with blanks for flag 0.
                    if (this.background.getFlag(i % this.width, i / this.width) != 0) {
                        System.out.print(this.background.getFlag(i % this.width, i / this.width) + ",");
                    }
                    else {
                        System.out.print("  ");
                    }
                    // The newline follows each tile in column 0, so each printed line runs from
                    // column 1 of one row to column 0 of the next.
                    if (i % this.width == 0) {
                        System.out.print('\n');
                    }
                }
            }
            else if (levelNumber == 4) {
                int i = 0;
                while (i < this.tileData.length) {
                    // Level 4 keeps tiles up to 19. Tile 13 flags 2, tile 14 flags 3, and other
                    // nonzero values up to 14 flag 1.
                    if (this.tileData[i] > 19) {
                        this.background.setTile(i % this.width, i / this.width, 0);
                    }
                    else {
                        this.background.setTile(i % this.width, i / this.width, this.tileData[i]);
                    }
                    if (this.tileData[i] != 0 && this.tileData[i] <= 14) {
                        if (this.tileData[i] == 13) {
                            this.background.setFlag(i % this.width, i / this.width, 2);
                        }
                        else if (this.tileData[i] == 14) {
                            this.background.setFlag(i % this.width, i / this.width, 3);
                        }
                        else {
                            this.background.setFlag(i % this.width, i / this.width, 1);
                        }
                    }
                    else {
                        this.background.setFlag(i % this.width, i / this.width, 0);
                    }
                    // Unlike levels 1 to 3, every flag is printed, including 0.
                    System.out.print(this.background.getFlag(i % this.width, i / this.width));
                    if (i % this.width == 0) {
                        System.out.print('\n');
                    }
                    ++i;
                }
            }
            else if (levelNumber == 5) {
                for (int j = 0; j < this.tileData.length; ++j) {
                    // Level 5 keeps tiles up to 12 but flags only nonzero values up to 10, so
                    // tiles 11 and 12 draw without a flag.
                    if (this.tileData[j] > 12) {
                        this.background.setTile(j % this.width, j / this.width, 0);
                    }
                    else {
                        this.background.setTile(j % this.width, j / this.width, this.tileData[j]);
                    }
                    if (this.tileData[j] != 0 && this.tileData[j] <= 10) {
                        this.background.setFlag(j % this.width, j / this.width, 1);
                    }
                    else {
                        this.background.setFlag(j % this.width, j / this.width, 0);
                    }
                }
            }
            else if (levelNumber == 6) {
                for (int k = 0; k < this.tileData.length; ++k) {
                    // Level 6 keeps every tile number and flags only nonzero values up to 3.
                    this.background.setTile(k % this.width, k / this.width, this.tileData[k]);
                    if (this.tileData[k] != 0 && this.tileData[k] <= 3) {
                        this.background.setFlag(k % this.width, k / this.width, 1);
                    }
                    else {
                        this.background.setFlag(k % this.width, k / this.width, 0);
                    }
                }
            }
            // From level 6 on, the NPC list is emptied instead of being filled from npcData.
            if (levelNumber >= 6) {
                this.loadSpawns(this.trapData[levelNumber - 1], this.trapSpawns);
                this.npcSpawns.removeAllElements();
                this.loadSpawns(this.enemyData[levelNumber - 1], this.enemySpawns);
            }
            else {
                this.loadSpawns(this.trapData[levelNumber - 1], this.trapSpawns);
                this.loadSpawns(this.npcData[levelNumber - 1], this.npcSpawns);
                this.loadSpawns(this.enemyData[levelNumber - 1], this.enemySpawns);
            }
            // Both values are the map's full size in pixels: columns or rows times 16.
            this.pixelWidth = this.background.getWidth();
            this.bottomMargin = this.background.getHeight();
        }
        catch (Exception ex) {
            // Any failure, including a missing resource, is only printed. Fields assigned before
            // it keep their new values.
            System.out.println("map dat " + ex);
        }
        finally {
            try {
                // With a null stream, close throws NullPointerException, which the empty catch
                // absorbs.
                this.mapStream.close();
            }
            catch (Exception ex2) {}
        }
    }

    /**
     * Clears spawns, then adds one SpawnPoint per triple. y is shifted by the map's top edge,
     * so spawns follow where loadStage placed the map. background must already exist, and the table
     * length must be a multiple of three, or the last triple reads past the end.
     */
    public void loadSpawns(final int[] table, final Vector spawns) {
        spawns.removeAllElements();
        // Only multiples of three start a triple, so a nine-entry row gives spawns from indexes 0,
        // 3 and 6. With the map top at -112, a table y of 160 becomes 48.
        for (int i = 0; i < table.length; ++i) {
            if (i % 3 == 0) {
                spawns.addElement(new SpawnPoint(table[i], table[i + 1] + this.background.getY(), table[i + 2]));
            }
        }
    }

    public void scroll(final int dx, final int dy) {
        this.background.move(dx, dy);
        this.scrollX += dx;
        this.backgroundY += dy;
        // From -100, scrolling by -100 reaches -200 and snaps back to -100. From -3, scrolling by
        // 5 reaches 2 and also resets. backgroundY has no limit.
        if (this.scrollX <= -200 || this.scrollX >= 0) {
            this.scrollX = -100;
        }
    }

    public int getMapX() {
        return this.background.getX();
    }

    public int getMapY() {
        return this.background.getY();
    }

    public boolean isBlocked(final BoxedEntity entity, final int specifiedFlag) {
        // True if any tile carrying exactly this flag overlaps the entity's box, edges included.
        return this.background.collidesWith(entity, specifiedFlag);
    }

    public boolean blockedAt(final BoxedEntity entity, final int specifiedFlag, final int dx, final int dy, final int width, final int height) {
        return this.background.collidesWithOffset(entity, specifiedFlag, dx, dy, width, height);
    }

    public void draw(final Graphics graphics) {
        if (this.farBackground != null) {
            // The far background stays fixed at 0,20. Anchor 20 is Graphics.TOP | LEFT.
            graphics.drawImage(this.farBackground, 0, 20, 20);
        }
        if (this.nearBackground != null) {
            // Draws four copies 100 pixels apart from scrollX. Because scrollX always stays
            // between -199 and -1, the first copy starts left of x 0.
            graphics.drawImage(this.nearBackground, this.scrollX, this.backgroundY, 20);
            graphics.drawImage(this.nearBackground, this.scrollX + 100, this.backgroundY, 20);
            graphics.drawImage(this.nearBackground, this.scrollX + 200, this.backgroundY, 20);
            graphics.drawImage(this.nearBackground, this.scrollX + 300, this.backgroundY, 20);
        }
        // Tiles are drawn last, over both backgrounds.
        this.background.render(graphics);
    }
}
