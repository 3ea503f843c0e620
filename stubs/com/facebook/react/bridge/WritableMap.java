// Stand-in for React Native's WritableMap (host/renderer, not available): a plain map.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * A concrete class in this stub, while React Native's WritableMap is an interface.
 */
public class WritableMap {
    private final HashMap<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public int getInt(String key) {
        return ((Number) values.get(key)).intValue();
    }

    public double getDouble(String key) {
        return ((Number) values.get(key)).doubleValue();
    }

    public boolean getBoolean(String key) {
        return (Boolean) values.get(key);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
