/*
 * Decides connection handling for a request and a message in a context: createRoute yields the
 * HttpRoute to use, and canReuseConnection reports whether the connection may be kept.
 */
package app.net.http.strategy;

import app.net.http.HttpMessage;
import app.net.http.HttpRequest;
import app.net.http.ProtocolException;
import app.net.http.protocol.HttpContext;
import app.net.http.strategy.route.HttpRoute;

public interface ConnectionRouter {

    HttpRoute createRoute(HttpRequest request, HttpMessage message, HttpContext context)
            throws ProtocolException;

    boolean canReuseConnection(HttpRequest request, HttpMessage response, HttpContext context)
            throws ProtocolException;
}
