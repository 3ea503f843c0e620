// Stand-in for React Native's CatalystInstance (host/renderer, not available): keeps the scripts and native modules.
package com.facebook.react.bridge;

import android.content.Context;

import com.facebook.react.common.JavascriptException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatalystInstance {
    private static final String ASSETS_PREFIX = "assets://";

    private final Context context;
    private final List<NativeModule> nativeModules = new CopyOnWriteArrayList<>();
    private final List<String> loadedScripts = new CopyOnWriteArrayList<>();

    public CatalystInstance(Context context) {
        this.context = context;
    }

    /**
     * Reads the script (a file path, or "assets://NAME"); a missing or empty one throws JavascriptException.
     */
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        boolean empty;
        try (InputStream in = fileName.startsWith(ASSETS_PREFIX)
                ? context.getAssets().open(fileName.substring(ASSETS_PREFIX.length()))
                : new FileInputStream(fileName)) {
            empty = in.read() < 0;
        } catch (Exception e) {
            empty = true;
        }
        if (empty) {
            throw new JavascriptException("Could not load script " + fileName);
        }
        loadedScripts.add(fileName);
    }

    public List<String> getLoadedScripts() {
        return loadedScripts;
    }

    public List<NativeModule> getNativeModules() {
        return nativeModules;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : nativeModules) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }
}
