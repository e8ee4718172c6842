/*
 * Defines the callbacks a connection uses for streams the remote peer pushes: one for the pushed
 * request's headers, one for the response headers, one for each data chunk and one for a reset,
 * each keyed by stream id. NONE accepts every callback by returning true.
 */
package http2;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okio.BufferedSource;

/**
 * Observer for streams pushed by the remote peer.
 */
public interface PushObserver {
    boolean onRequest(int streamId, List requestHeaders);

    boolean onHeaders(int streamId, List responseHeaders, boolean last);

    boolean onData(int streamId, BufferedSource source, int byteCount, boolean last) throws IOException;

    void onReset(int streamId, ErrorCode errorCode);

    /** Default observer: skips any pushed data and returns true from every callback. */
    PushObserver NONE = new PushObserver() {
        @Override public boolean onRequest(int streamId, List requestHeaders) {
            return true;
        }

        @Override public boolean onHeaders(int streamId, List responseHeaders, boolean last) {
            return true;
        }

        @Override public boolean onData(int streamId, BufferedSource source, int byteCount, boolean last) throws IOException {
            // Consumes exactly byteCount bytes so the source is positioned past this chunk for
            // whatever is read next.
            source.skip(byteCount);
            return true;
        }

        @Override public void onReset(int streamId, ErrorCode errorCode) {
        }
    };
}
