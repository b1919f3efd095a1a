/*
 * Starts a separate JVM running a stub config server that serves a temporary properties map, then
 * points CloudCenter at it through a system property and checks URL lookup by kind. A registered
 * SiteTransformer that matches a kind wins over the remote map, and a kind found in neither falls
 * back to the default argument. The remote map arrives after a delay, so the test polls until
 * "bbs" resolves before asserting.
 */
package com.fr.general;

import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.SiteTransformer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;

public class CloudCenterTest {

    private static Process stub;

    @BeforeClass
    public static void startStub() throws Exception {
        Path map = Files.createTempFile("cloud-config", ".properties");
        Files.writeString(map, "help=http://localhost/remote-help\nbbs=http://localhost/bbs\n");
        int port;
        // Port 0 lets the system pick a free port; the socket is only used to read that number and
        // is closed so the stub process can bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The stub runs as a single source file through the java launcher of the running JDK, and
        // inheritIO sends its output to this process's console.
        stub = new ProcessBuilder(java, "stubs/CloudConfigStub.java", String.valueOf(port), map.toString())
                .inheritIO().start();
        // Connections are retried every 100 ms until one succeeds; after 30 seconds the last
        // connection failure is rethrown and class setup fails.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket ignored = new Socket("localhost", port)) {
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        // Set only once the stub accepts connections, so the configured source is already
        // reachable.
        System.setProperty(CloudCenter.SOURCE_PROPERTY, "http://localhost:" + port + "/config");
    }

    @AfterClass
    public static void stopStub() {
        stub.destroy();
    }

    @Test
    public void transformerFirstThenRemoteMap() throws Exception {
        // The transformer matches only "help" and maps it to a fixed URL, so "help" must resolve
        // through it even though the remote map also holds a "help" entry.
        StableFactory.registerMarkedObject("SiteTransformer", new SiteTransformer() {
            public boolean match(String kind) {
                return "help".equals(kind);
            }

            public String transform(String kind) {
                return "http://localhost/plugin-help";
            }
        });
        CloudCenter center = CloudCenter.getInstance();
        long end = System.currentTimeMillis() + 15000;
        // Polls every 100 ms for up to 15 seconds; if the map never loads, the assertion below
        // fails on null.
        while (center.acquireUrlByKind("bbs") == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals("http://localhost/bbs", center.acquireUrlByKind("bbs"));
        assertEquals("http://localhost/plugin-help", center.acquireUrlByKind("help"));
        // The two-argument form returns the known URL when the kind exists, and the second
        // argument only for an unknown kind.
        assertEquals("http://localhost/bbs", center.acquireUrlByKind("bbs", "http://localhost/origin"));
        assertEquals("http://localhost/origin", center.acquireUrlByKind("none", "http://localhost/origin"));
    }
}
