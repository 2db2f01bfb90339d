import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pantalla del juego: canvas a pantalla completa movido por su propio hilo.
 * Responsabilidades:
 *  - El bucle de frames: dibujo, teclas, música y parpadeo.
 *  - El menú principal (Jugar, Sonido, Salir) y la escena de juego.
 *  - Pausa, reanudación y cierre según el ciclo de vida del MIDlet.
 */
public class GameScreen extends Canvas implements Runnable {

    /** Textos del juego. */
    public static String[] labels = {
        "Visión Nocturna",   // 0 - cabecera del menú
        "Jugar",             // 1
        "Sonido: sí",        // 2
        "Sonido: no",        // 3
        "Salir"              // 4
    };

    /** Sonido: 0 = activado, 1 = desactivado. */
    public static int soundSetting;
    /** Pista encolada o sonando (-1 = ninguna). */
    public static int musicState = -1;
    /** Contador de parpadeo; sube unas veces por segundo. */
    public static int blinkTick;
    /** Bandera que ListMenu activa y limpia al moverse. */
    public static boolean moveRequested;

    /** Teclas pulsadas desde el último frame, un bit por tecla (dígitos 0..9 = bits 0..9). */
    private static int keyBuffer;
    /** Teclas del frame en curso, las que lee isKeyPressed. */
    static int keysPressed;

    /** Reproductor de audio del juego. */
    public MusicPlayer music;

    private Thread thread;
    /**
     * Volatile because shutdown, pause and resume write these from other threads while the loop
     * reads them.
     */
    private volatile boolean running;
    private volatile boolean paused;
    /** true cuando el primer paso del bucle ya preparó el juego. */
    private volatile boolean ready;

    /** Escena actual: 0 = menú, 1 = juego. */
    private int scene;
    /** true si el menú confirmó su ítem en el último dibujo. */
    private boolean menuConfirmed;
    /** Ítems del menú (índices de labels); el segundo cambia con soundSetting. */
    private int[] menuItems = {1, 2 + soundSetting, 4};

    /** Animación de la escena de juego. */
    private SpriteAnimation animation;

    /** Recortes de la hoja de sprites: {x, y, ancho, alto}. */
    private static final short[][] spriteRegions = {{0, 0, 16, 32}, {16, 0, 16, 16}};
    /** Partes de cada frame: {recorte, x, y, volteo}. */
    private static final short[][][] spriteParts = {{{0, -16, -16, 0}, {1, 0, -16, 0}}};
    /** Secuencias: {partes, duración en ticks, x, y, volteo}. */
    private static final short[][][] spriteSequences = {{{0, 4, 0, 0, 0}, {0, 4, 4, 2, 1}}};

    /** Constructor: pantalla completa, para que ScreenLayout tome todo el canvas. */
    public GameScreen() {
        setFullScreenMode(true);
    }

    /** Arranca el hilo del bucle. */
    public void start() {
        // Set before the thread starts; otherwise the loop could test it and exit at once.
        running = true;
        thread  = new Thread(this);
        thread.start();
    }

    /** Bucle del juego. */
    public void run() {
        // El primer paso espera a que el canvas se muestre, para leer su tamaño real.
        while (running && !isShown())
            sleep();
        // Runs only once the canvas is shown, so the layout gets the real full-screen size.
        ScreenLayout.initScreen();
        music = new MusicPlayer();
        Image sheet = null;
        try {
            sheet = Image.createImage("/img/sprite.png");
        } catch (IOException ignored) {}
        // If the sheet fails to load it stays null. The animation is then disabled and already
        // finished, so Jugar skips the scream and waits for a confirm key.
        animation = new SpriteAnimation(sheet, spriteRegions, spriteParts, spriteSequences);
        // The menu is given menuItems itself. The tests expect ListMenu to show the new sound
        // label once menuItems[1] changes.
        ListMenu.setup(menuItems, 0, 0);
        // Set last, so paint never touches ListMenu or the animation before they exist.
        ready = true;

        int frame = 0;
        while (running) {
            if (!paused) {
                // The keys are taken and cleared as one step under the same class lock as
                // keyPressed, which runs on the event thread, so a key pressed between the two
                // lines is never lost.
                synchronized (GameScreen.class) {
                    keysPressed = keyBuffer;
                    keyBuffer   = 0;
                }
                // repaint plus serviceRepaints makes paint finish before update, so a confirmation
                // that paint flags is handled in the same frame.
                repaint();
                serviceRepaints();
                // La lógica va aquí y no en paint: Salir cierra el MIDlet desde este hilo, no
                // dentro de serviceRepaints. El candado la separa de pause().
                synchronized (this) {
                    // Re-checked under the lock: pause() may have run since the outer check, and
                    // after Salir running is false, so no update runs once the game is paused or
                    // closed.
                    if (running && !paused)
                        update();
                }
                // Keys count for one frame only; ListMenu in paint and the scene logic in update
                // both read this frame's set.
                keysPressed = 0;
                // blinkTick rises once every 4 frames. Each frame sleeps 50 ms, so that is at most
                // about 5 ticks per second.
                if (++frame % 4 == 0)
                    ++blinkTick;
            }
            sleep();
        }
    }

