package app.measurement;

import android.content.Context;
import android.content.Intent;

/**
 * Interface used for dispatching an intent.
 */
public interface IntentDispatcher {

    void dispatchIntent(Context context, Intent intent);
}
