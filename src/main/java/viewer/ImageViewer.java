/*
 * Each show call builds and shows its own full-screen dialog. A ViewPager2 pages through the Uris
 * with an inner adapter that makes one ImageView per page and loads it through the viewer's
 * loader. A page-change callback keeps the caption and the subtitle in step with the current page.
 * The loader field is read each time a page is bound, not when show runs.
 */
package viewer;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.norlenor.BF365Shop.R;

import java.util.ArrayList;

import imageloader.DefaultImageLoader;

/**
 * Shows images full screen, one page each, above a title and a subtitle. Built with
 * with(activity), then setImageLoader, then show.
 */
public class ImageViewer {
    private final Activity activity;
    /**
     * This default loader is kept when setImageLoader is never called.
     */
    private DefaultImageLoader imageLoader = new DefaultImageLoader();

    private ImageViewer(Activity activity) {
        this.activity = activity;
    }

    public static ImageViewer with(Activity activity) {
        return new ImageViewer(activity);
    }

    public ImageViewer setImageLoader(DefaultImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * Opens on images[startIndex]. captions holds a text per image, shown under it (missing or
     * empty entries show none); with showPosition, the subtitle ends with the page number, e.g.
     * "2 / 5".
     */
    public void show(Uri[] images, int startIndex, String title, String subtitle,
                     ArrayList<String> captions, boolean showPosition) {
        // Nothing is built for a finishing activity or an empty array, so the code below can count
        // on at least one image.
        if (activity.isFinishing() || images.length == 0) {
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.image_viewer);
        TextView titleText = dialog.findViewById(R.id.viewerTitle);
        TextView subtitleText = dialog.findViewById(R.id.viewerSubtitle);
        TextView captionText = dialog.findViewById(R.id.viewerCaption);
        ViewPager2 pager = dialog.findViewById(R.id.viewerPager);
        dialog.findViewById(R.id.viewerClose).setOnClickListener(v -> dialog.dismiss());
        titleText.setText(title);
        pager.setAdapter(new PageAdapter(images));
        ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // No list, or fewer captions than images, gives null: with 3 captions, page index
                // 3 shows no caption and the view is hidden.
                String caption = captions != null && position < captions.size() ? captions.get(position) : null;
                captionText.setText(caption);
                captionText.setVisibility(TextUtils.isEmpty(caption) ? View.GONE : View.VISIBLE);
                // Page index 1 of 5 with the subtitle "Shop" gives "Shop  2 / 5", with two spaces
                // before the count.
                subtitleText.setText(showPosition
                        ? subtitle + "  " + (position + 1) + " / " + images.length
                        : subtitle);
            }
        };
        pager.registerOnPageChangeCallback(pageCallback);
        // The start index is clamped into range before the pager jumps there without animation: 7
        // with 5 images opens index 4, and -2 opens index 0.
        pager.setCurrentItem(Math.max(0, Math.min(startIndex, images.length - 1)), false);
        // The first page may be selected without a callback, so its texts are set here.
        pageCallback.onPageSelected(pager.getCurrentItem());
        dialog.show();
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Uri[] images;

        PageAdapter(Uri[] images) {
            this.images = images;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // Pages are plain ImageViews that fill the pager; FIT_CENTER shows the whole image
            // scaled inside the page.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only makes ImageViews.
            imageLoader.load((ImageView) holder.itemView, images[position]);
        }

        @Override
        public int getItemCount() {
            return images.length;
        }
    }
}