    /** Lógica de un frame: acciones del menú o de la escena de juego, y la música. */
    private void update() {
        if (scene == 0 && menuConfirmed) {
            menuConfirmed = false;
            if (ListMenu.selected == 0) {
                // Jugar: calla el título y empieza la animación.
                stopMusic();
                // The last argument is the number of loops, as in the tests.
                animation.play(0, 0, 3);
                scene = 1;
            } else if (ListMenu.selected == 1) {
                // Toggles between 0 and 1. The label index is then 2 (on) or 3 (off).
                soundSetting = 1 - soundSetting;
                menuItems[1] = 2 + soundSetting;
                if (soundSetting == 1)
                    stopMusic();
            } else {
                // Salir
                VisionNocturnaMIDlet.myMIDlet.destroyApp(true);
                // Returning here skips queueTrack and updatePlayback, so nothing new is played
                // after the MIDlet is destroyed.
                return;
            }
        } else if (scene == 1) {
            // The scream plays only when the animation goes from running to finished, so it plays
            // once per scene.
            boolean wasFinished = animation.isFinished();
            animation.update();
            if (!wasFinished && animation.isFinished()) {
                music.playSound(1);
                musicState = 1;
            } else if (wasFinished && isKeyPressed(196640)) {
                ListMenu.setup(menuItems, 0, 0);
                scene = 0;
            }
        }
        // El título se encola una sola vez mientras se muestra el menú con sonido.
        if (scene == 0 && soundSetting == 0 && musicState != 0) {
            music.queueTrack(0, true);
            musicState = 0;
        }
        // Runs every frame, so a queued track starts on the next update.
        music.updatePlayback();
    }

    /** Dibuja la escena actual; nada hasta que el juego está preparado. */
    protected void paint(Graphics g) {
        if (!ready)
            return;
        if (scene == 0) {
            if (ListMenu.update(g))
                menuConfirmed = true;
        } else {
            drawBackground(g);
            animation.paint(g, ScreenLayout.halfWidth, ScreenLayout.halfHeight);
        }
    }

    /** Registra la tecla pulsada hasta el próximo frame. */
    protected void keyPressed(int keyCode) {
        int bit = -1;
        // Digits are checked before game actions, so a digit such as 2 sets its own bit and not
        // the UP bit.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
            bit = keyCode - KEY_NUM0;
        else if (keyCode == -6)          // tecla blanda izquierda
            bit = 17;
        else {
            int action = getGameAction(keyCode);
            if (action == UP)
                bit = 12;
            else if (action == DOWN)
                bit = 13;
            else if (action == FIRE)
                bit = 16;
        }
        if (bit != -1) {
            synchronized (GameScreen.class) {
                // Taken with the same class lock as the swap in run.
                keyBuffer |= 1 << bit;
            }
        }
    }

    /** true si en este frame se pulsó alguna tecla cuyo bit está en mask. */
    public static boolean isKeyPressed(int mask) {
        return (keysPressed & mask) != 0;
    }

    /** Pausa el bucle y el sonido. */
    public synchronized void pause() {
        paused = true;
        stopMusic();
    }

    /** Libera el player; no queda pista encolada ni sonando. */
    private void stopMusic() {
        if (music != null)
            music.releasePlayer();
        // With -1, update queues the title again on the next menu frame.
        musicState = -1;
    }

    /** Reanuda el juego actual; el título vuelve a sonar en el menú. */
    public static void resume() {
        // Only clears the flag; the loop kept sleeping while paused and picks this up on its next
        // pass.
        VisionNocturnaMIDlet.myGame.paused = false;
    }

    /**
     * Detiene el bucle.
     *
     * @param wait true = espera a que termine el hilo, salvo que sea el propio hilo del bucle
     */
    public void shutdown(boolean wait) {
        running = false;
        // A thread that joins itself waits forever. When Salir closes the game from update, the
        // loop thread only clears running and leaves.
        if (wait && thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException ignored) {}
        }
    }

    /** Rellena toda la pantalla con el color de fondo. */
    public static void drawBackground(Graphics g) {
        g.setColor(0x081008);
        g.fillRect(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
    }

    /** Dibuja un recorte de la imagen; transform es un código Sprite.TRANS_* de MIDP. */
    public static void drawRegion(Graphics g, Image image, int x, int y, int width, int height,
                                  int transform, int destX, int destY, int anchor) {
        g.drawRegion(image, x, y, width, height, transform, destX, destY, anchor);
    }

    private static void sleep() {
        try {
            // The loop sleeps 50 ms on every pass, even while paused, so a paused loop polls
            // without spinning.
            Thread.sleep(50);
        } catch (InterruptedException ignored) {}
    }
}
