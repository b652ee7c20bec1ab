/*
 * Small static helpers: title-casing text, a network check through AppStatus, and short toasts.
 */
package com.dorbelia.shortvideomaker.utils;

import android.content.Context;
import android.widget.Toast;

public class MyUtils {

    /**
     * Upper-cases the first letter of each word; the spaces stay as they are.
     */
    public static String capitalize(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            // Only a character that follows whitespace is upper-cased, and the first character
            // also counts as a word start, so "hello  world" becomes "Hello  World"; the other
            // letters are left as they are.
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    public static boolean isConnectingToInternet(Context context) {
        return AppStatus.getInstance(context).isOnline();
    }

    public static void setToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
