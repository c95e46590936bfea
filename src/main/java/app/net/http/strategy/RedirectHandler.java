/*
 * Deprecated contract that checks whether a response requests a redirect and extracts the target
 * as a URI.
 */
package app.net.http.strategy;

import app.net.http.HttpMessage;
import app.net.http.ProtocolException;
import app.net.http.protocol.HttpContext;

import java.net.URI;

@Deprecated
public interface RedirectHandler {

    boolean isRedirectRequested(HttpMessage response, HttpContext context);

    URI getLocationURI(HttpMessage response, HttpContext context) throws ProtocolException;
}
