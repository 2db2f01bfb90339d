import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Assert;
import org.microemu.app.Headless;

/**
 * Arranca una vez el MIDlet real en MicroEmulator sin ventana, con el cargador de clases del
 * sistema para que las pruebas vean los mismos estáticos que el juego.
 */
final class Host {

    static {
        // Runs once, the first time any test uses Host.
        launch();
    }

    /** El emulador arranca el MIDlet: una instancia nueva, en la que llama a startApp. */
    static void launch() {
        // The system class loader makes the emulator's MIDlet classes the same ones the tests
        // load, so both share the same statics.
        Headless.main(new String[] {"--usesystemclassloader", "VisionNocturnaMIDlet"});
    }

    /** Condición que se espera. */
    interface Condition {
        boolean holds() throws Exception;
    }

    /** Espera hasta 10 s a que se cumpla la condición. */
    static void await(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end)
                Assert.fail("no ocurrió: " + what);
            Thread.sleep(20);
        }
    }

    /** Cierra el juego en curso, si lo hay, como lo hace el sistema. */
    static void noGame() throws Exception {
        // The MIDlet starts asynchronously; it must exist before destroyApp can be called on it.
        await("el MIDlet arrancó", () -> VisionNocturnaMIDlet.myMIDlet != null);
        if (VisionNocturnaMIDlet.myGame != null)
            VisionNocturnaMIDlet.myMIDlet.destroyApp(true);
        // soundSetting is static and outlives each game, so it is reset before newGame expects the
        // title to play.
        GameScreen.soundSetting = 0;
    }

    /** Un juego nuevo con el sonido activado, en su menú y con el título sonando. */
    static GameScreen newGame() throws Exception {
        noGame();
        launch();
        await("suena el título", () -> playerState() == Player.STARTED);
        return VisionNocturnaMIDlet.myGame;
    }

    /** Pulsa una tecla en el juego y espera a que tenga efecto. */
    static void press(int keyCode, String what, Condition effect) throws Exception {
        // Called on the test thread, through the same keyBuffer path as the event thread.
        VisionNocturnaMIDlet.myGame.keyPressed(keyCode);
        await(what, effect);
    }

    /** El player del juego en curso (null si no hay). */
    static Player player() throws Exception {
        return (Player) field(VisionNocturnaMIDlet.myGame.music, "player");
    }

    static int playerState() throws Exception {
        GameScreen game = VisionNocturnaMIDlet.myGame;
        // Between games, myGame or its music can be null (music is created on the loop thread);
        // both count as no player, -1.
        Player player = game == null || game.music == null ? null : player();
        return player == null ? -1 : player.getState();
    }

    /** Una imagen MIDP de fondo negro. */
    static Image blank(int width, int height) {
        Image image = Image.createImage(width, height);
        // A mutable image starts white. Filling it with the Graphics default colour, black, makes
        // every drawn pixel count as ink.
        image.getGraphics().fillRect(0, 0, width, height);
        return image;
    }

    /** Límites {izquierda, derecha, arriba, abajo} de lo no negro entre las filas top y bottom. */
    static int[] ink(Image image, int top, int bottom) {
        // Sentinel values: box[1] == -1 means nothing was drawn.
        int[] box = {Integer.MAX_VALUE, -1, Integer.MAX_VALUE, -1};
        int[] row = new int[image.getWidth()];
        for (int y = top; y < bottom; y++) {
            image.getRGB(row, 0, row.length, 0, y, row.length, 1);
            for (int x = 0; x < row.length; x++) {
                if ((row[x] & 0xFFFFFF) != 0) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.max(box[1], x);
                    box[2] = Math.min(box[2], y);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        return box;
    }

    /** true si algún píxel de la imagen tiene exactamente ese color. */
    static boolean has(Image image, int colour) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < pixels.length; i++)
            if ((pixels[i] & 0xFFFFFF) == colour)
                return true;
        return false;
    }

    /** Lee un campo privado; owner es el objeto o, para un estático, su clase. */
    static Object field(Object owner, String name) throws Exception {
        // For a static field the Class is passed, and get ignores its argument.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
