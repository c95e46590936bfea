/*
 * Single callback that handles a request message within a context.
 */
package app.net.http;

import app.net.http.protocol.HttpContext;

import java.io.IOException;

public interface HttpHandler
{
    void handle(HttpMessage request, HttpContext context) throws HttpException, IOException;
}
