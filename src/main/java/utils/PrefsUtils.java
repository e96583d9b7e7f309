/*
 * Reads and writes the app's settings as key-value pairs in one private SharedPreferences file,
 * which every accessor reopens through prefs(). Writes go through apply(), so later reads in the
 * same process see a value at once while the disk write happens in the background.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file.
 */
public class PrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("zenvaro", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * The list order chosen for an account; 0 (by expense date) when none was chosen.
     */
    public static int getSortOrder(Context context, String accountId) {
        // The value is stored as a long and narrowed to int, so a stored value outside the int
        // range would wrap.
        return (int) getLong(context, "sort_order_" + accountId, 0);
    }
}
