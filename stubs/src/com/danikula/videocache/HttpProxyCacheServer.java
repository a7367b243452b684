/*
 * Stand-in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer, not the real
 * library. A small loopback HTTP proxy (a ServerSocket thread) that streams a remote file to the
 * player while saving it in the cache folder under the name the FileNameGenerator gives (into a
 * ".download" file, renamed when complete), then deletes the oldest cached files while the folder
 * is over its size limit. getProxyUrl gives a file:// address once the file is fully cached.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpProxyCacheServer {
    private static final String TEMP_SUFFIX = ".download";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final long maxCacheSize;
    /** The file each url handed out by getProxyUrl is cached as. */
    private final Map<String, File> files = new ConcurrentHashMap<>();
    private final ExecutorService clients = Executors.newCachedThreadPool();
    private final ServerSocket serverSocket;

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        fileNameGenerator = builder.fileNameGenerator;
        maxCacheSize = builder.maxCacheSize;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        Thread acceptThread = new Thread(this::acceptClients, "video-cache-proxy");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public String getProxyUrl(String url) {
        File file = new File(cacheRoot, fileNameGenerator.generate(url));
        files.put(url, file);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        // Hands out the proxy address without checking that the proxy answers; AndroidVideoCache
        // pings its proxy first and returns the original url if the ping fails.
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        clients.shutdownNow();
    }

    private void acceptClients() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                try {
                    clients.submit(() -> serve(socket));
                } catch (RejectedExecutionException e) {
                    socket.close();
                }
            }
        } catch (IOException e) {
            // closed by shutdown
        }
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            long offset = 0;
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                Matcher matcher = RANGE.matcher(line);
                if (line.toLowerCase().startsWith("range:") && matcher.find()) offset = Long.parseLong(matcher.group(1));
            }
            if (requestLine == null) return;
            String path = requestLine.split(" ")[1];
            String url = URLDecoder.decode(path.substring(1), "utf-8");
            File file = files.get(url);
            if (file == null) file = new File(cacheRoot, fileNameGenerator.generate(url));
            OutputStream out = client.getOutputStream();
            if (file.exists()) {
                sendFile(file, offset, out);
            } else {
                sendRemote(url, file, offset, out);
            }
        } catch (IOException ignored) {
            // the player closed the connection or the source failed: the partial file is dropped
        }
    }

    private void sendFile(File file, long offset, OutputStream out) throws IOException {
        long length = file.length();
        String range = offset > 0 ? "bytes " + offset + "-" + (length - 1) + "/" + length : null;
        out.write(headers(range, length - offset, "application/octet-stream"));
        try (InputStream in = new FileInputStream(file)) {
            in.skip(offset);
            copy(in, out, null);
        }
    }

    /** Streams url to the player; a whole-file request is saved on the way, a partial one is not. */
    private void sendRemote(String url, File file, long offset, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (offset > 0) connection.setRequestProperty("Range", "bytes=" + offset + "-");
        try (InputStream in = connection.getInputStream()) {
            long length = connection.getContentLengthLong();
            String range = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL
                    ? connection.getHeaderField("Content-Range") : null;
            String type = connection.getContentType() == null ? "application/octet-stream" : connection.getContentType();
            out.write(headers(range, length, type));
            if (offset > 0) {
                copy(in, out, null);
                return;
            }
            cacheRoot.mkdirs();
            File temp = File.createTempFile(file.getName(), TEMP_SUFFIX, cacheRoot);
            try {
                try (OutputStream save = new FileOutputStream(temp)) {
                    copy(in, out, save);
                }
                if ((length < 0 || temp.length() == length) && temp.renameTo(file)) trim();
            } finally {
                temp.delete();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Response headers: 206 with a Content-Range, else 200; a length of -1 is unknown. */
    private static byte[] headers(String contentRange, long length, String type) {
        StringBuilder headers = new StringBuilder(contentRange != null ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n")
                .append("Accept-Ranges: bytes\r\nContent-Type: ").append(type).append("\r\n");
        if (length >= 0) headers.append("Content-Length: ").append(length).append("\r\n");
        if (contentRange != null) headers.append("Content-Range: ").append(contentRange).append("\r\n");
        return headers.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void copy(InputStream in, OutputStream out, OutputStream save) throws IOException {
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            if (save != null) save.write(buffer, 0, read);
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /** Deletes the least recently used cached files while the folder holds more than maxCacheSize. */
    private synchronized void trim() {
        File[] cached = cacheRoot.listFiles(f -> f.isFile() && !f.getName().endsWith(TEMP_SUFFIX));
        if (cached == null) return;
        long total = 0;
        for (File f : cached) total += f.length();
        Arrays.sort(cached, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < cached.length && total > maxCacheSize; i++) {
            total -= cached[i].length();
            cached[i].delete();
        }
    }

    public static final class Builder {
        private File cacheRoot;
        /**
         * Stays null unless fileNameGenerator is called, and then getProxyUrl throws a
         * NullPointerException; AndroidVideoCache's Builder defaults to an MD5-based name
         * generator.
         */
        private FileNameGenerator fileNameGenerator;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
