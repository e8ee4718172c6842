package imageloader;

import android.net.Uri;
import android.widget.ImageView;

import com.norlenor.BF365Shop.R;
import com.squareup.picasso.Picasso;

/**
 * Loads an image for the full-screen viewer with Picasso, from the network (http/https) or from a
 * local file:// uri.
 */
public class DefaultImageLoader {

    public void load(ImageView view, Uri uri) {
        Picasso.get().load(uri).placeholder(R.drawable.default_product_image).into(view);
    }
}
