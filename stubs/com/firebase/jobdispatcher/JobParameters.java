// Stand-in replacing the unavailable firebase-jobdispatcher library, with only the members the app calls.
package com.firebase.jobdispatcher;

/** One job handed to a JobService, named by the tag of the intent that started it. */
public final class JobParameters {
    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
