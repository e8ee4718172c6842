package common;

/** Receives the extras a screen opened for a result hands back when it closes. */
public interface ResultCallback {

    void onResult(ExtraBundle result);
}
