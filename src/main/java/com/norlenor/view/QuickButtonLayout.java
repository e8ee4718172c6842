/*
 * Three labelled tabs share one selector view: clicking a label highlights it, moves the selector
 * to it and reports the matching ButtonType to the listener. selectButton does the visual part and
 * can also be called directly. onButtonClick maps the clicked view's id to a type and calls
 * selectButton before notifying the listener. The selector is placed through ConstraintLayout
 * constraints, so the inflated layout has to put it inside a ConstraintLayout.
 */
package com.norlenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

import androidx.core.content.ContextCompat;

public class QuickButtonLayout extends FrameLayout {

    private final View selectorView;

    public enum ButtonType{ORDER_DETAIL, SHOP_BALANCE, CUSTOMER}
    public interface OnSelectQuickButtonListener{
        void onSelect(View selector, ButtonType type);
    }

    private OnSelectQuickButtonListener selectListener;

    private final TextView orderDetailView;
    private final TextView customerView;
    private final TextView shopBalanceView;

    public QuickButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.view_quick_button, this, true);

        orderDetailView = findViewById(ResourceIds.tv_order_detail);
        customerView = findViewById(ResourceIds.tv_customer);
        shopBalanceView = findViewById(ResourceIds.tv_shop_balance);

        selectorView = findViewById(ResourceIds.view_selector);

        orderDetailView.setOnClickListener(clickListener);
        customerView.setOnClickListener(clickListener);
        shopBalanceView.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run after super() but before the rest of the constructor body, so this
     * listener already exists when the constructor attaches it.
     */
    private final View.OnClickListener clickListener = view -> onButtonClick(view);

    private void onButtonClick(View view){
        // With no listener set, clicks do nothing at all, not even the highlight.
        if (selectListener != null){
            final int selectId = view.getId();
            if (selectId == ResourceIds.tv_shop_balance){
                selectButton(ButtonType.SHOP_BALANCE);
                selectListener.onSelect(this, ButtonType.SHOP_BALANCE);
            }else if(selectId == ResourceIds.tv_order_detail){
                selectButton(ButtonType.ORDER_DETAIL);
                selectListener.onSelect(this, ButtonType.ORDER_DETAIL);
            }else if (selectId == ResourceIds.tv_customer){
                selectButton(ButtonType.CUSTOMER);
                selectListener.onSelect(this, ButtonType.CUSTOMER);
            }else {
                // Only the three labels get this listener, so this branch is reached only if
                // another view is given it.
                throw new IllegalStateException("Unexpected value: " + view.getId());
            }
        }
    }

    private void updateTextColor(){
        final int defaultColor = ContextCompat.getColor(getContext(), ColorIds.text_normal);
        orderDetailView.setTextColor(defaultColor);
        customerView.setTextColor(defaultColor);
        shopBalanceView.setTextColor(defaultColor);
    }

    public void selectButton(ButtonType type){
        // Resetting all three labels to the normal color first leaves exactly one highlighted once
        // the target is colored.
        updateTextColor();

        int selectedTextColor = ContextCompat.getColor(getContext(), ColorIds.quick_button_selected);

        TextView targetButton;
        switch (type){
            case CUSTOMER :
                targetButton = customerView;
                break;
            case SHOP_BALANCE:
                targetButton = shopBalanceView;
                break;
            case ORDER_DETAIL:
                targetButton = orderDetailView;
                break;
            default:
                throw new IllegalStateException("Type not available:" + type);
        }

        selectorView.setVisibility(View.VISIBLE);

        targetButton.setTextColor(selectedTextColor);

        // The cast relies on the selector's parent being a ConstraintLayout; constraining the
        // selector's start and end to the target's start and end lines it up with that label, for
        // example under the customer label when CUSTOMER is chosen.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) selectorView.getLayoutParams();

        lp.startToStart = targetButton.getId();
        lp.endToEnd = targetButton.getId();

        selectorView.setLayoutParams(lp);
    }

    public void setOnSelectQuickButtonListener(OnSelectQuickButtonListener listener){
        selectListener = listener;
    }
}
