/*
 * Runs the real MIDlet in the headless emulator through Host, feeding raw key codes to keyPressed
 * and waiting for the loop thread to act on ListMenu, the GameScreen statics and the player field
 * of MusicPlayer. Each test starts with Host.newGame, which destroys any running game, sets
 * soundSetting back to 0 and waits for the title to be STARTED, so no test depends on the state
 * another leaves behind.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

/** Los trabajos del juego, a través del MIDlet real en el emulador y con sus teclas. */
public class GameScreenTest {

    /**
     * SOFT_LEFT matches the -6 check in keyPressed directly (bit 17); the others go through
     * getGameAction, so the tests rely on the emulator mapping them to UP, DOWN and FIRE.
     */
    private static final int UP = -1, DOWN = -2, FIRE = -5, SOFT_LEFT = -6;

    @Test
    public void startShowsTheMenuFullScreenAndLoopsTheTitle() throws Exception {
        GameScreen game = Host.newGame();
        assertSame(game, Display.getDisplay(VisionNocturnaMIDlet.myMIDlet).getCurrent());
        assertEquals(176, ScreenLayout.screenWidth);
        assertEquals(220, ScreenLayout.screenHeight);
        assertEquals(0, GameScreen.musicState);
        // Track 0 is the title that update queues on the menu while sound is on.
        assertEquals("audio/midi", Host.player().getContentType());

        Image screen = Image.createImage(176, 220);
        // paint is called directly on an offscreen image; newGame has already waited for the
        // title, and update only queues it after the first loop step sets ready.
        game.paint(screen.getGraphics());
        int[] corner = new int[1];
        screen.getRGB(corner, 0, 1, 0, 0, 1, 1);
        // getRGB returns ARGB, so the mask drops the alpha byte before comparing with the
        // drawBackground colour.
        assertEquals(0x081008, corner[0] & 0xFFFFFF);
        // Los recuadros y textos de la lista, en sus colores.
        assertTrue(Host.has(screen, 0x78BD16) && Host.has(screen, 0xB7F653));
    }

    @Test
    public void menuWrapsBothWaysAndConfirmsTheSelectedItem() throws Exception {
        Host.newGame();
        // The menu has three items, so going up from item 0 wraps to item 2.
        Host.press(UP, "sube del primero al último", () -> ListMenu.selected == 2);
        Host.press(DOWN, "baja del último al primero", () -> ListMenu.selected == 0);
        // '8' and '2' are KEY_NUM8 and KEY_NUM2, setting bits 8 and 2, which the menu treats as
        // down and up.
        Host.press('8', "el 8 baja", () -> ListMenu.selected == 1);
        Host.press('2', "el 2 sube", () -> ListMenu.selected == 0);
        Host.press(DOWN, "baja a Sonido", () -> ListMenu.selected == 1);
        // Confirming Sonido makes update flip soundSetting from 0 to 1 without calling
        // ListMenu.setup, so the selection stays on 1.
        Host.press('5', "el 5 confirma Sonido", () -> GameScreen.soundSetting == 1);
        assertEquals(1, ListMenu.selected);
    }

    @Test
    public void soundSettingStopsAndRestartsTheTitle() throws Exception {
        Host.newGame();
        Host.press(DOWN, "baja a Sonido", () -> ListMenu.selected == 1);
        // With sound now off, update calls stopMusic and does not queue the title again.
        Host.press(SOFT_LEFT, "sonido apagado y el título callado",
                   () -> GameScreen.soundSetting == 1 && GameScreen.musicState == -1 && Host.player() == null);
        // update sets menuItems[1] to 2 + 1 = 3 ("Sonido: no"), and the test expects ListMenu's
        // items to show it.
        assertEquals(3, ((int[]) Host.field(ListMenu.class, "items"))[1]);
        // About six loop steps of 50 ms, to show the title stays off while soundSetting is 1.
        Thread.sleep(300);
        assertNull(Host.player());

        Host.press(FIRE, "sonido encendido", () -> GameScreen.soundSetting == 0);
        // stopMusic left musicState at -1, so with sound on, update queues track 0 again.
        Host.await("vuelve el título", () -> Host.playerState() == Player.STARTED);
        assertEquals(2, ((int[]) Host.field(ListMenu.class, "items"))[1]);
    }

    @Test
    public void pauseStopsLoopAndSoundAndStartAppResumes() throws Exception {
        GameScreen game = Host.newGame();
        // The test expects pauseApp to have stopped the music before it returns.
        VisionNocturnaMIDlet.myMIDlet.pauseApp();
        assertNull(Host.player());
        assertEquals(-1, GameScreen.musicState);
        int tick = GameScreen.blinkTick;
        // blinkTick rises every 4 unpaused frames, about 200 ms, so 400 ms without a change shows
        // the loop skips its frames.
        Thread.sleep(400);
        assertEquals(tick, GameScreen.blinkTick);
        assertNull(Host.player());

        VisionNocturnaMIDlet.myMIDlet.startApp();
        assertSame(game, VisionNocturnaMIDlet.myGame);
        // Pausing set musicState to -1, so the resumed menu queues the title again.
        Host.await("vuelve el título", () -> Host.playerState() == Player.STARTED);
        Host.await("el bucle sigue", () -> GameScreen.blinkTick > tick);
    }

    @Test
    public void exitEndsTheGameAndALaterStartBuildsANewOne() throws Exception {
        GameScreen game = Host.newGame();
        // The thread is read before exit, because Salir calls destroyApp from the loop thread
        // itself, where shutdown does not join it.
        Thread loop = (Thread) Host.field(game, "thread");
        Host.press(UP, "sube a Salir", () -> ListMenu.selected == 2);
        game.keyPressed(FIRE);
        Host.await("el juego termina", () -> VisionNocturnaMIDlet.myGame == null);
        assertEquals(-1, GameScreen.musicState);
        assertNull(Host.field(game.music, "player"));
        loop.join(2000);
        assertFalse(loop.isAlive());

        // launch makes the emulator build a new MIDlet instance, and with it a new GameScreen.
        Host.launch();
        assertNotSame(game, VisionNocturnaMIDlet.myGame);
        Host.await("el nuevo juego toca el título", () -> Host.playerState() == Player.STARTED);
    }

    @Test
    public void playRunsTheAnimationThenScreamsAndConfirmReturnsToTheMenu() throws Exception {
        GameScreen game = Host.newGame();
        // Jugar stops the title and starts sequence 0 for 3 loops, switching to scene 1.
        Host.press(FIRE, "empieza la escena", () -> !((SpriteAnimation) Host.field(game, "animation")).isFinished());
        assertNull(Host.player());
        assertEquals(-1, GameScreen.musicState);
        // The frame on which the animation finishes, update plays track 1 and sets musicState to
        // 1.
        Host.await("la animación termina y grita", () -> GameScreen.musicState == 1 && Host.player() != null);
        assertTrue(((SpriteAnimation) Host.field(game, "animation")).isFinished());
        assertEquals("audio/mpeg", Host.player().getContentType());

        // Once the animation is finished, FIRE sends update back to scene 0, and musicState 1 is
        // not 0, so the title is queued again.
        Host.press(FIRE, "vuelve al menú con el título", () -> Host.playerState() == Player.STARTED);
        assertEquals(0, GameScreen.musicState);
        assertEquals("audio/midi", Host.player().getContentType());
    }
}
