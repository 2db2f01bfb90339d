/**
 * Dimensiones de pantalla y tablas de datos.
 */
public final class ScreenLayout {

    // ════════════════════════════════════════════════════════════════════
    // DIMENSIONES DE PANTALLA (se calculan en la inicialización)
    // ════════════════════════════════════════════════════════════════════

    public static int screenWidth;    // Ancho real del canvas en píxeles
    /**
     * ListMenu.setup centres the list in the band below y = 77 using this value. For example, with
     * a height of 320 the centre is 77 + ((320 - 77) >> 1) = 77 + 121 = 198.
     */
    public static int screenHeight;   // Alto real del canvas en píxeles
    /**
     * ListMenu draws every item label at this x coordinate.
     */
    public static int halfWidth;      // Ancho / 2  → centro horizontal
    public static int halfHeight;     // Alto / 2   → centro vertical
    /**
     * ListMenu starts each row frame at quarterWidth >> 1 and makes it screenWidth - quarterWidth
     * wide, which leaves one eighth of the width free on each side. For example, a width of 240
     * gives 60 here, so the frame starts at x = 30, is 180 wide and ends at 210.
     */
    public static int quarterWidth;   // Ancho / 4  → usado para layout de listas

    public static final short[] frameDelays = {4000, 3000, 2000};

    static {
        // Tabla de coordenadas que se construye y no se usa
        short[][][] spriteData = {
            {
                {0, -69, -57},
                {0, -55, -61},
                {1, -40, -66},
                {1, -26, -69},
                {2, -9,  -71},
                {3,  8,  -71},
                {3,  26, -70},
                {4,  41, -67},
                {4,  59, -62},

                {0, -71, -22},
                {0, -57, -27},
                {0, -41, -33},
                {1, -21, -37},
                {2,  2,  -38},
                {3,  23, -37},
                {3,  39, -35},
                {4,  57, -32},

                {0, -77,  12},
                {0, -62,  6},
                {1, -46,  1},
                {1, -28, -2},
                {2, -8,  -5},
                {3,  9,  -4},
                {3,  35, -2},
                {4,  52,  2},
                {4,  68,  8},

                {0, -68,  36},
                {0, -56,  36},
                {1, -44,  36},
                {1, -29,  36},
                {1, -15,  36},
                {2,  1,   36},
                {3,  14,  36},
                {3,  29,  36},
                {4,  42,  36},
                {4,  58,  36},
                {0, -68, -97},   {4,  61, -97}
            },

            {
                {0, -86, -45, 0},
                {0, -73, -54, 0},
                {0, -59, -63, 0},
                {1, -43, -67, 0},
                {1, -28, -71, 0},
                {2, -9,  -74, 0},
                {3,  7,  -75, 0},
                {3,  26, -70, 0},
                {4,  41, -67, 0},
                {4,  58, -61, 0},

                {4,  74, -51, 0},
                {0, -89, -14, 0},
                {0, -73, -25, 0},
                {0, -57, -33, 0},
                {1, -37, -40, 0},
                {1, -21, -42, 0},
                {2, -6,  -43, 0},
                {3,  12, -42, 0},
                {3,  26, -40, 0},
                {4,  44, -35, 0},

                {4,  61, -27, 0},
                {4,  74, -20, 0},
                {0, -86,  17, 0},
                {0, -73,  10, 0},
                {0, -60,   3, 0},
                {1, -40,  -5, 0},
                {1, -20, -10, 0},
                {2, -2,  -11, 0},
                {3,  19, -10, 0},
                {3,  32,  -5, 0},

                {4,  46,  -1, 0},
                {4,  68,  11, 0},
                {0, -67,  36, 0},
                {0, -58,  36, 0},
                {0, -44,  36, 0},
                {1, -31,  36, 0},
                {1, -15,  36, 0},
                {2, -3,   36, 0},
                {3,  12,  36, 0},   {3,  24,  36, 0},
                {4,  37,  36, 0},   {4,  52,  36, 0},
                {0, -74, -100, 0},  {4,  55, -100, 0}
            }
        };
    }

    /**
     * Inicializa las dimensiones de pantalla a partir del canvas actual.
     */
    public static void initScreen() {
        // myGame must already be set, or this throws a NullPointerException. Until this runs, all
        // five fields are 0. ListMenu.setup reads screenHeight, so it must be called after this
        // method or the list is placed with a height of 0.
        screenWidth   = VisionNocturnaMIDlet.myGame.getWidth();
        screenHeight  = VisionNocturnaMIDlet.myGame.getHeight();
        // The right shifts drop the remainder for odd sizes. For example, a width of 241 gives
        // halfWidth 120 and quarterWidth 60.
        halfWidth     = screenWidth  >> 1;
        halfHeight    = screenHeight >> 1;
        quarterWidth  = screenWidth  >> 2;
    }
}
