/*
 * Per-host authentication contract in which the outputs of one step feed the next.
 * isChallengeRequired tests a response, and parseChallenges turns its challenge headers into a
 * string-keyed map. That map goes into selectAuthOptions, which returns a queue of AuthOption
 * entries. The outcome is then reported, with the AuthResponse and the same context, through
 * processAuthSuccess or processAuthFailure.
 */
package app.net.http.strategy;

import app.net.http.Header;
import app.net.http.HttpHost;
import app.net.http.HttpMessage;
import app.net.http.auth.AuthOption;
import app.net.http.auth.AuthResponse;
import app.net.http.auth.AuthenticationException;
import app.net.http.protocol.HttpContext;

import java.util.Map;
import java.util.Queue;

public interface AuthenticationStrategy {

    boolean isChallengeRequired(
            HttpHost host,
            HttpMessage response,
            HttpContext context);

    Map<String, Header> parseChallenges(
            HttpHost host,
            HttpMessage response,
            HttpContext context) throws AuthenticationException;

    Queue<AuthOption> selectAuthOptions(
            Map<String, Header> challenges,
            HttpHost host,
            HttpMessage response,
            HttpContext context) throws AuthenticationException;

    void processAuthSuccess(HttpHost host, AuthResponse response, HttpContext context);

    void processAuthFailure(HttpHost host, AuthResponse response, HttpContext context);
}
