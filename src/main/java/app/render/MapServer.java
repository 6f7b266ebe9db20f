/*
 * Embedded NanoHTTPD server on port 8080 that turns GET query parameters into Coordinates and
 * passes them to a CoordinatesListener. A static field tracks the single listening instance.
 * Constructing a server first stops the previous one so the port is free, then starts listening.
 * Every request gets the same small HTML page, whether or not it carried coordinates.
 */
package app.render;

import java.io.IOException;
import java.util.HashMap;

import fi.iki.elonen.NanoHTTPD;

public final class MapServer extends NanoHTTPD {
  /** The game's position sender sends GET /?x=..&y=..&z=..&car=true|false to this port. */
  public static final int PORT = 8080;

  // The server that listens now; a screen has one at a time.
  private static MapServer running;

  public final CoordinatesListener listener;

  public MapServer(CoordinatesListener listener) {
    super(PORT);
    this.listener = listener;
    try {
      // This has to run before start; otherwise an earlier instance that is still listening holds
      // the port and start fails with an IOException.
      stopRunning();
      start(SOCKET_READ_TIMEOUT, false);
      running = this;
    } catch (IOException e) {
      // An IOException from start leaves the constructor unchecked through rethrow, and running is
      // then not updated.
      throw rethrow(e);
    }
  }

  @Override()
  public final Response serve(IHTTPSession session) {
    HashMap<String, java.lang.String> parms = (HashMap<String, String>) ((HTTPSession) session).getParms();
    // The listener fires only when x, y, z and car are all present. Boolean.parseBoolean is true
    // only for "true" in any letter case, so car=yes counts as false. Requests are served on
    // NanoHTTPD's own threads, not on the thread that built the server.
    if (parms.get("x") != null && parms.get("y") != null && parms.get("z") != null && parms.get("car") != null) {
      listener.onCoordinatesChanged(
          new app.render.Coordinates(Double.parseDouble(parms.get("x")),
              Double.parseDouble(parms.get("y")),
              Double.parseDouble(parms.get("z")),
              Boolean.parseBoolean(parms.get("car"))));
    }
    String msg = "<html><body><h1>Map Zomboid Mobile App Server</h1>\n";
    msg += "</body></html>\n";
    return newFixedLengthResponse(Response.Status.OK, MIME_HTML, msg);
  }

  /** Stops the server that listens now, if any, and frees the port. */
  public static synchronized void stopRunning() {
    if (running != null) {
      running.stop();
      running = null;
    }
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original exception is thrown unchanged; the
    // declared RuntimeException return type lets callers write throw rethrow(e).
    throw (T) thrown;
  }
}
