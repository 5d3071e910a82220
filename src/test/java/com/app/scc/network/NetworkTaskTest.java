package com.app.scc.network;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.app.scc.testutil.Fresh;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/** NetworkTask through NetworkConnectionClient against a local plain-http server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTaskTest {

    private HttpServer server;
    /**
     * Concurrent because the server's handler thread writes entries while the test thread reads
     * them; entries are keyed by request path.
     */
    private final Map<String, String> arrived = new ConcurrentHashMap<>();

    @After
    public void stop() {
        // Null when a test never started a server, as in the unreachable-server test; delay 0
        // stops it at once.
        if (server != null) server.stop(0);
    }

    @Test
    public void jsonAndMultipartPostsReachServerAndParsedReplyReachesListener() throws Exception {
        Context context = Fresh.app();
        // Port 0 lets the system choose a free port, which is read back through getAddress()
        // afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Recorded as "METHOD content-type" then a newline then the body, later split on the
            // first newline only. ISO_8859_1 maps each byte to exactly one char, so binary upload
            // bytes can be recovered unchanged.
            arrived.put(path, ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type")
                    + "\n" + new String(ex.getRequestBody().readAllBytes(), ISO_8859_1));
            // Echoing the path lets the assertions tie the parsed reply to the request that
            // produced it.
            byte[] reply = ("{\"Status\":true,\"Path\":\"" + path + "\"}").getBytes();
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        NetworkTask json = new NetworkTask(context);
        json.getListParams().add(new ClsKeyValue("CompanyId", "1"));
        json.getListParams().add(new ClsKeyValue("IsDefaultEmailBlank", true));
        // A null value is expected to arrive as an empty string in the JSON body.
        json.getListParams().add(new ClsKeyValue("Notes", null));
        // A JSONObject value must arrive nested as an object, not as a quoted string.
        json.getListParams().add(new ClsKeyValue("Data", new JSONObject("{\"Job\":{\"JobId\":\"2001\"}}")));
        json.setPkId(7);
        // The request code "3" goes in as a string and comes back as the int 3; pkId 7 is carried
        // through to the response.
        ClsNetworkResponse r = run(json, base + "/json", "3");
        assertEquals("/json", ((JSONObject) r.getObject()).getString("Path"));
        assertEquals(3, r.getRequestCode());
        assertEquals(7, r.getPkId());
        String[] req = arrived.get("/json").split("\n", 2);
        assertEquals("POST application/json", req[0]);
        JSONObject body = new JSONObject(req[1]);
        assertEquals("1", body.getString("CompanyId"));
        assertTrue(body.getBoolean("IsDefaultEmailBlank"));
        assertEquals("", body.getString("Notes"));
        assertEquals("2001", body.getJSONObject("Data").getJSONObject("Job").getString("JobId"));

        // Every byte value from 0 to 255, so the upload must pass binary content through
        // untouched.
        byte[] bytes = new byte[256];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        File file = File.createTempFile("sig", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);
        NetworkTask multi = new NetworkTask(context);
        multi.setIsMultipart(true);
        multi.getListParams().add(new ClsKeyValue("apiResponse", new JSONObject("{\"InvoiceId\":\"12\"}")));
        multi.getListParams().add(new ClsKeyValue("Note", null));
        multi.getListFiles().add(new ClsKeyValue("UploadedFile", file));
        r = run(multi, base + "/multi", "4");
        assertEquals("/multi", ((JSONObject) r.getObject()).getString("Path"));
        req = arrived.get("/multi").split("\n", 2);
        assertTrue(req[0], req[0].startsWith("POST multipart/form-data; boundary="));
        Map<String, String> parts = new HashMap<>();
        // The boundary is everything after the first '=' in the content-type line; Pattern.quote
        // keeps any regex characters in it literal. Pieces with no blank header line, such as the
        // closing "--" piece, are skipped below.
        for (String part : req[1].split(Pattern.quote("--" + req[0].substring(req[0].indexOf('=') + 1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String name = part.substring(part.indexOf("name=\"") + 6);
            // The value runs from after the blank header line (head + 4) to before the CRLF that
            // precedes the next boundary (length - 2). For example, a part whose header ends in
            // "\r\n\r\n" followed by just "\r\n" yields "", which is the expected value for Note.
            parts.put(name.substring(0, name.indexOf('"')), part.substring(head + 4, part.length() - 2));
        }
        assertEquals("{\"InvoiceId\":\"12\"}", parts.get("apiResponse"));
        assertEquals("", parts.get("Note"));
        assertTrue(req[1].contains("name=\"UploadedFile\"; filename=\"" + file.getName() + "\""));
        assertArrayEquals(bytes, parts.get("UploadedFile").getBytes(ISO_8859_1));
    }

    @Test
    public void deleteIsSentAsDeleteAndGzipReplyKeepsSplitCharacters() throws Exception {
        Context context = Fresh.app();
        // U+20AC takes three bytes in UTF-8, so the body holds about 3000 bytes of multi-byte
        // text. If the decompressed stream is read in pieces, some piece is likely to end inside a
        // character, yet the decoded Name must still match exactly.
        String name = "a" + "\u20ac".repeat(1000);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            arrived.put(ex.getRequestURI().getPath(), ex.getRequestMethod());
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            // Closing the gzip stream writes its trailer before zipped.size() is used as the
            // response length.
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(("{\"Status\":true,\"Name\":\"" + name + "\"}").getBytes(UTF_8));
            }
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            ex.sendResponseHeaders(200, zipped.size());
            ex.getResponseBody().write(zipped.toByteArray());
            ex.close();
        });
        server.start();
        NetworkTask delete = new NetworkTask(context);
        delete.setDelete(true);
        ClsNetworkResponse r = run(delete, "http://127.0.0.1:" + server.getAddress().getPort() + "/doc/12", "5");
        assertEquals("DELETE", arrived.get("/doc/12"));
        assertEquals(name, ((JSONObject) r.getObject()).getString("Name"));
    }

    @Test
    public void unreachableServerReportsFailureWithDisplayMessage() throws Exception {
        Context context = Fresh.app();
        int port;
        // Binding and then closing a socket yields a port with no listener, so the connection is
        // refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        ClsNetworkResponse r = run(new NetworkTask(context), "http://127.0.0.1:" + port + "/x", "1");
        assertFalse(r.isSuccess());
        // A plain request and a multipart request report different display messages for the same
        // refused connection.
        assertEquals("Problem occured, please check your internet connection", r.getDispMessage());

        NetworkTask multi = new NetworkTask(context);
        multi.setIsMultipart(true);
        r = run(multi, "http://127.0.0.1:" + port + "/x", "1");
        assertFalse(r.isSuccess());
        assertEquals("Something went wrong, please try again later", r.getDispMessage());
    }

    /** Executes as the screens do and waits for onTaskComplete; doBackGround must have run off the main thread. */
    private static ClsNetworkResponse run(NetworkTask task, String url, String requestCode) throws Exception {
        Thread main = Thread.currentThread();
        // Single-element arrays act as mutable holders that the anonymous listener can write into.
        boolean[] background = {false};
        ClsNetworkResponse[] done = {null};
        task.setmCallback(new AsyncTaskCompleteListener() {
            @Override
            public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
                background[0] = Thread.currentThread() != main;
                try {
                    // Only successful responses are parsed. JSONException is checked and
                    // doBackGround cannot throw it, so it is rethrown unchecked.
                    if (response.isSuccess()) response.setObject(new JSONObject(response.getResult_String()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return response;
            }

            @Override
            public void onTaskComplete(ClsNetworkResponse response) {
                done[0] = response;
            }
        });
        assertTrue(task.execute(url, requestCode, false));
        // Polls for up to 10 seconds. Sleeping lets the worker progress, and idle() runs whatever
        // has been queued on the main looper, so callbacks posted there can run.
        for (long end = System.currentTimeMillis() + 10000; done[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("onTaskComplete not called", done[0]);
        assertTrue("doBackGround off the main thread", background[0]);
        return done[0];
    }
}
