/*
 * Looks up fixed colors by name from a static map that is filled once when the class loads.
 * hasColor tells whether a name is present, and getColor returns its int value.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class ColorPalette {

    private static Map<String, Integer> colorMap = new HashMap<>();

    static {
        colorMap.put("Primary", Color.parseColor("#BF0000"));
        colorMap.put("UI Color", Color.parseColor("#0277BD"));
        colorMap.put("Info", Color.parseColor("#009AE9"));
        colorMap.put("Warning", Color.parseColor("#F16A00"));
        colorMap.put("Danger", Color.parseColor("#FF3939"));
        colorMap.put("Black", Color.parseColor("#000000"));
        colorMap.put("Gray700", Color.parseColor("#616161"));
    }

    public static int getColor(String key) {
        // An unknown key yields null, and unboxing it throws NullPointerException, so check
        // hasColor first.
        return colorMap.get(key);
    }

    public static boolean hasColor(String key) {
        return colorMap.containsKey(key);
    }

}
