package box;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the HTTP layer of the box, its control daemon and the vendor server (on com.sun.net.httpserver):
 * a server on 127.0.0.1, one request as they read it (path, query, headers, urlencoded or multipart form fields
 * and files), the replies (text, JSON, a file with Range), an error reply ({@link Fail}) and the properties files
 * they keep their state in ({@link Props}).
 */
abstract class Service implements HttpHandler {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /** Where request bodies and uploaded files wait until a handler has used them. */
    final File tmp;

    Service(int port, File tmp) throws IOException {
        this.tmp = tmp;
        tmp.mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
    }

    /** Called by a subclass once it is ready to answer. */
    void open() {
        http.start();
    }

    abstract void serve(Req r) throws Exception;

    void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    @Override
    public void handle(HttpExchange ex) {
        Req r = null;
        try {
            r = new Req(ex, tmp);
            serve(r);
        } catch (Fail f) {
            error(ex, f.code, f.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
            error(ex, 500, e.toString());
        } finally {
            if (r != null) {
                for (File f : r.files.values()) {
                    f.delete();
                }
            }
            ex.close();
        }
    }

    private static void error(HttpExchange ex, int code, String text) {
        try {
            send(ex, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the reply had already begun or the client went away
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** An error reply: the status code and the text the app gets. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** One request. Form fields come from an urlencoded or multipart body; files are multipart file parts. */
    static final class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query, form = new HashMap<>(), fileNames = new HashMap<>();
        final Map<String, File> files = new HashMap<>();

        Req(HttpExchange ex, File tmp) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = decode(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(header("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(decode(body()));
            } else if (type.startsWith("multipart/form-data")) {
                multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), tmp);
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** A form field, else the query parameter of that name. */
        String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        String host() {
            return "http://" + header("Host");
        }

        String body() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(ex.getRequestBody(), out, Long.MAX_VALUE);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        static Map<String, String> decode(String s) {
            Map<String, String> m = new HashMap<>();
            if (s != null && !s.isEmpty()) {
                for (String kv : s.split("&")) {
                    int i = kv.indexOf('=');
                    m.put(unescape(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : unescape(kv.substring(i + 1)));
                }
            }
            return m;
        }

        private static String unescape(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s; // not percent-encoded, as some of the app's queries are
            }
        }

        /** The body is kept in a file first, so large uploads don't have to fit in memory. */
        private void multipart(String boundary, File tmp) throws IOException {
            File all = File.createTempFile("body", null, tmp);
            try {
                Files.copy(ex.getRequestBody(), all.toPath(), StandardCopyOption.REPLACE_EXISTING);
                try (FileChannel ch = FileChannel.open(all.toPath())) {
                    MappedByteBuffer b = ch.map(FileChannel.MapMode.READ_ONLY, 0, ch.size());
                    byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
                    int at = find(b, Arrays.copyOfRange(delim, 2, delim.length), 0);
                    while (at >= 0) {
                        int start = at + delim.length - 2;
                        if (start + 2 > b.limit() || b.get(start) == '-') {
                            break; // the closing delimiter
                        }
                        int data = find(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 4;
                        int end = find(b, delim, data);
                        if (data < 4 || end < 0) {
                            throw new Fail(400, "broken multipart body");
                        }
                        String head = text(b, start + 2, data - 4);
                        String name = attribute(head, "name"), fileName = attribute(head, "filename");
                        if (fileName == null) {
                            form.put(name, text(b, data, end));
                        } else {
                            File f = File.createTempFile("part", null, tmp);
                            try (FileChannel out = FileChannel.open(f.toPath(), StandardOpenOption.WRITE)) {
                                ch.transferTo(data, end - data, out);
                            }
                            files.put(name, f);
                            fileNames.put(name, new File(fileName).getName());
                        }
                        at = end + 2;
                    }
                }
            } finally {
                all.delete();
            }
        }

        private static String attribute(String head, String name) {
            Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static String text(ByteBuffer b, int from, int to) {
            byte[] bytes = new byte[to - from];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = b.get(from + i);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        }

        private static int find(ByteBuffer b, byte[] p, int from) {
            next:
            for (int i = from; i <= b.limit() - p.length; i++) {
                for (int j = 0; j < p.length; j++) {
                    if (b.get(i + j) != p[j]) {
                        continue next;
                    }
                }
                return i;
            }
            return -1;
        }

        void send(int code, String type, byte[] body) throws IOException {
            Service.send(ex, code, type, body);
        }

        void text(int code, String s) throws IOException {
            send(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        void json(Object o) throws IOException {
            send(200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
        }

        /** The file's bytes; a Range "bytes=from-[to]" or "bytes=-n" gives 206, a start past the end 416. */
        void file(File f, String type) throws IOException {
            long length = f.length(), from = 0, to = length - 1;
            int code = 200;
            String range = header("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] fromTo = range.substring(6).split("-", 2);
                String a = fromTo[0].trim(), b = fromTo.length > 1 ? fromTo[1].trim() : "";
                if (a.isEmpty()) {
                    from = Math.max(0, length - Long.parseLong(b));
                } else {
                    from = Long.parseLong(a);
                    if (!b.isEmpty()) {
                        to = Math.min(to, Long.parseLong(b));
                    }
                }
                if (from >= length || from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    text(416, "Requested Range Not Satisfiable");
                    return;
                }
                code = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            long count = to - from + 1;
            ex.sendResponseHeaders(code, count == 0 ? -1 : count);
            try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                in.seek(from);
                copy(new FileInputStream(in.getFD()), ex.getResponseBody(), count);
            }
        }
    }

    static void copy(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buf = new byte[65536];
        for (int n; count > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, count))) > 0; count -= n) {
            out.write(buf, 0, n);
        }
    }

    /** A properties file (UTF-8) that is written again on every change. */
    static final class Props {
        private final File file;
        private final Properties p = new Properties();

        Props(File file) throws IOException {
            this.file = file;
            if (file.exists()) {
                try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    p.load(r);
                }
            }
        }

        synchronized String get(String key) {
            return p.getProperty(key);
        }

        synchronized Set<String> keys() {
            return new TreeSet<>(p.stringPropertyNames());
        }

        /** Sets the pairs key, value, ...; a null value removes the key. */
        synchronized void put(String... keysAndValues) throws IOException {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (keysAndValues[i + 1] == null) {
                    p.remove(keysAndValues[i]);
                } else {
                    p.setProperty(keysAndValues[i], keysAndValues[i + 1]);
                }
            }
            file.getParentFile().mkdirs();
            try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                p.store(w, null);
            }
        }
    }
}
