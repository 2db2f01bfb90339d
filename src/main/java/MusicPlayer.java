import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Motor de reproducción de audio.
 * La pista 0 es MIDI; las demás se reproducen como MP3.
 */
public final class MusicPlayer {
    private Player player;

    /** Lista de archivos de audio a cargar. */
    private String[] audioPaths = new String[] {
        "/audio/titulo.mid",   // índice 0 - MIDI
        "/audio/grito.mp3"     // índice 1 - MP3
    };

    /** Buffers de audio cargados en memoria. */
    private byte[][] audioData;
    /** Número de pistas de audio. */
    private int trackCount;

    /** Indica si hay una reproducción pendiente. */
    private boolean playPending = false;
    /** Índice de la pista pendiente de reproducir. */
    private int pendingTrack;
    /** Indica si la pista se repite infinitamente. */
    private boolean pendingLoop;

    /** Constructor: carga todos los archivos de audio a memoria. */
    public MusicPlayer() {
        playPending = false;
        trackCount  = audioPaths.length;
        loadTracks();
    }

    /**
     * Lee los archivos de audio desde los recursos y los
     * almacena en memoria.
     */
    private void loadTracks() {
        audioData = new byte[trackCount][];
        try {
            for (int i = 0; i < trackCount; ++i) {
                // The resource is found through the MIDlet's class, so this constructor needs
                // myMIDlet to be set first.
                InputStream in = VisionNocturnaMIDlet.myMIDlet.getClass().getResourceAsStream(audioPaths[i]);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reading in 40-byte chunks with a yield on each pass keeps the loading thread
                // from blocking others, at the cost of many small reads.
                byte[] buf = new byte[40];
                int n = 0;
                while (n != -1) {
                    Thread.yield();
                    for (int j = 0; j < buf.length; j++) {
                        buf[j] = 0;
                    }
                    try {
                        // A failed read, or a missing resource (in is null), ends the loop; the
                        // track keeps what was read before it.
                        n = in.read(buf, 0, buf.length);
                    } catch (Exception ex) {
                        n = -1;
                    }
                    if (n == -1)
                        break;
                    out.write(buf, 0, n);
                }
                if (in != null)
                    in.close();
                // Each track is kept whole in memory, so a fresh Player can be built from its
                // bytes every time without going back to the resources.
                audioData[i] = out.toByteArray();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Procesa la reproducción pendiente.
     */
    public final void updatePlayback() {
        // Only the latest request is played: several queueTrack calls between updates leave just
        // the last one.
        if (playPending) {
            playPending = false;
            int track = pendingTrack;

            // No reproducir si soundSetting == 1
            if (GameScreen.soundSetting == 1)
                return;

            // Validar rango de pista
            if (track < 0 || track >= trackCount)
                return;

            // Crear player nuevo para cada reproducción
            if (player != null)
                releasePlayer();

            // createPlayer swallows its own errors, so player may still be null here; the check
            // below covers that.
            createPlayer(track);

            try {
                if (player != null) {
                    // Track 0 always loops no matter what flag was set. The flag is cleared so it
                    // does not carry over to the next request.
                    if (track == 0 || pendingLoop) {
                        pendingLoop = false;
                        player.setLoopCount(-1); // repetir infinitamente
                    }
                    // Prefechar si no está listo para reproducir
                    if (player.getState() != Player.PREFETCHED)
                        player.prefetch();
                    player.start();
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Crea un Player para la pista indicada:
     *   - pista 0 → audio/midi
     *   - resto   → audio/mpeg
     */
    private void createPlayer(int track) {
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(audioData[track]);
            // The content type comes only from the index: track 0 is treated as MIDI and any other
            // track as MP3.
            player = Manager.createPlayer(stream, track == 0 ? "audio/midi" : "audio/mpeg");
            // realize() blocks until it finishes, so the yield below is only a short pause and not
            // a wait loop.
            player.realize();
            if (player.getState() != Player.REALIZED)
                Thread.yield();
            stream.close();
        } catch (Exception ignored) {}
    }

    /**
     * Encola la pista 1 para reproducirse una vez (sin loop).
     * El argumento no se usa.
     */
    public final void playSound(int track) {
        // Whatever index is passed, the one-shot effect at index 1 is what gets queued.
        queueTrack(1, false);
    }

    /**
     * Solicita que se reproduzca una pista.
     *
     * @param track índice de la pista
     * @param loop  true = repetir infinitamente, false = una sola vez
     */
    public final void queueTrack(int track, boolean loop) {
        // -1 means no track; it leaves any request that is already pending in place.
        if (track != -1) {
            playPending  = true;
            pendingTrack = track;
            pendingLoop  = loop;
        }
    }

    /**
     * Libera el player actual y todos sus recursos de hardware.
     */
    public final void releasePlayer() {
        if (player != null) {
            try {
                // MIDP states are stepped back in order, STARTED then PREFETCHED then REALIZED,
                // before close(). Each step is only tried from the state before it.
                if (player.getState() == Player.STARTED) {
                    player.stop();
                    if (player.getState() != Player.PREFETCHED)
                        Thread.yield();
                }
                if (player.getState() == Player.PREFETCHED) {
                    player.deallocate();
                    if (player.getState() != Player.REALIZED)
                        Thread.yield();
                }
                if (player.getState() == Player.REALIZED || player.getState() == Player.UNREALIZED) {
                    player.close();
                    if (player.getState() != Player.CLOSED)
                        Thread.yield();
                }
            } catch (Exception ignored) {
                // If any step throws, close() is still tried directly so that the hardware
                // resources are released.
                if (player != null)
                    player.close();
            } finally {
                // Always clearing the field means updatePlayback builds a new player next time,
                // whatever state it was left in.
                if (player != null)
                    player = null;
            }
        }
    }
}
