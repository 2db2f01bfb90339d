import javax.microedition.lcdui.Graphics;

/**
 * Control de lista vertical interactiva.
 * Muestra hasta 7 ítems visibles a la vez; el resto se desplaza al seleccionar.
 * Al dar vuelta completa vuelve al inicio o al final.
 */
public final class ListMenu {

    /** Ítems de la lista (índices de GameScreen.labels[]). */
    private static int[] items;

    /** Índice de ítem seleccionado actualmente (en el espacio de items[]). */
    public static int selected;

    /** Máximo de ítems visibles al mismo tiempo. */
    private static int visibleRows = 7;

    /** true si hay más ítems de los que caben en pantalla. */
    private static boolean canScroll;
    /** Número real de ítems visibles en pantalla. */
    private static int visibleCount;

    /** Índice del primer ítem visible dentro de items[]. */
    private static int firstVisible;
    /** Índice del último ítem visible dentro de items[]. */
    private static int lastVisible;

    /**
     * Coordenada Y actual de renderizado de las filas.
     * Se desplaza para crear el efecto de scroll.
     */
    private static int listY;
    /** Coordenada Y de inicio (posición del primer ítem al abrir). */
    private static int listYStart;

    /** Número de ítems que quedan fuera de la ventana visible. */
    private static int maxScroll;

    /** Alto de cada fila en píxeles. */
    private static int rowHeight = TextRenderer.fontHeights[1] + TextRenderer.fontHeights[1];
    /** Alto de las filas visibles. */
    private static int listHeight;

    /** true si se movió el ítem en este frame. */
    private static boolean moved;
    /** true si la ventana visible se desplazó en este frame. */
    private static boolean scrolled;

    /** Índice de etiqueta a mostrar como texto destacado arriba de la lista. */
    private static int highlightIndex;

    /** Bandera de redibujado pendiente. */
    private static boolean needsRedraw;

    public static final int[] rowSpacings = {4, 5, 4, 4, 4};

    /**
     * Configura la lista para ser mostrada.
     *
     * @param listItems  array de índices de GameScreen.labels
     * @param startIndex índice del ítem inicialmente seleccionado
     * @param labelIndex etiqueta a mostrar como texto fijo sobre la lista (-1 = ninguno)
     */
    public static void setup(int[] listItems, int startIndex, int labelIndex) {
        items      = listItems;
        selected   = startIndex;
        // Scrolling is only on when there are more items than fit. An empty list gives lastVisible
        // -1, so no rows are drawn.
        canScroll  = visibleRows < items.length;
        visibleCount = canScroll ? visibleRows : items.length;
        firstVisible = 0;
        lastVisible  = visibleCount - 1;
        listHeight = visibleCount * rowHeight;
        highlightIndex = labelIndex;
        // The visible block is centred in the area below the 77-pixel header. For example, with
        // height 320, 7 rows of 20 px: 77+121-70+10 = 138.
        listYStart = 77 + ((ScreenLayout.screenHeight - 77) >> 1)
                       - (listHeight >> 1)
                       + (rowHeight >> 1);
        listY    = listYStart;
        // The number of row steps the window can move. For example, 10 items with 7 visible gives
        // 3, used to place the list when it wraps to the end.
        maxScroll = canScroll ? items.length - visibleRows : 0;
        needsRedraw = false;
    }

    /** Dibuja los ítems de la lista y procesa la navegación; devuelve true al confirmar. */
    public static boolean update(Graphics g) {
        if (needsRedraw) {
            needsRedraw = false;
        }

        // Fondo
        GameScreen.drawBackground(g);

        // Texto fijo destacado sobre la lista (si aplica)
        if (highlightIndex != -1) {
            TextRenderer.setFontStyle(1);
            TextRenderer.drawText(g, GameScreen.labels[highlightIndex],
                                  10, 77,
                                  ScreenLayout.screenWidth - 20,
                                  listY - 77,
                                  1);
        }

        // Offset vertical si hay texto destacado arriba
        int offsetY = highlightIndex == -1 ? 0 : rowHeight;

        // Dibujar cada fila visible
        for (int i = firstVisible; i <= lastVisible; ++i) {
            if (i == selected) {
                // Parpadeo del borde del ítem seleccionado
                g.setColor(GameScreen.blinkTick % 2 == 0 ? 0xB7F653 : 0x78BD16);
            } else {
                g.setColor(0x78BD16);
            }
            g.drawRect(ScreenLayout.quarterWidth >> 1,
                       offsetY + listY + i * rowHeight
                           - (TextRenderer.fontHeights[TextRenderer.fontIndex] >> 1) - 2,
                       ScreenLayout.screenWidth - ScreenLayout.quarterWidth,
                       TextRenderer.fontHeights[TextRenderer.fontIndex] + 4);

            // Texto del ítem (el seleccionado alterna de estilo)
            TextRenderer.setFontStyle(i == selected
                ? (GameScreen.blinkTick % 2 == 0 ? 1 : 0)
                : 0);
            TextRenderer.drawText(g, GameScreen.labels[items[i]],
                                  ScreenLayout.halfWidth,
                                  offsetY + listY + i * rowHeight,
                                  3);
        }

        // Resetear banderas
        if (GameScreen.moveRequested) GameScreen.moveRequested = false;
        if (moved)  moved  = false;
        if (scrolled) scrolled = false;

        // Navegación hacia abajo (siguiente ítem)
        if (GameScreen.isKeyPressed(8448)) {
            moved = true; needsRedraw = true; GameScreen.moveRequested = true;
            // Moving down from the last item wraps to the first one.
            selected = selected < items.length - 1 ? selected + 1 : 0;
            if (canScroll) {
                if (selected == 0) {
                    // Vuelta completa al inicio
                    firstVisible = 0; lastVisible = visibleCount - 1; listY = listYStart; scrolled = true;
                } else if (selected > lastVisible) {
                    // Scroll hacia abajo
                    lastVisible = selected; firstVisible = lastVisible - visibleCount + 1; listY -= rowHeight; scrolled = true;
                }
            }

        // Navegación hacia arriba (ítem anterior)
        } else if (GameScreen.isKeyPressed(4100)) {
            moved = true; needsRedraw = true; GameScreen.moveRequested = true;
            // Moving up from the first item wraps to the last one.
            selected = selected > 0 ? selected - 1 : items.length - 1;
            if (canScroll) {
                if (selected == items.length - 1) {
                    // Vuelta completa al final
                    lastVisible = items.length - 1; firstVisible = lastVisible - visibleCount + 1;
                    // Shows the last page. listY is moved back by every row that was scrolled, so
                    // item items.length-1 appears at the bottom.
                    listY = listYStart - maxScroll * rowHeight; scrolled = true;
                } else if (selected < firstVisible) {
                    // Scroll hacia arriba
                    firstVisible = selected; lastVisible = firstVisible + visibleCount - 1; listY += rowHeight; scrolled = true;
                }
            }

        // Confirmar selección
        } else if (GameScreen.isKeyPressed(196640)) {
            // Confirming returns true but leaves selected as it is, so the caller reads the chosen
            // item from ListMenu.selected.
            return true;
        }

        return false;
    }
}
