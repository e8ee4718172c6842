package ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseFragment2;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.ui.adapter2.LanguageAdapter;

import com.norlenor.BF365Shop.MainActivity;
import com.norlenor.BF365Shop.model.LanguageModel;
import com.norlenor.BF365Shop.utils.LanguageManager;

import java.util.Locale;

/**
 * LanguageFragment — lists the supported languages. Selecting one stores the
 * locale via {@link LanguageManager}, finishes the current activity and starts
 * {@link MainActivity} again.
 */
public class LanguageFragment extends BaseFragment2 {

    private RecyclerView recyclerView;
    private LanguageAdapter adapter;
    private LanguageManager languageManager;

    @Override
    public void retryLoad() {
        // Static, local-only screen. Nothing to retry.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageManager = LanguageManager.getInstance(activity);
        // Built before the view exists and given the locale current at that moment; onCreateView only
        // attaches it to the list.
        adapter = new LanguageAdapter(
                LanguageManager.SUPPORTED_LANGUAGES,
                languageManager.getCurrentLocale(),
                this::onLanguageSelected);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragmentLanguage,
                container, false);

        TextView titleView = rootView.findViewById(ResourceIds.toolbarTitle);
        titleView.setText(StringIds.languageTitle);

        recyclerView = rootView.findViewById(ResourceIds.languageList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        ImageButton btnBack = rootView.findViewById(ResourceIds.backButton);
        btnBack.setOnClickListener(v -> onBackClicked(v));

        return rootView;
    }

    private void onBackClicked(View v) {
        // Leave the screen when the back stack is empty, otherwise pop it.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Called for every pick, including the language already in use, which still restarts
     * MainActivity.
     */
    private void onLanguageSelected(LanguageModel model) {
        Locale locale = model.getLocale();
        // The locale is stored before MainActivity is started, so the new instance is created
        // after the change. Finishing means back does not lead to this screen.
        languageManager.setLocale(activity, locale);
        activity.finish();
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
