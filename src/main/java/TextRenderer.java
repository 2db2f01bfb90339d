import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Dibujo de texto en dos estilos: 0 normal y 1 destacado.
 * Cada estilo tiene su fuente y su color.
 */
public final class TextRenderer {

    /** Fuente de cada estilo (sistema, pequeña; normal y negrita). */
    private static final Font[] fonts = {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,  Font.SIZE_SMALL)
    };

    /** Color de cada estilo. */
    private static final int[] colors = {0x78BD16, 0xB7F653};

    /** Alto de línea de cada estilo en píxeles. */
    public static final int[] fontHeights = {fonts[0].getHeight(), fonts[1].getHeight()};

    /** Estilo en uso (índice de fontHeights). */
    public static int fontIndex;

    /** Selecciona el estilo con el que se dibuja el texto. */
    public static void setFontStyle(int style) {
        // No range check: style must be 0 or 1 to index fonts, colors and fontHeights.
        fontIndex = style;
    }

    /**
     * Dibuja una línea de texto.
     *
     * @param anchor bits de MIDP: HCENTER (1) centra en x, VCENTER (2) centra en y;
     *               sin ellos el texto queda a la derecha de x y debajo de y
     */
    public static void drawText(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(fonts[fontIndex]);
        g.setColor(colors[fontIndex]);
        // drawString no admite VCENTER: se sube media línea.
        if ((anchor & Graphics.VCENTER) != 0)
            y -= fontHeights[fontIndex] >> 1;
        // Any other anchor bits are dropped: the text is always top-aligned, either centred or
        // left.
        g.drawString(text, x, y, Graphics.TOP | ((anchor & Graphics.HCENTER) != 0 ? Graphics.HCENTER : Graphics.LEFT));
    }

    /**
     * Dibuja el texto cortado por palabras en líneas no más anchas que width, de arriba abajo
     * dentro del recuadro; las líneas que no caben en height no se dibujan.
     *
     * @param anchor HCENTER (1) centra cada línea en el recuadro; sin él, se alinea a la izquierda
     */
    public static void drawText(Graphics g, String text, int x, int y, int width, int height, int anchor) {
        Font font = fonts[fontIndex];
        int bottom = y + height;
        if ((anchor & Graphics.HCENTER) != 0)
            x += width >> 1;
        String line = "";
        int start = 0;
        // <= lets the last word, after the final space, run once. A text with no spaces, even an
        // empty one, becomes a single line.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0)
                end = text.length();
            String word = text.substring(start, end);
            start = end + 1;
            String joined = line.length() == 0 ? word : line + ' ' + word;
            // La palabra no cabe: se dibuja la línea hecha y la palabra empieza la siguiente.
            if (line.length() > 0 && font.stringWidth(joined) > width) {
                // Once the next line would cross bottom, that line and everything after it is
                // dropped.
                if (y + fontHeights[fontIndex] > bottom)
                    return;
                // Only HCENTER is passed, so the one-line drawText draws from the top of y.
                drawText(g, line, x, y, anchor & Graphics.HCENTER);
                y += fontHeights[fontIndex];
                joined = word;
            }
            line = joined;
        }
        // The last line is drawn here, and only if it fits.
        if (y + fontHeights[fontIndex] <= bottom)
            drawText(g, line, x, y, anchor & Graphics.HCENTER);
    }
}
