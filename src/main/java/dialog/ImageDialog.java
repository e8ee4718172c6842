/*
 * Shows a borderless dialog that loads an image from a URL and offers two ways out: the close
 * button, or tapping the image, which also reports an action to the caller. The constructor only
 * stores the context, URL and listener, and the views are inflated and wired in onCreate. onStart
 * then stretches the window to the full screen each time the dialog starts.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

public class ImageDialog extends Dialog implements View.OnClickListener {
    public Context context;
    private final String imageUrl;
    /**
     * Called only when the image is tapped, never on close, so it must be non-null if the image
     * can be clicked.
     */
    private final ActionListener listener;
    private Button closeButton;
    private ImageView imageView;

    public ImageDialog(Context context, String imageUrl, ActionListener listener) {
        super(context);
        this.context = context;
        this.imageUrl = imageUrl;
        this.listener = listener;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.close_button) {
            this.dismiss();
        } else if (id == ResourceIds.image_view) {
            // Dismisses before notifying, so a listener that opens another screen or dialog finds
            // this one already closing.
            this.dismiss();
            this.listener.onActionClicked();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The title feature must be removed before setContentView below, because window features
        // cannot be requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutIds.dialog_image);
        // Both views must exist in the dialog_image layout, or the casts and listener calls below
        // fail with a null reference.
        this.imageView = (ImageView) this.findViewById(ResourceIds.image_view);
        this.imageView.setOnClickListener(this);

        this.closeButton = (Button) this.findViewById(ResourceIds.close_button);
        this.closeButton.setOnClickListener(this);

        ((RequestBuilder) Glide.with(this.context).load(this.imageUrl).placeholder(DrawableIds.carousel_placeholder)).into(this.imageView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the window fills the screen again each time the dialog is
        // re-shown.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    public interface ActionListener {
        public void onActionClicked();
    }
}
