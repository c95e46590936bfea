/*
 * Deprecated contract that executes a request against a given host within a context and returns
 * the resulting message.
 */
package app.net.http.strategy;

import app.net.http.HttpException;
import app.net.http.HttpHost;
import app.net.http.HttpMessage;
import app.net.http.HttpRequest;
import app.net.http.protocol.HttpContext;

import java.io.IOException;

@Deprecated
public interface MessageExecutor
{
    HttpMessage execute(
            HttpHost host,
            HttpRequest request,
            HttpContext context) throws HttpException, IOException;
}
