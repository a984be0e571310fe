package com.velrora.ranzhi.utils.colorswatch;

/**
 * An opaque colour of the Material palette.
 */
public class MaterialColor {
    private static final int LIGHT_TEXT = 0xFFFFFFFF;
    private static final int DARK_TEXT = 0xDE000000; // 87% black

    private final int color;

    public MaterialColor(int rgb) {
        this.color = 0xFF000000 | rgb;
    }

    /**
     * ARGB value.
     */
    public int getColor() {
        return color;
    }

    public int value() {
        return color;
    }

    /**
     * A readable text colour on this colour: dark text on light colours, white on dark ones,
     * by the perceived brightness (0..255) of the colour.
     */
    public int getInverseColor() {
        int brightness = (((color >> 16) & 0xFF) * 299 + ((color >> 8) & 0xFF) * 587 + (color & 0xFF) * 114) / 1000;
        return brightness >= 150 ? DARK_TEXT : LIGHT_TEXT;
    }
}
