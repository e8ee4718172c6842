/*
 * Pairs a Locale with an int resource id for its title. Both fields are final and set only by the
 * constructor.
 */
package com.norlenor.BF365Shop.model;

import java.util.Locale;

public class LanguageModel {

    private final int resTitle;
    private final Locale locale;

    public LanguageModel(int resTitle, Locale locale) {
        this.resTitle = resTitle;
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public int getResTitle() {
        return resTitle;
    }
}
