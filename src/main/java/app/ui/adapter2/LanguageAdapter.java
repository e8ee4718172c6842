/*
 * Lists selectable languages and marks with a trailing check drawable the one whose locale equals
 * the locale passed in. A tapped row's LanguageModel is reported to the LanguageSelectListener
 * given at construction. The holder looks the item up by adapter position at click time. The
 * selected locale is set only in the constructor, so changing the mark needs a new adapter.
 */
package app.ui.adapter2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

import com.norlenor.BF365Shop.model.LanguageModel;

import java.util.List;
import java.util.Locale;

public class LanguageAdapter extends RecyclerView.Adapter {

    private List languages;

    private Locale locale;
    private final LanguageSelectListener listener;

    public LanguageAdapter(List languages, Locale locale,
            LanguageSelectListener listener) {
        this.languages = languages;
        this.locale = locale;
        this.listener = listener;

    }

    public void bindItem(LanguageViewHolder holder, int position) {
        LanguageModel language = ((LanguageModel) languages.get(position));

        LanguageViewHolder.getTitleView(holder).setText(language.getResTitle());
        // The last row hides check_iv with INVISIBLE, which keeps its space, while every other row
        // shows it. The selection mark itself is the title's right-hand drawable.
        if (position == languages.size() - 1) {
            LanguageViewHolder.getCheckView(holder).setVisibility(View.INVISIBLE);
        } else {
            LanguageViewHolder.getCheckView(holder).setVisibility(View.VISIBLE);
        }
        // Locale.equals compares the whole locale, so language, country and variant must all match
        // for the check drawable to appear. Other rows get 0, which clears any drawable left from
        // a recycled row.
        LanguageViewHolder.getTitleView(holder).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                language.getLocale().equals(locale)
                        ? DrawableIds.ic_der_item_check : 0, 0);
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the XML layout parameters of the row root are not
        // resolved against the RecyclerView.
        View itemView = View.inflate(parent.getContext(), LayoutIds.item_language, null);

        return new LanguageViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; unlike a null-safe count, this one has no guard.
        return languages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((LanguageViewHolder) holder, position);
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {


        private View checkView;
        private TextView titleView;

        LanguageViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(ResourceIds.title_tv);
            this.checkView = itemView.findViewById(ResourceIds.check_iv);
            itemView.setOnClickListener(this::onItemClick);
        }

        static TextView getTitleView(LanguageViewHolder holder) {
            return holder.titleView;
        }

        static View getCheckView(LanguageViewHolder holder) {
            return holder.checkView;
        }

        /**
         * Reads the item at the holder's current adapter position rather than the position it was
         * bound at, so inserts or moves after binding still pick the tapped language.
         */
        private void onItemClick(View view) {
            LanguageModel language = (LanguageModel) LanguageAdapter.this.getLanguages()
                    .get(getAdapterPosition());

            LanguageAdapter.this.getListener()
                    .onLanguageSelected(language);
        }
    }

    public interface LanguageSelectListener {

        void onLanguageSelected(LanguageModel language);
    }

    private List getLanguages() {
        return languages;
    }

    private LanguageSelectListener getListener() {
        return listener;
    }
}
