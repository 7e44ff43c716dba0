/**
 * One spawn table entry: where a trap, NPC or enemy starts, and the value that picks its kind.
 */
public class SpawnPoint {

    public int x;
    public int y;
    public int type;

    /**
     * Stores the values as given; nothing is checked or clamped here.
     */
    public SpawnPoint(final int x, final int y, final int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }
}
