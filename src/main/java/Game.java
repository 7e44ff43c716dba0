/*
 * Serves as the MIDlet entry point: the constructor records itself in the static instance, builds
 * the GameCanvas and shows it. The lifecycle callbacks do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet {

  public Display display;
  public GameCanvas canvas;
  public static Game instance = null;

  public Game() {
    instance = this;
    this.display = Display.getDisplay(this);
    this.canvas = new GameCanvas();
    this.display.setCurrent(this.canvas);
  }

  @Override
  public void startApp() {}

  @Override
  public void pauseApp() {}

  @Override
  public void destroyApp(boolean unconditional) {}
}
