/*
 * Serves classpath resources over HTTP: a GET path, minus its leading slash, is looked up through
 * the class loader and streamed back, other methods get 405, the bare root redirects to /JSON.html
 * and unknown resources get 404. main binds port 8000 and runs handle on a ten-thread pool, so
 * calls may overlap but share no state.
 */
package org.jboss.embedded.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Executors;

public class ResourceServer implements HttpHandler
{
   @Override
   public void handle(HttpExchange http) throws IOException
   {
      URI request = http.getRequestURI();
      if (!http.getRequestMethod().equals("GET"))
      {
         http.sendResponseHeaders(405, -1);
         http.getResponseBody().close();
         return;
      }
      // Dropping the leading slash turns "/a/b.js" into the resource name "a/b.js" and turns "/"
      // into the empty string.
      String page = request.getPath().substring(1);
      // an empty path is redirected to the default page
      if (page.length() < 1)
      {
         http.getResponseHeaders().set("Location", "/JSON.html");
         http.sendResponseHeaders(302, -1);
         http.getResponseBody().close();
         return;
      }

      InputStream stream = getClass().getClassLoader().getResourceAsStream(request.getPath().substring(1));
      if (stream == null)
      {
         http.sendResponseHeaders(404, -1);
         http.getResponseBody().close();
         return;
      }

      try
      {
         // A length of 0 selects chunked encoding because the resource size is not known ahead; -1
         // elsewhere means no body.
         http.sendResponseHeaders(200, 0);

         byte buf[] = new byte[256];
         OutputStream out = http.getResponseBody();
         int i;
         while ((i = stream.read(buf)) > 0)
         {
            out.write(buf, 0, i);
         }
         out.flush();
         out.close();
      }
      finally
      {
         // Runs even if writing to the client throws, so the resource stream is always released.
         stream.close();
      }
   }

   public static void main(String[] args) throws IOException
   {
      HttpServer server = HttpServer.create(new InetSocketAddress(8000), 100);
      server.createContext("/", new ResourceServer());
      server.setExecutor(Executors.newFixedThreadPool(10));
      server.start();
   }
}
