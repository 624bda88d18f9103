// Stand-in for the blog's three servers, used by the tests and the start command:
// the JSON API (api.sample-site.example, https:443), the image server (portal.example, http:80)
// and the asset server (blog.example, https:443). Every answer is computed from the files in
// dataDir, re-read on each request. Run: java stubs/server/blog/BlogServer.java [dataDir] [certDir]
package blog;

import com.sun.net.httpserver.*;
import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.text.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.net.ssl.*;

public class BlogServer {
    static final String PASS = "changeit", IMG = "/content/images/", ZIP = "android-html-cache";
    final Path data;
    HttpServer http;
    HttpsServer https;
    ExecutorService pool;

    BlogServer(Path data) { this.data = data; }

    public static void main(String[] a) throws Exception {
        start(Paths.get(a.length > 0 ? a[0] : "stubs/data"), Paths.get(a.length > 1 ? a[1] : "target/stubs"));
        System.out.println("BlogServer running on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    public static BlogServer start(Path dataDir, Path certDir) throws Exception {
        BlogServer s = new BlogServer(dataDir);
        try {
            s.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "blog-stub"); t.setDaemon(true); return t; });
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            s.http.createContext("/", x -> s.handle(x, false));
            s.http.setExecutor(s.pool);
            s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            s.https.setHttpsConfigurator(new HttpsConfigurator(ssl(certDir)));
            s.https.createContext("/", x -> s.handle(x, true));
            s.https.setExecutor(s.pool);
            s.http.start();
            s.https.start();
            return s;
        } catch (Exception e) {
            s.stop();
            throw e;
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null; https = null; pool = null;
    }

    static synchronized SSLContext ssl(Path dir) throws Exception {
        Path ks = dir.resolve("keystore.jks");
        if (!Files.exists(ks)) {
            Files.createDirectories(dir);
            Files.deleteIfExists(Paths.get(ks + ".tmp"));
            String crt = dir.resolve("blog.crt").toString(), k = ks.toString();
            keytool("-genkeypair", "-alias", "blog", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=blog.example", "-ext", "SAN=dns:blog.example,dns:api.sample-site.example", "-keystore", k + ".tmp",
                    "-storepass", PASS, "-keypass", PASS);
            keytool("-exportcert", "-rfc", "-alias", "blog", "-keystore", k + ".tmp", "-storepass", PASS, "-file", crt);
            Files.deleteIfExists(dir.resolve("truststore.jks"));
            keytool("-importcert", "-noprompt", "-alias", "blog", "-file", crt,
                    "-keystore", dir.resolve("truststore.jks").toString(), "-storepass", PASS);
            Files.move(Paths.get(k + ".tmp"), ks, StandardCopyOption.REPLACE_EXISTING);
        }
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = Files.newInputStream(ks)) { store.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(p.getInputStream(), out);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
    }

    void handle(HttpExchange x, boolean tls) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8", p = x.getRequestURI().getPath(), body = null;
        byte[] b = null;
        try {
            if (tls) {
                if (p.equals(IMG + ZIP + ".zip")) { b = zip(); type = "application/zip"; }
                else if (p.equals(IMG + ZIP + ".zip.md5")) {
                    body = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip()))) + "\n";
                    type = "text/plain";
                }
            } else if (p.startsWith(IMG)) {
                String n = p.substring(IMG.length());
                Path f = data.resolve("images").resolve(n);
                if (n.matches("\\w[\\w.-]*") && Files.isRegularFile(f)) { b = Files.readAllBytes(f); type = "image/png"; }
            }
            // The API answers over https alone.
            if (tls && (p.equals("/authors") || p.equals("/tags") || p.equals("/posts"))) {
                String k = p.substring(1);
                List<String[]> t = table(k + ".tsv");
                body = ok("\"count\":" + (t.size() - 1) + ",\"" + k + "\":" + array(t, null, 0));
            } else if (tls && p.startsWith("/posts/")) {
                SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss");
                Long d = null;
                try { d = in.parse(p.substring(7)).getTime(); } catch (ParseException e) { /* 400 below */ }
                if (d == null) { code = 400; body = "{\"status\":400,\"message\":\"Bad delta\"}"; }
                else {
                    List<String[]> t = table("posts.tsv");
                    body = ok("\"delta\":\"" + iso().format(new Date()) + "\",\"posts\":{\"posts\":" + array(t, d, 1)
                            + ",\"updates\":" + array(t, d, 2) + "}");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500; type = "text/plain"; body = "error: " + e;
        }
        if (b == null && body == null) { code = 404; type = "text/plain"; body = "not found\n"; }
        if (b == null) b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    static String ok(String rest) { return "{\"status\":200,\"message\":\"OK\"," + rest + "}"; }

    static SimpleDateFormat iso() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** Rows of a tab-separated file, header first; a literal \n in a field means a newline. */
    List<String[]> table(String name) throws IOException {
        List<String[]> t = new ArrayList<>();
        for (String l : Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8))
            if (!l.trim().isEmpty()) t.add(l.replace("\\n", "\n").split("\t", -1));
        return t;
    }

    /** JSON array of the rows; mode 1: published after delta, mode 2: updated (not published) after it. */
    static String array(List<String[]> t, Long delta, int mode) throws ParseException {
        String[] h = t.get(0);
        List<String> hs = Arrays.asList(h);
        StringJoiner a = new StringJoiner(",", "[", "]");
        for (String[] r : t.subList(1, t.size())) {
            if (mode > 0) {
                boolean pub = iso().parse(r[hs.indexOf("published_at")]).getTime() > delta;
                boolean upd = iso().parse(r[hs.indexOf("updated_at")]).getTime() > delta;
                if (mode == 1 ? !pub : pub || !upd) continue;
            }
            StringJoiner o = new StringJoiner(",", "{", "}");
            for (int i = 0; i < h.length; i++) {
                String v = i < r.length ? r[i] : "";
                o.add(q(h[i]) + ":" + (h[i].equals("tags") ? "[" + v + "]"
                        : v.isEmpty() ? "null" : h[i].matches("id|.*_id") ? v : q(v)));
            }
            a.add(o.toString());
        }
        return a.toString();
    }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** The android-html-cache folder as a zip: sorted entries, fixed times, so always the same bytes. */
    byte[] zip() throws IOException {
        TreeMap<String, Path> entries = new TreeMap<>();
        try (Stream<Path> s = Files.walk(data.resolve(ZIP))) {
            for (Path f : (Iterable<Path>) s::iterator)
                entries.put(data.relativize(f).toString().replace(File.separatorChar, '/')
                        + (Files.isDirectory(f) ? "/" : ""), f);
        }
        long time = new GregorianCalendar(2026, 0, 1).getTimeInMillis();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (Map.Entry<String, Path> e : entries.entrySet()) {
                ZipEntry ze = new ZipEntry(e.getKey());
                ze.setTime(time);
                if (e.getKey().endsWith("/")) { ze.setMethod(ZipEntry.STORED); ze.setSize(0); ze.setCrc(0); }
                z.putNextEntry(ze);
                if (!e.getKey().endsWith("/")) z.write(Files.readAllBytes(e.getValue()));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
