package com.evnonex.beautify;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The sticker and template servers on this machine: serves the files under stubs/server/ by their path, on the
 * port of the system property stub.port (the pom sets it and points sticker.store.url and template.store.url at
 * it). In a .json file, {{server}} becomes this server's root URL. Started once per JVM; start() may be called
 * from every test.
 */
public final class StubServer {
    private StubServer() {
    }

    public static String start() throws IOException {
        int port = Integer.getInteger("stub.port", 18808);
        String root = "http://127.0.0.1:" + port;
        // System properties are shared by every Robolectric sandbox of this JVM
        if (System.getProperty("stub.started") != null) {
            return root;
        }
        final File dir = new File(System.getProperty("stub.root", "stubs/server"));
        final String server = root;
        MockWebServer web = new MockWebServer();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                int query = path.indexOf('?');
                File file = new File(dir, query < 0 ? path : path.substring(0, query));
                if (!file.isFile()) {
                    return new MockResponse().setResponseCode(404);
                }
                try {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    if (file.getName().endsWith(".json")) {
                        String text = new String(bytes, StandardCharsets.UTF_8).replace("{{server}}", server);
                        return new MockResponse().setHeader("Content-Type", "application/json").setBody(text);
                    }
                    return new MockResponse().setBody(new Buffer().write(bytes));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), port);
        System.setProperty("stub.started", root);
        return root;
    }
}
