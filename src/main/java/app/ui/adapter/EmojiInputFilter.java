/*
 * Blocks any insertion that contains a symbol or surrogate character, such as emoji, by dropping
 * the whole inserted span.
 */
package app.ui.adapter;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int s, int e, Spanned d, int dstart, int dend) {
        if (source != null) {
            for (int i = s; i < e; i++) {
                final int tp = Character.getType(source.charAt(i));
                if (tp == Character.OTHER_SYMBOL || tp == Character.SURROGATE) {
                    return "";
                }
            }
        }
        // Null keeps the inserted text unchanged.
        return null;
    }
}
