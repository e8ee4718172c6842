/*
 * Base adapter that gives subclasses the current language code for choosing localized strings. The
 * locale comes from LanguageManager on first use and is cached for the adapter's lifetime.
 */
package app.ui.adapter2;

import android.content.Context;

import com.norlenor.BF365Shop.utils.LanguageManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Locale;

public abstract class LocalizedAdapter extends BaseQuickAdapter {
    private Locale locale;

    public LocalizedAdapter(int i, List list) {
        super(i, list);
    }

    /**
     * If mContext is still null the method returns an empty string and tries the lookup again next
     * call; once the locale is cached, later language changes do not reach this adapter.
     */
    protected String getLanguageCode() {
        if (this.locale == null) {
            Context context = this.mContext;
            if (context != null) {
                this.locale = LanguageManager.getInstance(context).getCurrentLocale();
            }
        }
        Locale locale2 = this.locale;
        if (locale2 != null) {
            return locale2.getLanguage();
        }
        return "";
    }
}
