/*
 * Starts the embedded resource server once through its main method and checks it over real HTTP
 * connections to localhost port 8000. It tests the root redirect to /JSON.html, a byte-for-byte
 * match with the classpath copy, 404 for an unknown path and 405 for POST. It also checks that
 * serving the page twenty times leaves no file handle open on it.
 */
package org.jboss.embedded.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ResourceServerTest
{
    @BeforeAll
    static void start() throws Exception
    {
        ResourceServer.main(new String[0]);
    }

    static HttpURLConnection open(String method, String path) throws Exception
    {
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:8000" + path).openConnection();
        // Keeps the 302 and its Location header visible instead of following the redirect.
        http.setInstanceFollowRedirects(false);
        http.setRequestMethod(method);
        return http;
    }

    @Test
    void rootRedirectsToViewer() throws Exception
    {
        HttpURLConnection http = open("GET", "/");
        assertEquals(302, http.getResponseCode());
        assertEquals("/JSON.html", http.getHeaderField("Location"));
    }

    @Test
    void servesResourceBytes() throws Exception
    {
        HttpURLConnection http = open("GET", "/JSON.html");
        assertEquals(200, http.getResponseCode());
        try (InputStream page = ResourceServerTest.class.getResourceAsStream("/JSON.html"); InputStream body = http.getInputStream())
        {
            assertArrayEquals(page.readAllBytes(), body.readAllBytes());
        }
    }

    @Test
    void closesResourceStreams() throws Exception
    {
        for (int i = 0; i < 20; i++)
        {
            open("GET", "/JSON.html").getInputStream().readAllBytes();
        }
        Thread.sleep(200);
        long leaked = 0;
        // Lists this process's open descriptors through the Linux /proc filesystem, which includes
        // the in-process server's. Any descriptor whose resolved path ends in JSON.html counts as
        // a resource stream still open.
        for (File fd : new File("/proc/self/fd").listFiles())
        {
            leaked += fd.getCanonicalPath().endsWith("JSON.html") ? 1 : 0;
        }
        assertEquals(0, leaked);
    }

    @Test
    void missingResourceIs404() throws Exception
    {
        assertEquals(404, open("GET", "/none.html").getResponseCode());
    }

    @Test
    void postIs405() throws Exception
    {
        assertEquals(405, open("POST", "/").getResponseCode());
    }
}
