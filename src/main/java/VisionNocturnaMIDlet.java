import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet principal del juego.
 * Responsabilidades:
 *  - Crear el GameScreen y cederle el control al sistema de ventanas de MIDP.
 *  - Pausar/reanudar/destruir el juego según el ciclo de vida del MIDlet.
 */
public class VisionNocturnaMIDlet extends MIDlet {

    /** Referencia global al MIDlet. */
    public static VisionNocturnaMIDlet myMIDlet;
    /** Referencia a la pantalla principal del juego. */
    public static GameScreen myGame;

    /** Inicia o reanuda el juego. */
    public void startApp() {
        // The null check separates first launch from a return out of pause; building a second
        // GameScreen would start a second game loop.
        if (myGame == null) {
            myMIDlet = this;
            myGame   = new GameScreen();
            Display.getDisplay(this).setCurrent(myGame);
            myGame.start();
        } else {
            // Resume is static on GameScreen, so it acts on the current game without going through
            // the myGame instance.
            GameScreen.resume();
        }
    }

    /** Pausa el juego. */
    public void pauseApp() {
        // Throws if the platform pauses before startApp has created the game, because myGame is
        // still null.
        myGame.pause();
    }

    /** Detiene el juego, libera el audio y notifica la destrucción. */
    public void destroyApp(boolean unconditional) {
        if (myGame != null) {
            // The game is shut down before its music player is released, so the loop cannot queue
            // a new track onto a freed player.
            myGame.shutdown(true);

            // Reiniciar el estado
            if (GameScreen.musicState != -1)
                GameScreen.musicState = -1;

            // Liberar player de audio si quedó activo
            if (myGame.music != null)
                myGame.music.releasePlayer();

            // Clearing the reference makes a later startApp build a fresh game instead of
            // resuming.
            myGame = null;
        }
        notifyDestroyed();
    }
}
