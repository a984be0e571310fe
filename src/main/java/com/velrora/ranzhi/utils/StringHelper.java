package com.velrora.ranzhi.utils;

import com.joanzapata.iconify.Icon;

/**
 * String helpers.
 */
public class StringHelper {

    /**
     * Iconify markup of an icon, e.g. "{mdi-check}".
     */
    public static String formatIcon(Icon icon) {
        return "{" + icon.key() + "}";
    }
}
