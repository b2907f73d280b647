/*
 * Serves classpath resources over HTTP. main starts a JDK HttpServer on port 8000 with a
 * ten-thread pool and routes every path to handle, which rejects non-GET methods, redirects the
 * root to /JSON.html, and streams the matching resource or answers 404.
 */
package org.jboss.embedded.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Executors;

public class ResourceServer implements HttpHandler
{

    @Override
    public void handle(HttpExchange http) throws IOException
    {
        URI request = http.getRequestURI();

        if (!(http.getRequestMethod().equals("GET")))
        {
            // A length of -1 means no response body, so the body is closed right away.
            http.sendResponseHeaders(HttpURLConnection.HTTP_BAD_METHOD, -1);
            http.getResponseBody().close();
            return;
        }

        // lets the server root to the json viewer..

        String page = request.getPath().substring(1);

        // For a request to "/", stripping the leading slash leaves an empty page.
        if (page.length() < 1)
        {
            http.getResponseHeaders().set("Location", "/JSON.html");
            http.sendResponseHeaders(HttpURLConnection.HTTP_MOVED_TEMP, -1);
            http.getResponseBody().close();
            return;
        }

        // Class loader resource names carry no leading slash, so "/JSON.html" looks up
        // "JSON.html".
        InputStream stream = getClass().getClassLoader().getResourceAsStream(request.getPath().substring(1));

        if (stream == null)
        {
            http.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            http.getResponseBody().close();
            return;
        }

        try
        {
            // Length 0 selects chunked encoding, since the resource size is unknown before
            // reading.
            http.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0); // headers

            int count;

            byte data[] = new byte[256];

            OutputStream out = http.getResponseBody();

            // Copies up to 256 bytes per read until read returns -1 at end of stream.
            while ((count = stream.read(data)) > 0)
            {
                out.write(data, 0, count);
            }

            out.flush();
            out.close();
        }
        finally
        {
            // The resource stream is closed even if writing the response throws.
            stream.close();
        }

    }

    public static void main(String[] args) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(8000), 100);

        server.createContext("/", new ResourceServer());
        server.setExecutor(Executors.newFixedThreadPool(10));
        server.start();

        System.out.println("Web Server Started: http://localhost:8000/");
    }
}
