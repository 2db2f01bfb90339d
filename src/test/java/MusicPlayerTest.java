/*
 * Drives queueTrack, updatePlayback, releasePlayer and the private loadTracks on a MusicPlayer
 * built by hand. Host.noGame runs first so that no game loop shares the static soundSetting or
 * plays sound at the same time.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.media.Player;

import org.junit.Test;

/** Reglas de la cola de MusicPlayer, con las pistas reales y la tarjeta de sonido nula. */
public class MusicPlayerTest {

    @Test
    public void queuedTracksAreDroppedWhenSoundIsOffOrOutOfRangeAndOnlyTheLatestPlays() throws Exception {
        Host.noGame();
        MusicPlayer music = new MusicPlayer();

        // A track queued while sound is off is dropped, not kept: turning sound back on and
        // updating again still leaves no player.
        GameScreen.soundSetting = 1;
        music.queueTrack(0, true);
        music.updatePlayback();
        assertNull(Host.field(music, "player"));
        GameScreen.soundSetting = 0;
        music.updatePlayback();
        assertNull(Host.field(music, "player"));

        // Index 5 is outside the tracks, so it is dropped too.
        music.queueTrack(5, false);
        music.updatePlayback();
        assertNull(Host.field(music, "player"));

        // Two tracks queued before one update: only the later one, track 1 (audio/mpeg), gets a
        // player.
        music.queueTrack(0, true);
        music.queueTrack(1, false);
        music.updatePlayback();
        assertEquals("audio/mpeg", ((Player) Host.field(music, "player")).getContentType());
        music.releasePlayer();
        assertNull(Host.field(music, "player"));
    }

    @Test(timeout = 10000)
    public void aMissingResourceLeavesItsTrackEmptyAndTheNextOneLoads() throws Exception {
        Host.noGame();
        MusicPlayer music = new MusicPlayer();
        ((String[]) Host.field(music, "audioPaths"))[0] = "/audio/falta.mid";
        Method load = MusicPlayer.class.getDeclaredMethod("loadTracks");
        load.setAccessible(true);
        load.invoke(music);

        byte[][] data = (byte[][]) Host.field(music, "audioData");
        // The missing track is left as an empty array, and loading goes on with the next path.
        assertEquals(0, data[0].length);
        assertTrue(data[1].length > 0);
    }
}
