package callback;

/** Result of the survey unlock dialog (ShopDialogs). */
public interface UnlockCallback {

    /**
     * @param success  true when the survey was unlocked
     * @param willing  the willingness flag the dialog was opened with
     * @param surveyId the survey the result is for
     */
    void onUnlockResult(boolean success, boolean willing, String surveyId);
}
