/*
 * A checked HttpException subtype with no members of its own.
 */
package app.net.http;

public class ProtocolException extends HttpException
{
}
