/*
 * Declares a connection that can wait for input, send a request header and entity, receive a
 * message header, send a response header, and flush output.
 */
package app.net.http;

import java.io.IOException;

public interface HttpConnection extends HttpConnectionInfo
{
	boolean awaitInput(int ms) throws IOException;

	void sendRequestHeader(RequestHeader header) throws HttpException, IOException;
	void sendRequestEntity(HttpRequest request) throws HttpException, IOException;
	HttpMessage receiveRequestHeader() throws HttpException, IOException;
	void sendResponseHeader(HttpMessage response) throws HttpException, IOException;

	void flush() throws IOException;
}
