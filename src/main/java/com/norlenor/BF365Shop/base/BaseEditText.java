/*
 * An EditText that shows a clear icon on its right while it holds text and is enabled, and empties
 * itself when a tap is released over that icon, unless a styled attribute turns this off. A second
 * view can be linked with setFocusableView. Its background takes the text color while this field
 * has focus and the hint color otherwise, and switches to a disabled drawable when the field is
 * disabled. setEnabled recomputes the icon from the current text, and setInputError tints this
 * field's own background.
 */
package com.norlenor.BF365Shop.base;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.res.DrawableIds;
import app.res.StyleableIds;

public class BaseEditText extends AppCompatEditText {

    /**
     * View whose background mirrors this field's focus and enabled state; it stays null until
     * setFocusableView is called.
     */
    private View focusableView;
    /**
     * Read once in the constructor, defaulting to true when the attribute is absent, and read
     * again by setEnabled.
     */
    private boolean clearIconEnabled;

    public BaseEditText(Context context, AttributeSet attr) {
        super(context, attr);

        // The TypedArray is recycled straight after the single boolean is read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attr, StyleableIds.CLEAR_ICON_ATTRS);
        clearIconEnabled = typedArray.getBoolean(StyleableIds.CLEAR_ICON_ENABLED, true);
        typedArray.recycle();

        if (clearIconEnabled) {
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every compound drawable is replaced, so any left, top or bottom drawable set
                    // elsewhere is also cleared here.
                    if (s.length() > 0 && isEnabled()) {
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.clearIcon, 0);
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // A tap released over the right-hand clear icon empties the field
            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 is the right drawable in the left, top, right, bottom array; it
                        // is null while the icon is hidden, so taps then fall through.
                        Drawable right = getCompoundDrawables()[2];
                        // The hit zone is twice the icon width back from the view's right edge.
                        // For example, with getWidth() 1000 and a 48 px icon, any view-local X of
                        // 904 or more clears the field.
                        if (right != null && event.getX() >= (getWidth() - (right.getBounds().width()) * 2)) {
                            setText("");
                            // Returning true consumes the release; returning false lets normal
                            // EditText touch handling, such as cursor placement, go on.
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

    }


    /**
     * Ignores both arguments and re-reads hasFocus() inside updateBackgroundColor.
     */
    private void handleFocusChange(View v, boolean hasFocus){
        updateBackgroundColor();
    }

    private void updateBackgroundColor() {
        focusableView.setBackgroundColor(hasFocus() ? getCurrentTextColor() : getCurrentHintTextColor());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            boolean isEmpty = getText() == null || TextUtils.isEmpty(getText().toString());
            if (clearIconEnabled && !isEmpty) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.clearIcon, 0);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            // When disabled, the linked view gets the disabled drawable only if one was set, and
            // the icon is always removed.
            if (focusableView != null) {
                focusableView.setBackgroundResource(DrawableIds.disabledBackground);
            }
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }
    }

    public void setFocusableView(View v) {
        this.focusableView = v;
        // The focus listener and the first color are applied only if the field is enabled at this
        // moment; otherwise later focus changes do not recolor the view.
        if (isEnabled()) {
            setOnFocusChangeListener(this::handleFocusChange);
            updateBackgroundColor();
        }
    }

    public void setInputError(boolean error) {
        if (error) {
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.parseColor("#DD1029")));
        } else {
            // A null tint list removes the red error tint set above.
            ViewCompat.setBackgroundTintList(this, null);
        }
    }

}
