package app.network;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * All state is static, so every caller shares one throttle and INSTANCE holds nothing of its own.
 * Timestamps are elapsed milliseconds supplied by the caller.
 */
public final class RequestThrottle {

    public static final RequestThrottle INSTANCE = new RequestThrottle();

    private static final long MIN_IDLE_MS = 500L;
    private static final long BLOCK_MS = 15_000L;

    // Timestamp at which the in-flight count last dropped to zero
    private static volatile long lastIdleTimeMs = 0L;

    // Deadline derived from the last idle moment
    private static volatile long requestBlockedUntilMs = 0L;

    // In-flight requests counter
    private static final AtomicInteger inFlightCount = new AtomicInteger(0);

    private RequestThrottle() {}

    // Call this when starting a request, given a timestamp
    public static final void onRequestStart(long nowElapsedMs) {
        // Read before the increment below; read afterwards, the count could never be zero and no
        // request would count as coming after an idle gap.
        boolean wasIdle = inFlightCount.get() == 0;
        long previousIdle = lastIdleTimeMs;

        inFlightCount.incrementAndGet();

        // previousIdle of 0 means no request has ended yet, so the first request never sets a
        // deadline. Example: idle at 10_000, start at 10_600 gives a 600 ms gap (at least 500), so
        // the deadline is 25_000.
        if (wasIdle && previousIdle > 0L && (nowElapsedMs - previousIdle) >= MIN_IDLE_MS) {
            // After an idle gap of at least MIN_IDLE_MS, set the deadline BLOCK_MS after the idle moment
            requestBlockedUntilMs = previousIdle + BLOCK_MS;
        }
    }

    // Call this when a request ends, given a timestamp
    public static final void onRequestEnd(long nowElapsedMs) {
        int remaining = inFlightCount.decrementAndGet();
        if (remaining <= 0) {
            // An end without a matching start would leave the count negative; it is reset to zero
            // and still counts as an idle moment.
            if (remaining < 0) {
                inFlightCount.set(0);
            }
            lastIdleTimeMs = nowElapsedMs;
        }
    }

    // True when nothing is in flight or the timestamp is still before the deadline
    public static final boolean isRequestAllowed(long nowElapsedMs) {
        // With requests in flight, allowed only before the deadline; a deadline never set (0)
        // refuses every non-negative timestamp.
        if (inFlightCount.get() == 0) return true;
        return nowElapsedMs < requestBlockedUntilMs;
    }
}
