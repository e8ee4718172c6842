/*
 * Dialog showing a service's name, duration, price and optional remark, sized relative to the
 * screen. The constructor only stores inputs and the current locale's language. onCreate inflates
 * the layout, then initViews looks up and sizes the views, bindListeners wires the close and
 * select controls, and bindData fills the text, in that order because each later step uses fields
 * the earlier one sets. The select button is hidden when data is bound, so closing is the visible
 * way out.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlenor.BF365Shop.model.ServiceCategoryModel;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.NumberFormats;
import com.norlenor.view.AdvancedNestedScrollView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

public class ServiceDetailDialog extends Dialog implements View.OnClickListener {
    private final ServiceCategoryModel.ServiceModel service;
    private final Context context;
    private TextView nameView;
    private TextView timeView;
    private TextView priceView;
    private TextView remarkView;
    private TextView remarkLabel;
    private Button confirmButton;
    private ImageView closeButton;
    private final String language;
    private final String extra;
    /**
     * When true, the duration view is hidden in initViews even though bindData still fills it.
     */
    private final boolean hideTime;

    public ServiceDetailDialog(Context context, ServiceCategoryModel.ServiceModel service, String extra, Callback callback, boolean hideTime) {
        super(context);
        this.context = context;
        this.service = service;
        this.language = LanguageManager.getInstance(context).getCurrentLocale().getLanguage();
        this.extra = extra;
        this.hideTime = hideTime;
    }

    private void bindData() {
        // For example, minute 30 gives "30 " followed by the localized minutes label.
        String duration = service.minute + " " + context.getString(StringIds.min);
        String price = "HK$";
        // Use the "regura" price with its suffix when set, otherwise fall back to "regula"
        if (!service.regura.equals("0") && !service.regura.equals("")) {
            // The regura branch appends a localized suffix after the number, while the regula
            // branch shows the bare formatted number.
            price += NumberFormats.TWO_DECIMAL_FORMAT.format(Double.valueOf(service.regura)) + context.getString(StringIds.pt_regura);
        } else {
            price += NumberFormats.TWO_DECIMAL_FORMAT.format(Double.valueOf(service.regula));
        }
        nameView.setText(service.getServiceName());
        timeView.setText(duration);
        priceView.setText(price);
        // getRemark must not return null here; an empty remark hides both the label and the text.
        if (service.getRemark().equals("")) {
            remarkLabel.setVisibility(View.GONE);
            remarkView.setVisibility(View.GONE);
        } else {
            remarkView.setText(service.getRemark());
            remarkLabel.setVisibility(View.VISIBLE);
            remarkView.setVisibility(View.VISIBLE);
        }


        // Hidden on every bind, so although a click listener is attached, the select button is
        // never visible as the code stands.
        confirmButton.setVisibility(View.GONE);
    }

    private void initViews() {
        this.nameView = (TextView) findViewById(ResourceIds.name);
        this.timeView = (TextView) findViewById(ResourceIds.time);
        this.timeView.setVisibility(this.hideTime ? View.GONE : View.VISIBLE);
        this.priceView = (TextView) findViewById(ResourceIds.price);
        this.remarkView = (TextView) findViewById(ResourceIds.remark);
        this.remarkLabel = (TextView) findViewById(ResourceIds.remark_prefix);
        this.confirmButton = (Button) findViewById(ResourceIds.button_select);
        this.closeButton = (ImageView) findViewById(ResourceIds.iv_close);
        AdvancedNestedScrollView scrollView = (AdvancedNestedScrollView) findViewById(ResourceIds.scroll_view);
        LinearLayout contentLayout = (LinearLayout) findViewById(ResourceIds.content_layout);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Content width is 80% of the screen width, so a 1080-pixel-wide display gives an
        // 864-pixel-wide layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (metrics.widthPixels * 0.8),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(params);
    
        // Caps the scroll area at 60% of the screen height, so a 2000-pixel-tall display limits it
        // to 1200 pixels and longer remarks scroll.
        int scrollHeight = (int) (metrics.heightPixels * 0.6);
        scrollView.setMaxHeight(scrollHeight);


    }

    private void bindListeners() {
        this.confirmButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both controls only close the dialog; nothing is reported back to the caller.
        if (id == ResourceIds.button_select) {
            dismiss();
        } else if (id == ResourceIds.iv_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A transparent background removes the default dialog frame so the layout's own shape
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(LayoutIds.dialog_service_detail);

        // Must follow setContentView, since findViewById returns null before the layout is
        // inflated, and must precede the other two steps, which use the fields it sets.
        initViews();
        bindListeners();
        bindData();
    }

    public interface Callback {
    }
}
