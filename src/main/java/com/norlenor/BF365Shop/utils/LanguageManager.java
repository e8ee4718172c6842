/*
 * Holds the app's chosen Locale in a lazily created singleton. The first getInstance reads the
 * saved language and country from default shared preferences, falling back to the system locale,
 * and snaps them to one of four supported locales. setLocale saves a new choice and sends its
 * index in a LanguageUpdateRequest. The locale reaches resources only through wrapContext on API
 * 26 and above, or refreshConfiguration below 26; both also make it the JVM default.
 */
package com.norlenor.BF365Shop.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import api.LanguageUpdateRequest;
import app.network.RequestCallback;
import app.res.StringIds;

import com.norlenor.BF365Shop.model.LanguageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageManager {

    /**
     * Ignores every callback, so nothing reacts to the outcome of the language update request.
     */
    private static class EmptyLanguageCallback implements RequestCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int status, String error) {

        }

        @Override
        public void onData(Object data, boolean isActivateResponse) {

        }

        @Override
        public void onFinish() {

        }
    }

    private static LanguageManager instance;
    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
    /**
     * The order fixes the lookup in findSupportedLocale: Traditional Chinese precedes Simplified,
     * so a bare "zh" match lands on Traditional.
     */
    public static final List SUPPORTED_LANGUAGES = new ArrayList<>();
    private Locale currentLocale;

    static {
        SUPPORTED_LANGUAGES.add(new LanguageModel(StringIds.languageTraditionalChinese, Locale.TRADITIONAL_CHINESE));
        SUPPORTED_LANGUAGES.add(new LanguageModel(StringIds.languageSimplifiedChinese, Locale.SIMPLIFIED_CHINESE));
        SUPPORTED_LANGUAGES.add(new LanguageModel(StringIds.languageEnglish, DEFAULT_LOCALE));
        SUPPORTED_LANGUAGES.add(new LanguageModel(StringIds.languageThai, new Locale("th")));
    }

    private LanguageManager(Context context) {
        Locale systemLocale = getSystemLocale(context);
        SharedPreferences languagePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String language = languagePrefs.getString("LANGUAGE_KEY", systemLocale.getLanguage());
        String country = languagePrefs.getString("COUNTRY_KEY", systemLocale.getCountry());
        currentLocale = findSupportedLocale(language, country);
    }

    /**
     * Returns an exact language-and-country match, else the first supported locale with that
     * language, else English. Examples: ("zh","CN") gives Simplified Chinese, ("zh","HK") gives
     * Traditional Chinese, and ("fr","FR") gives English.
     */
    private Locale findSupportedLocale(String language, String country) {
        Locale languageMatch = null;
        for (LanguageModel languageModel : (List<LanguageModel>) SUPPORTED_LANGUAGES) {
            Locale locale = languageModel.getLocale();
            if (locale.getLanguage().equals(language)) {
                if (languageMatch == null) {
                    languageMatch = locale;
                }
                if (locale.getCountry().equals(country)) {
                    return locale;
                }
            }
        }
        if (languageMatch == null) {
            return DEFAULT_LOCALE;
        }
        return languageMatch;
    }

    private Configuration createConfiguration(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale.setDefault(currentLocale);
        configuration.setLocale(currentLocale);
        return configuration;
    }

    private Locale getSystemLocale(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Only the first caller's context is read. Later contexts are ignored, and the locale then
     * changes only through setLocale.
     */
    public static LanguageManager getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageManager(context);
        }
        return instance;
    }

    /**
     * Maps "th" to 3 and any language other than "zh" or "th" to 1. For "zh", the country of
     * currentLocale decides: "TW" gives 0 and anything else gives 2.
     */
    private int getLanguageIndex(Locale locale) {
        String language = locale.getLanguage();
        if (!language.equals("th")) {
            if (!language.equals("zh")) {
                return 1;
            }
            if (currentLocale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
                return 0;
            }
            return 2;
        }
        return 3;
    }

    private void applyLanguage(Locale locale) {
        int languageIndex = getLanguageIndex(locale);
        new LanguageUpdateRequest(null, languageIndex).execute(new EmptyLanguageCallback());
    }

    /**
     * On API 26 and above, returns a new context carrying currentLocale. Below that, the context
     * is returned unchanged and refreshConfiguration must apply the locale instead.
     */
    public Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            Configuration configuration = createConfiguration(context);
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    /**
     * Traditional Chinese gives "zh_hk", other Chinese gives "zh_cn", and every other language,
     * Thai included, gives "en".
     */
    public String getLocaleTag() {
        if (currentLocale.getLanguage().equals("zh")) {
            return currentLocale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry()) ? "zh_hk" : "zh_cn";
        }
        return "en";
    }

    public String getLanguageCode() {
        return currentLocale.getLanguage();
    }

    public int getCurrentLanguageIndex() {
        return getLanguageIndex(currentLocale);
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }

    public boolean isChinese() {
        return currentLocale.getLanguage().equals("zh");
    }

    /**
     * Changes the in-memory locale and saves it for the next start, but resources keep the old
     * locale until wrapContext or refreshConfiguration runs.
     */
    public void setLocale(Context context, Locale locale) {
        currentLocale = locale;
        SharedPreferences languagePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        languagePrefs.edit().putString("LANGUAGE_KEY", locale.getLanguage()).apply();
        languagePrefs.edit().putString("COUNTRY_KEY", locale.getCountry()).apply();
        applyLanguage(currentLocale);
    }

    public void refreshConfiguration(Context context) {
        // Does nothing on API 26 and above. The WebView is created and destroyed before the
        // configuration update is applied.
        if (Build.VERSION.SDK_INT < 26) {
            Resources resources = context.getResources();
            WebView webView = new WebView(context);
            webView.destroy();
            resources.updateConfiguration(createConfiguration(context), resources.getDisplayMetrics());
        }
    }
}
