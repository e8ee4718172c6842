/*
 * Gives typed access to the eight views of the remark_add_edit_image layout. inflate builds the
 * tree and calls bind, which fetches each view through require in constructor-argument order. bind
 * throws on the first view that is missing, so a returned binding has no null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * Typed handles to the views of the remark_add_edit_image layout (add or edit remark images and
 * their descriptions).
 */
public final class RemarkAddEditImageBinding {

    private final View rootView;
    public final View layoutContent;
    public final ViewPager2 viewPager;
    public final TextView tvPageIndex;
    public final ImageView ivImage;
    public final EditText etCnIntroDescription;
    public final EditText etEnIntroDescription;
    public final TextView tvSwitchLanguage;
    public final TextView tvTextCount;

    private RemarkAddEditImageBinding(View rootView, View layoutContent, ViewPager2 viewPager, TextView tvPageIndex,
                                      ImageView ivImage, EditText etCnIntroDescription, EditText etEnIntroDescription,
                                      TextView tvSwitchLanguage, TextView tvTextCount) {
        this.rootView = rootView;
        this.layoutContent = layoutContent;
        this.viewPager = viewPager;
        this.tvPageIndex = tvPageIndex;
        this.ivImage = ivImage;
        this.etCnIntroDescription = etCnIntroDescription;
        this.etEnIntroDescription = etEnIntroDescription;
        this.tvSwitchLanguage = tvSwitchLanguage;
        this.tvTextCount = tvTextCount;
    }

    public View getRoot() {
        return rootView;
    }

    public static RemarkAddEditImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and takes parent's layout parameters. Only
        // attachToParent adds it to parent, and in that case parent must not be null.
        View root = inflater.inflate(LayoutIds.remark_add_edit_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RemarkAddEditImageBinding bind(View root) {
        // Arguments are evaluated left to right, so when several views are missing the exception
        // names layoutContent's id before viewPager's, and so on down the list.
        return new RemarkAddEditImageBinding(root,
                require(root, ResourceIds.layoutContent),
                require(root, ResourceIds.viewPager),
                require(root, ResourceIds.tvPageIndex),
                require(root, ResourceIds.ivImage),
                require(root, ResourceIds.etCnIntroDescription),
                require(root, ResourceIds.etEnIntroDescription),
                require(root, ResourceIds.tvSwitchLanguage),
                require(root, ResourceIds.tvTextCount));
    }

    /** The view with this id below root; a missing view fails here, naming the id. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T require(View root, int id) {
        // findViewById searches root and its descendants. On null, the message carries the id's
        // resource name rather than the raw int.
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        // The cast is unchecked here. A view of the wrong type fails with ClassCastException at
        // its constructor argument in bind.
        return (T) view;
    }
}
