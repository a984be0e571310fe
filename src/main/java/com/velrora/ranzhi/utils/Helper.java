/*
 * Android helpers: enum labels looked up from string resources by a naming rule, lenient enum
 * parsing, user text for result codes, opening a browser, dp-to-pixel conversion and matching img
 * tags in HTML.
 */
package com.velrora.ranzhi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velrora.ranzhi.R;

import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common helpers.
 */
public class Helper {

    public static NumberFormat percentageFormat = NumberFormat.getPercentInstance();

    // <img ... src="..."> with group 1 the src; the whole tag is matched.
    private static final Pattern IMAGE_PATTERN =
            Pattern.compile("<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>", Pattern.CASE_INSENSITIVE);

    /**
     * Text of an enum constant from the string resource "enum_<Class>_<name>", e.g.
     * enum_Todo_Status_wait for Todo.Status.wait. Falls back to the name.
     */
    public static String getEnumText(Context context, Enum<?> e) {
        if (context != null) {
            String className = e.getDeclaringClass().getName();
            // getDeclaringClass keeps constants that have their own bodies mapped to the enum's
            // name. The text after the last '.' still holds '$' for a nested enum, and that '$'
            // becomes '_'.
            String resName = "enum_" + className.substring(className.lastIndexOf('.') + 1).replace('$', '_') + "_" + e.name();
            // getIdentifier returns 0 when no such string resource exists, which falls through to
            // the bare constant name.
            int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
            if (id != 0) return context.getString(id);
        }
        return e.name();
    }

    /**
     * The constant of that name, or the fallback for a null or unknown name.
     */
    public static <T extends Enum<T>> T enumValueOf(Class<T> type, String name, T fallback) {
        if (name != null) {
            try {
                // Matching is case-sensitive, so "Wait" does not find wait and the fallback is
                // returned.
                return Enum.valueOf(type, name);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return fallback;
    }

    public static <T extends Enum<T>> T enumValueOf(Class<T> type, String name) {
        return enumValueOf(type, name, null);
    }

    /**
     * Text for the user for a result code (see OperateResult).
     */
    public static String getMessageWithCode(Context context, int code) {
        // Without a context only the raw number is shown, e.g. "code 9".
        if (context == null) return "code " + code;
        switch (code) {
            case 5:
                return context.getString(R.string.result_code_5);
            case 9:
                return context.getString(R.string.result_code_9);
            case 10:
                return context.getString(R.string.result_code_10);
            case 11:
                return context.getString(R.string.result_code_11);
            case 12:
                return context.getString(R.string.result_code_12);
            case -1:
                return context.getString(R.string.result_code_error);
            default:
                // Any other code, 0 included, becomes the format argument of the unknown-code
                // text.
                return context.getString(R.string.result_code_unknown, code);
        }
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity, such as a service, has no task to join, so Android
        // requires NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int convertDpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5, which becomes 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Matcher getImageMatcher(String html) {
        return IMAGE_PATTERN.matcher(html);
    }
}
