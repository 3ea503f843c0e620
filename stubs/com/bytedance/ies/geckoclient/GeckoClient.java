// Stand-in for the SDK maker's gecko resource client: downloads <server>gecko/<channel>.zip and unpacks it into <root>/<channel>/.
package com.bytedance.ies.geckoclient;

import android.content.Context;
import android.util.Log;

import com.bytedance.ies.geckoclient.model.GeckoPackage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GeckoClient {
    private final File root;
    private final String server;
    private final Set<String> channels = new LinkedHashSet<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "gecko-update");
        thread.setDaemon(true);
        return thread;
    });

    public GeckoClient(Context context, String rootDir, String serverUrl) {
        this.root = new File(rootDir);
        this.server = serverUrl;
    }

    public synchronized void addGeckoPackage(GeckoPackage geckoPackage) {
        channels.add(geckoPackage.getChannel());
    }

    public synchronized void checkUpdate() {
        final List<String> update = new ArrayList<>(channels);
        executor.execute(() -> {
            for (String channel : update) {
                download(channel);
            }
        });
    }

    /** Waits until every update started so far has finished (for tests). */
    public void awaitIdle() throws Exception {
        executor.submit(() -> { }).get();
    }

    private void download(String channel) {
        File tmp = new File(root, channel + ".download");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server + "gecko/" + channel + ".zip").openConnection();
            try {
                if (conn.getResponseCode() != 200) {
                    Log.e("GeckoClient", channel + ": HTTP " + conn.getResponseCode());
                    return;
                }
                delete(tmp);
                unzip(conn.getInputStream(), tmp);
            } finally {
                conn.disconnect();
            }
            File dir = new File(root, channel);
            delete(dir);
            if (!tmp.renameTo(dir)) {
                throw new IOException("cannot move " + tmp + " to " + dir);
            }
        } catch (IOException e) {
            Log.e("GeckoClient", channel + ": " + e);
            delete(tmp);
        }
    }

    private static void unzip(InputStream in, File dir) throws IOException {
        dir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
