/*
 * Binds the intro media ordering layout. inflate builds the view tree and passes it to bind, which
 * fetches the delete text and the list by id and throws at once if either is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * Typed handles to the views of the fragment_intro_media_sort layout (intro photo and video order).
 */
public final class FragmentIntroMediaSortBinding {

    private final View rootView;
    public final TextView deleteButton;
    public final RecyclerView recyclerView;

    private FragmentIntroMediaSortBinding(View rootView, TextView deleteButton, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.deleteButton = deleteButton;
        this.recyclerView = recyclerView;
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentIntroMediaSortBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false so the parent only supplies layout params. The optional addView then
        // attaches the view and needs a non-null parent.
        View root = inflater.inflate(LayoutIds.fragment_intro_media_sort, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentIntroMediaSortBinding bind(View root) {
        return new FragmentIntroMediaSortBinding(root,
                require(root, ResourceIds.deleteButton),
                require(root, ResourceIds.recyclerView));
    }

    /** The view with this id below root; a missing view fails here, naming the id. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T require(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        // The cast is unchecked, so a view of another class surfaces as a ClassCastException in
        // bind, not here.
        return (T) view;
    }
}
