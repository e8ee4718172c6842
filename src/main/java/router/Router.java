package router;

import java.util.HashMap;

import common.ExtraBundle;

/**
 * Hands extras to an activity in memory instead of through its Intent, so values of any type
 * (lists, models, callbacks) pass unchanged. The extras are kept under the target activity's class
 * name until that activity takes them; a second set before then replaces the first.
 */
public final class Router {
    private static final Router INSTANCE = new Router();

    private final HashMap<String, ExtraBundle> extrasByActivity = new HashMap<>();

    private Router() {
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    public synchronized void setExtras(String activityClassName, ExtraBundle extras) {
        extrasByActivity.put(activityClassName, extras);
    }

    /**
     * Takes the extras set for the activity: they are handed out once and then forgotten. Null when
     * none were set.
     */
    public synchronized ExtraBundle getExtras(String activityClassName) {
        return extrasByActivity.remove(activityClassName);
    }
}
