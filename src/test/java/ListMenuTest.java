import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Reglas de la lista, dibujada en una imagen sin el bucle del juego. */
public class ListMenuTest {

    private Graphics g;

    private static int value(String name) throws Exception {
        return (Integer) Host.field(ListMenu.class, name);
    }

    /**
     * Pasa times frames con las teclas dadas (máscara de isKeyPressed) y comprueba el ítem elegido,
     * la ventana visible y las filas que se desplazó.
     */
    private void frames(int keys, int times, int selected, int first, int last, int rowsScrolled) throws Exception {
        for (int i = 0; i < times; i++) {
            GameScreen.keysPressed = keys;
            assertFalse(ListMenu.update(g));
        }
        GameScreen.keysPressed = 0;
        assertEquals(selected, ListMenu.selected);
        assertEquals(first, value("firstVisible"));
        assertEquals(last, value("lastVisible"));
        assertEquals(value("listYStart") - rowsScrolled * value("rowHeight"), value("listY"));
    }

    @Test
    public void moreThanSevenItemsScrollTheWindowAndWrapToTheLastPage() throws Exception {
        // Closes the running game so its loop cannot overwrite keysPressed or the ListMenu state
        // during the test.
        Host.noGame();
        g = Image.createImage(176, 220).getGraphics();
        // Ten items, with seven visible at once: rows 0 to 6.
        ListMenu.setup(new int[] {1, 2, 3, 4, 1, 2, 3, 4, 1, 2}, 0, -1);
        frames(0, 0, 0, 0, 6, 0);
        // Bit 13 is DOWN. Seven presses reach item 7, and the window slides to 1..7.
        frames(1 << 13, 7, 7, 1, 7, 1);   // abajo: la ventana baja una fila
        // Bit 8 is key 8. Three presses go 7, 8, 9 and then wrap to 0, resetting the window.
        frames(1 << 8, 3, 0, 0, 6, 0);    // 8: del último vuelve al primero
        // Bit 12 is UP. From item 0 it wraps to 9, showing the last page, 3..9.
        frames(1 << 12, 1, 9, 3, 9, 3);   // arriba desde el primero: la última página
        // Bit 2 is key 2. Seven presses go up from 9 to 2, and the window follows to 2..8.
        frames(1 << 2, 7, 2, 2, 8, 2);    // 2: la ventana sube

        // Bit 17, the left soft key, confirms and keeps the selection.
        GameScreen.keysPressed = 1 << 17;
        assertTrue(ListMenu.update(g));
        GameScreen.keysPressed = 0;
        assertEquals(2, ListMenu.selected);
    }
}
