// Stand-in for the PRDownloader library (com.downloader), which no registry serves: only the
// members this app calls, downloading for real over HTTP.
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PRDownloader {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void initialize(Context context) {
    }

    public static Builder download(String url, String dirPath, String fileName) {
        return new Builder(url, new File(dirPath, fileName));
    }

    public static class Builder {
        private final String url;
        private final File file;

        Builder(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public Request build() {
            return new Request(url, file);
        }
    }

    /**
     * Downloads on a worker thread into a part file, renamed on success and deleted on failure;
     * the listener is called on the main thread.
     */
    public static class Request {
        private final String url;
        private final File file;

        Request(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public void start(final OnDownloadListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    File part = new File(file.getPath() + ".part");
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        if (connection.getResponseCode() / 100 != 2) {
                            throw new java.io.IOException("HTTP " + connection.getResponseCode());
                        }
                        file.getParentFile().mkdirs();
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            connection.disconnect();
                        }
                        if (!part.renameTo(file)) {
                            throw new java.io.IOException("cannot write " + file);
                        }
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadComplete();
                            }
                        });
                    } catch (final Exception e) {
                        part.delete();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(new Error(e.toString()));
                            }
                        });
                    }
                }
            });
        }
    }
}
