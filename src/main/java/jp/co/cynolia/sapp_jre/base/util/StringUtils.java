package jp.co.cynolia.sapp_jre.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;

/**
 * Null-safe string helpers used across the screens.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    public static boolean isNullOrEmpty(CharSequence value) {
        return isEmpty(value);
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Server text: null becomes "", and the escaped line breaks "\n" become real ones.
     */
    public static String normalize(String value) {
        return formatMessage(nullToEmpty(value));
    }

    /**
     * A message from a resource or the server, with its escaped line breaks made real.
     */
    public static String formatMessage(String message) {
        return message == null ? null : message.replace("\\n", "\n");
    }

    /**
     * Replaces each of the tags (such as "<br>") in the text with the replacement.
     */
    public static String replaceTags(String[] tags, String replacement, String text) {
        if (text == null) {
            return "";
        }
        for (String tag : tags) {
            text = text.replace(tag, replacement);
        }
        return text;
    }

    public static String getString(int resId) {
        return AppContextHelper.getContext().getString(resId);
    }

    public static String getResourceString(int resId) {
        return getString(resId);
    }

    public static String format(int resId, Object... args) {
        return AppContextHelper.getContext().getString(resId, args);
    }

    public static String toDisplayText(String value) {
        return nullToEmpty(value);
    }

    public static String urlEncode(String value, String encoding) {
        try {
            return URLEncoder.encode(nullToEmpty(value), encoding);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String urlDecode(String value, String encoding) {
        try {
            return URLDecoder.decode(nullToEmpty(value), encoding);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return "";
        }
    }

    public static String decodeUrl(String value) {
        return urlDecode(value, "UTF-8");
    }

    public static boolean isUrl(String value) {
        return value != null && (value.startsWith("http://") || value.startsWith("https://"));
    }

    /**
     * The index of the first empty value, or -1 when every value is filled in.
     */
    public static int indexOfFirstInvalid(String[] values) {
        for (int i = 0; i < values.length; i++) {
            if (isEmpty(values[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A file name as a label: its extension is dropped.
     */
    public static String convertFileName(String name) {
        int dot = nullToEmpty(name).lastIndexOf('.');
        return dot < 0 ? nullToEmpty(name) : name.substring(0, dot);
    }
}
