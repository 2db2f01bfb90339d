/*
 * Checks both drawText overloads by the bounds of the ink that Host.ink finds on a black image,
 * and checks each style's colour by exact pixel match.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** El texto se comprueba por los píxeles de una imagen MIDP de fondo negro. */
public class TextRendererTest {

    @Test
    public void singleLineIsCentredOnItsPoint() throws Exception {
        Host.noGame();
        Image image = Host.blank(176, 120);
        TextRenderer.setFontStyle(0);
        // Anchor 3 is HCENTER | VCENTER: x is centred by drawString, and y is moved up half a line
        // height by drawText itself.
        TextRenderer.drawText(image.getGraphics(), "Sonido: sí", 88, 60, 3);
        int[] box = Host.ink(image, 0, 120);
        // The tolerances allow for glyph ink that does not fill the font's whole cell.
        assertEquals(88, (box[0] + box[1]) / 2, 2);
        assertEquals(60, (box[2] + box[3]) / 2, 3);
        assertTrue(Host.has(image, 0x78BD16));
    }

    @Test
    public void longTextWrapsIntoCentredLinesInsideItsBox() throws Exception {
        Host.noGame();
        Image image = Host.blank(176, 120);
        TextRenderer.setFontStyle(1);
        int line = TextRenderer.fontHeights[1];
        TextRenderer.drawText(image.getGraphics(), "Una noche sin luna en la que nadie ve nada de lo que pasa en el bosque",
                              10, 10, 100, 2 * line + 2, 1);
        int[] first = Host.ink(image, 10, 10 + line);
        int[] second = Host.ink(image, 10 + line, 10 + 2 * line);
        assertTrue(first[1] >= 0 && second[1] >= 0);
        assertEquals(60, (first[0] + first[1]) / 2, 2);
        assertEquals(60, (second[0] + second[1]) / 2, 2);
        assertTrue(first[0] >= 10 && first[1] < 110 && second[0] >= 10 && second[1] < 110);
        // A right bound of -1 means no ink below the second line.
        assertEquals(-1, Host.ink(image, 10 + 2 * line, 120)[1]);
        assertTrue(Host.has(image, 0xB7F653));
    }
}
