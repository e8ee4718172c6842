package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.request.ApiRequest;
import app.request.RankingInfoRequest;

/** HttpRequest's rules for a reply, through RankingInfoRequest against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestRulesTest {

    private static final String RANKING = "{\"status\":200,\"msg\":\"\",\"result\":{\"today\":{\"ranking\":"
            + "{\"current_ranking\":\"3\",\"current_ranking_string\":\"3rd\",\"icon\":{\"sd\":\"a\",\"hd\":\"b\"},"
            + "\"total\":\"40\",\"text\":\"t\"}}}}";

    private static final String GENERIC = "Something went wrong. Please try again.";
    private static final String NETWORK = "The network is unavailable. Please try again.";

    private HttpServer server;
    private int replyCode;
    private String replyBody;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = replyBody.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(replyCode, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        ApiRequest.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        ForceLogoutHandler.reset();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The events of one request: start, then data, cache or failure, and finish in arrival order. */
    private List<String> run(int code, String body) {
        replyCode = code;
        replyBody = body;
        List<String> events = new ArrayList<>();
        new RankingInfoRequest(RuntimeEnvironment.getApplication()::getString, "P1").run(new RequestCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onData(Object response, boolean fromCache) {
                events.add((fromCache ? "cache " : "data ")
                        + ((com.norlenor.BF365Shop.net.response.GetRankingInfoResponse) response)
                        .getResult().getToday().getRanking().getCurrent_ranking());
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                events.add("failure " + code + " " + errorMessage);
            }
        });
        // Idle on a little after the finish, so that nothing delivered after it is missed.
        long end = System.currentTimeMillis() + 10_000;
        int after = 0;
        while (after < 20 && System.currentTimeMillis() < end) {
            if (events.contains("finish")) after++;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return events;
    }

    /** What a request delivered besides its start and finish. */
    private List<String> outcome(int code, String body) {
        List<String> events = run(code, body);
        events.removeAll(List.of("start", "finish"));
        return events;
    }

    private static void logIn(boolean loggedIn) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("userDetails", Context.MODE_PRIVATE).edit()
                .putString("tokenKey", loggedIn ? "token-1" : "").apply();
    }

    @Test
    public void successIsParsedIntoTheModel() {
        assertEquals(List.of("start", "data 3", "finish"), run(200, RANKING));
    }

    @Test
    public void errorFieldsDecideFailureInTheirOrder() {
        // A top-level "error" wins, and without a msg the generic message is shown.
        assertEquals(List.of("failure 5 " + GENERIC), outcome(200, "{\"error\":5,\"status\":200}"));
        // data.error counts when there is no top-level error, and then status is not read.
        assertEquals(List.of("failure 7 " + GENERIC), outcome(200, "{\"data\":{\"error\":7},\"status\":500}"));
        // A status other than 200 fails a PlainRequest with the server's message.
        assertEquals(List.of("failure 201 Incorrect"), outcome(200, "{\"status\":\"201\",\"msg\":\"Incorrect\"}"));
    }

    @Test
    public void unparseableAndNonJsonRepliesGetTheirOwnCodes() {
        // A non-JSON error page gives 999, except 504 which keeps its code.
        assertEquals(List.of("failure 999 " + NETWORK), outcome(502, "<html>bad gateway</html>"));
        assertEquals(List.of("failure 504 " + GENERIC), outcome(504, "timeout"));
        // A JSON error with a status keeps it; a status of 0 falls back to the HTTP code.
        assertEquals(List.of("start", "failure 409 busy", "finish"), run(409, "{\"status\":409,\"msg\":\"busy\"}"));
        assertEquals(List.of("failure 500 m"), outcome(500, "{\"status\":\"x\",\"msg\":\"m\"}"));
        // A body that no parse can turn into the model gives 998.
        assertEquals(List.of("failure 998 " + GENERIC), outcome(200, "[1,2]"));
        assertEquals(List.of("failure 998 " + GENERIC), outcome(200, "null"));
    }

    @Test
    public void authFailuresForceLogoutInsteadOfFailing() {
        logIn(false);
        // Logged out, a 401 status is an ordinary failure.
        assertEquals(List.of("failure 401 Login Fail"), outcome(200, "{\"status\":401,\"msg\":\"Login Fail\"}"));
        assertTrue(!ForceLogoutHandler.isLogoutPending());
        // The force-logout marker counts whatever the login state: only start and finish arrive.
        assertEquals(List.of("start", "finish"), run(200, "{\"msg\":\"ERR_AUTH_FORCE_LOGOUT\"}"));
        assertTrue(ForceLogoutHandler.isLogoutPending());

        ForceLogoutHandler.reset();
        logIn(true);
        // Logged in, a nested 401 status or an HTTP 401 forces logout.
        assertEquals(List.of("start", "finish"), run(200, "{\"result\":{\"status\" : 401}}"));
        assertTrue(ForceLogoutHandler.isLogoutPending());
        ForceLogoutHandler.reset();
        assertEquals(List.of("start", "finish"), run(401, "denied"));
        assertTrue(ForceLogoutHandler.isLogoutPending());
    }

    @Test
    public void failedRequestFallsBackToTheCachedReply() {
        assertEquals(List.of("data 3"), outcome(200, RANKING));
        // The same URL failing serves the last good body, marked as from the cache.
        assertEquals(List.of("start", "cache 3", "finish"), run(502, "<html>down</html>"));
    }
}
