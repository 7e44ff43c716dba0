import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageUtil {

    /**
     * Returns null on any failure and logs it, so callers must check for null. StageMap.render
     * does this for its backgrounds.
     */
    public static Image loadImage(final String path) {
        try {
            return Image.createImage(path);
        }
        catch (Exception ex) {
            System.out.println(path + ex + "aaaaaaaaa");
            return null;
        }
    }

    /**
     * frame indexes a one-row strip of frameCount frames. In a 96-pixel strip with frameCount 6,
     * frames are 16 wide and frame 2 is drawn shifted 32 left. The clip is then set to 176x220.
     */
    public static void drawFrame(final Graphics graphics, final Image image, final int frameCount, final int frame, final int x, final int y) throws IndexOutOfBoundsException {
        final int frameWidth = image.getWidth() / frameCount;
        if (frameCount > frame && frame >= 0) {
            graphics.setClip(x, y, frameWidth, image.getHeight());
            graphics.drawImage(image, x - frame * frameWidth, y, 20);
            graphics.setClip(0, 0, 176, 220);
            return;
        }
        throw new IndexOutOfBoundsException("Tool#drawFrame(" + frame + "), given index is out of bounds!");
    }
}
