package com.velrora.ranzhi.utils.colorswatch;

/**
 * Shades of a Material swatch, from light (C50) to dark (C900).
 */
public enum MaterialColorName {
    C50, C100, C200, C300, C400, C500, C600, C700, C800, C900
}
