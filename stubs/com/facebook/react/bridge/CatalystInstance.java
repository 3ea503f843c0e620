// Stand-in for React Native's CatalystInstance (host/renderer, not available): keeps the scripts and native modules.
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import com.facebook.react.common.JavascriptException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatalystInstance {
    private static final String ASSETS_PREFIX = "assets://";

    private final List<NativeModule> nativeModules = new CopyOnWriteArrayList<>();
    private final List<String> loadedScripts = new CopyOnWriteArrayList<>();

    private interface ScriptSource {
        InputStream open() throws IOException;
    }

    /**
     * Reads the script "assets://NAME" of the application; a missing or empty one throws JavascriptException.
     */
    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        loadScript(() -> assetManager.open(assetURL.substring(ASSETS_PREFIX.length())), assetURL);
    }

    /**
     * Reads the script at a file path (not an asset); a missing or empty one throws JavascriptException.
     */
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        loadScript(() -> new FileInputStream(fileName), fileName);
    }

    /**
     * Only the first byte is read, and any open or read error counts as empty. The script is never
     * run, and loadSynchronously is ignored.
     */
    private void loadScript(ScriptSource source, String fileName) {
        boolean empty;
        try (InputStream in = source.open()) {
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
