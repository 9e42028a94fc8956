// Stand-in for AndroidVideoCache: a local HTTP proxy that caches each source URL in a file under the app's cache dir.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.UUID;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private final File cacheDir;
    private final long maxCacheSize;
    private final ServerSocket serverSocket;

    private HttpProxyCacheServer(File cacheDir, long maxCacheSize) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("proxy socket", e);
        }
        startDaemon(this::acceptClients);
    }

    /** A file:// URL once url is fully cached, else the proxy's http URL, which fetches and caches it. */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        // AndroidVideoCache pings its proxy first and returns the source url unchanged when the
        // proxy does not answer; this stub always returns the proxy address.
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + Uri.encode(url);
    }

    private File cacheFile(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return new File(cacheDir, UUID.nameUUIDFromBytes(url.getBytes()) + (TextUtils.isEmpty(extension) ? "" : "." + extension));
    }

    private static void startDaemon(Runnable work) {
        Thread thread = new Thread(work, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptClients() {
        while (true) {
            try {
                Socket client = serverSocket.accept();
                startDaemon(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers one GET with the whole body (200, ranges ignored): from the cache, or from the source while caching it. */
    private void serve(Socket client) {
        File part = null;
        try (Socket socket = client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String url = Uri.decode(reader.readLine().split(" ")[1].substring(1));
            // The request headers, Range included, are read and dropped. AndroidVideoCache answers
            // a Range request with 206 Partial Content from the asked offset, but every answer
            // here starts at byte 0, so a seek downloads or reads the file again from its start.
            while (!TextUtils.isEmpty(reader.readLine())) {}
            OutputStream out = socket.getOutputStream();
            File file = cacheFile(url);
            if (file.exists()) {
                writeHeader(out, URLConnection.guessContentTypeFromName(file.getName()), file.length());
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out, null);
                }
                return;
            }
            // Each client opens its own source connection, even while another client is
            // downloading the same url; AndroidVideoCache shares one download among all clients of
            // a url.
            HttpURLConnection source = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = source.getInputStream()) {
                writeHeader(out, source.getContentType(), source.getContentLength());
                part = File.createTempFile("part", ".download", cacheDir);
                try (OutputStream cache = new FileOutputStream(part)) {
                    copy(in, out, cache);
                }
            }
            if (part.renameTo(file)) {
                trim();
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "serve failed", e);
        } finally {
            if (part != null) {
                part.delete();
            }
        }
    }

    private static void writeHeader(OutputStream out, String contentType, long length) throws IOException {
        String header = "HTTP/1.1 200 OK\r\nContent-Type: " + (contentType == null ? "application/octet-stream" : contentType) + "\r\n"
                + (length >= 0 ? "Content-Length: " + length + "\r\n" : "") + "Connection: close\r\n\r\n";
        out.write(header.getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out, OutputStream cache) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        for (int read; (read = in.read(buffer)) != -1; ) {
            if (cache != null) {
                cache.write(buffer, 0, read);
            }
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /** Deletes the least recently used cached files until the total fits maxCacheSize. */
    private synchronized void trim() {
        File[] files = cacheDir.listFiles((dir, name) -> !name.endsWith(".download"));
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; total > maxCacheSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static final class Builder {
        private final File cacheDir;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir, maxCacheSize);
        }
    }
}
