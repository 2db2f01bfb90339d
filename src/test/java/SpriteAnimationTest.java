import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Reglas de SpriteAnimation, pintada con origen en (50, 50) en una imagen MIDP de fondo negro. */
public class SpriteAnimationTest {

    /** Un recorte de 8x4. */
    private static final short[][] REGIONS = {{0, 0, 8, 4}};
    /** Una parte: el recorte desplazado (10, 20) del origen. */
    private static final short[][][] PARTS = {{{0, 10, 20, 0}}};

    /** Una hoja de 8x4 de un solo color. */
    private static Image sheet() {
        Image sheet = Image.createImage(8, 4);
        Graphics g = sheet.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 8, 4);
        return sheet;
    }

    /** Pinta el frame actual y devuelve {izquierda, derecha, arriba, abajo} de lo pintado. */
    private static int[] painted(SpriteAnimation animation) {
        Image canvas = Host.blank(100, 100);
        animation.paint(canvas.getGraphics(), 50, 50);
        return Host.ink(canvas, 0, 100);
    }

    @Test
    public void partsLandAtTheirOffsetMirroredOrSwappedByTheFlipBits() throws Exception {
        Host.noGame();
        // The last field of each frame is the flip value: 0 none, 1 horizontal, 4 swapped axes.
        short[][][] sequences = {{{0, 0, 0, 0, 0}}, {{0, 0, 0, 0, 1}}, {{0, 0, 0, 0, 4}}};
        SpriteAnimation animation = new SpriteAnimation(sheet(), REGIONS, PARTS, sequences);
        animation.play(0, 0, 1);
        // x runs from 50 + 10 = 60 to 67 for an 8 px width, and y from 50 + 20 = 70 to 73 for a 4
        // px height.
        assertArrayEquals(new int[] {60, 67, 70, 73}, painted(animation));
        animation.play(1, 0, 1);   // volteo horizontal: x espejada respecto del origen
        // Mirrored: 50 - 10 - 8 = 32, so x runs 32..39; y is unchanged.
        assertArrayEquals(new int[] {32, 39, 70, 73}, painted(animation));
        animation.play(2, 0, 1);   // rotación: x e y intercambiadas, recorte de 4x8
        // Swapped axes: the region is 4 px wide and 8 px tall, and the 10 px offset now moves y to
        // 60..67.
        assertArrayEquals(new int[] {26, 29, 60, 67}, painted(animation));
    }

    @Test
    public void withoutImageTheAnimationStaysDisabledAndFinished() throws Exception {
        Host.noGame();
        SpriteAnimation animation = new SpriteAnimation(null, REGIONS, PARTS, new short[][][] {{{0, 0, 0, 0, 0}}});
        animation.play(0, 0, 1);
        assertTrue(animation.isFinished());
        animation.update();
        // -1 means nothing was painted.
        assertEquals(-1, painted(animation)[1]);
    }

    @Test
    public void twoLoopsFinishAfterTwoPassesAndHoldTheLastFrame() throws Exception {
        Host.noGame();
        // Two frames of duration 0; the second adds 30 to x.
        short[][][] sequences = {{{0, 0, 0, 0, 0}, {0, 0, 30, 0, 0}}};
        SpriteAnimation animation = new SpriteAnimation(sheet(), REGIONS, PARTS, sequences);
        animation.play(0, 0, 2);
        for (int i = 0; i < 3; i++) {
            animation.update();
            assertFalse(animation.isFinished());
        }
        animation.update();
        animation.update();
        assertTrue(animation.isFinished());
        // The last frame is held: 50 + 10 + 30 = 90.
        assertEquals(90, painted(animation)[0]);
    }
}
