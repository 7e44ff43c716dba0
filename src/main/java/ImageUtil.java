import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageUtil {

    /**
     * Returns null on any failure and logs it, so callers must check for null. StageMap.render
     * does this for its backgrounds.
     */
    public static Image loadImage(final String s) {
        try {
            return Image.createImage(s);
        }
        catch (Exception ex) {
            System.out.println(s + ex + "aaaaaaaaa");
            return null;
        }
    }

    /**
     * n is the frame count and n2 the frame index into a one-row strip. In a 96-pixel strip with n
     * 6, frames are 16 wide and frame 2 is drawn shifted 32 left. The clip is then set to 176x220.
     */
    public static void drawFrame(final Graphics clip, final Image image, final int n, final int n2, final int n3, final int n4) throws IndexOutOfBoundsException {
        final int width = image.getWidth();
        final int n5 = width / n;
        if (n > n2 && n2 >= 0) {
            clip.setClip(n3, n4, n5, image.getHeight());
            clip.drawImage(image, n3 - n2 * n5, n4, 20);
            clip.setClip(0, 0, 176, 220);
            return;
        }
        throw new IndexOutOfBoundsException("Tool#drawFrame(" + n2 + "), given index is out of bounds!");
    }
}
