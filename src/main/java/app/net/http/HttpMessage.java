/*
 * Message type with replaceable parameters and a status line accessor.
 */
package app.net.http;

public interface HttpMessage extends HttpMessageBase
{
	HttpParams getParams();
	void setParams(HttpParams params);

	StatusLine getStatusLine();
}
