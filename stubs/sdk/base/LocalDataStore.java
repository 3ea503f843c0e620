// Stand-in for the game SDK's local key-value store (host code, not available).
package sdk.base;

import android.content.Context;

public class LocalDataStore {
    private static final String PREFS_NAME = "gsdk_local_data";

    public static void putString(String key, String value, Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(String key, Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
