package com.app.scc.testutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Runs stubs/server.py (the stand-in backend, HTTPS on 127.0.0.1:443) once per test JVM and stops
 * it when the JVM exits. A server left running by an earlier run is shut down and replaced, so the
 * one answering always uses this build's certificate (target/tls) and the seed data.
 */
public final class StubServer {

    private static final String HOST = "127.0.0.1";
    private static final int PORT = 443;
    private static final String PID_PROPERTY = "scc.stub.server.pid";

    private StubServer() {
    }

    public static synchronized void start() {
        // Robolectric loads this class once per sandbox, so the running server is marked JVM-wide.
        String pid = System.getProperty(PID_PROPERTY);
        if (pid != null && ProcessHandle.of(Long.parseLong(pid)).map(ProcessHandle::isAlive).orElse(false)) {
            return;
        }
        try {
            if (answers()) {
                admin("shutdown", "{}");
                waitFor(false, null);
            }
            Process process = new ProcessBuilder("python3", "stubs/server.py", "--tls", "target/tls")
                    .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            System.setProperty(PID_PROPERTY, String.valueOf(process.pid()));
            waitFor(true, process);
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start, see target/stub-server.log", e);
        }
    }

    /** Reloads the seed data; issued tokens stay valid. */
    public static void reset() {
        start();
        admin("reset", "{}");
    }

    /**
     * Calls a test hook of the server: POST with {@code json} ("reset", "row", "expire-tokens"), or
     * GET when {@code json} is null ("outbox", "gps", "payments", "table/Jobs?CompanyId=1").
     * Returns the reply body.
     */
    public static String admin(String path, String json) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + HOST + "/_admin/" + path).openConnection();
            c.setSSLSocketFactory(trustAll());
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream o = c.getOutputStream()) {
                    o.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                return b.toString(StandardCharsets.UTF_8);
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("stub server hook " + path + " failed", e);
        }
    }

    /** Hooks only: accepts whichever certificate the running server has, also one from an earlier build. */
    private static javax.net.ssl.SSLSocketFactory trustAll() throws GeneralSecurityException {
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        return ctx.getSocketFactory();
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(HOST, PORT), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void waitFor(boolean up, Process process) throws IOException {
        for (int i = 0; i < 150; i++) {
            if (answers() == up) {
                return;
            }
            if (up && !process.isAlive()) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new IOException("port " + PORT + (up ? " not answering" : " still held by another process"));
    }
}
