package app.net.http;

/**
 * A checked exception for an HTTP protocol error.
 */
public class HttpException extends Exception
{
}
