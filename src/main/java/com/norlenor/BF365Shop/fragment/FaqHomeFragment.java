/*
 * Entry screen of the FAQ: it loads the category list and lets the user search questions by
 * keyword. loadQaList sends a cache-first request tagged "QAData", and searchQa sends an uncached
 * one tagged "QASearch"; both record their URL in requestUrl for error reports. Results arrive
 * through onRequestSuccess and onRequestFinish, which parse JSON arrays into categoryItems or
 * searchItems behind the two adapters. toggleListVisibility flips between the category view and
 * the search view, depending on whether categoryList is currently GONE. Tapping a category opens
 * FaqCategoryFragment with its id, and tapping a search hit opens FaqArticleFragment with a model
 * built from that hit.
 */
package com.norlenor.BF365Shop.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter2.CustomerServiceAdapter;
import app.ui.adapter2.CustomerServiceDetailAdapter;
import app.base2.BaseFragment;
import app.network.ErrorReporter;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import com.norlenor.BF365Shop.model.CustomerServiceDetailModel;
import com.norlenor.BF365Shop.model.CustomerServiceModel;
import com.norlenor.BF365Shop.net.response.faq.QuestionFAQModel;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.Const;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.ExtraBundle;

public class FaqHomeFragment extends BaseFragment {
    private TextView titleView;
    private AppCompatImageView backButton;
    private AppCompatImageView searchButton;
    private EditText searchInput;
    private ImageView clearSearchButton;
    private RecyclerView categoryList;
    private RecyclerView searchResultList;
    private LinearLayout emptySearchLayout;
    private TextView resultCountView;
    private ArrayList categoryItems;
    private ArrayList searchItems;
    private CustomerServiceAdapter categoryAdapter;
    private CustomerServiceDetailAdapter searchAdapter;
    private BaseQuickAdapter.OnItemClickListener categoryClickListener;
    private BaseQuickAdapter.OnItemClickListener searchClickListener;
    private Button customerServiceButton;
    private TextView headerView;
    private View searchContainer;
    private View categoryContainer;
    /**
     * Holds the URL of the most recent request built by loadQaList or searchQa; only the JSON
     * error reports read it.
     */
    private String requestUrl;

    /**
     * Has two states. When categoryList is GONE, it restores the category list, header, category
     * container and search container and hides emptySearchLayout. Otherwise it shows
     * emptySearchLayout and hides the rest. Callers check the current visibility first, so each
     * call lands in the state they want.
     */
    private void toggleListVisibility() {
        if (categoryList.getVisibility() == View.GONE) {
            categoryList.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            categoryContainer.setVisibility(View.VISIBLE);

            searchContainer.setVisibility(View.VISIBLE);
            emptySearchLayout.setVisibility(View.GONE);
        } else {
            emptySearchLayout.setVisibility(View.VISIBLE);

            categoryList.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            categoryContainer.setVisibility(View.GONE);

            searchContainer.setVisibility(View.GONE);
        }
    }

    private void loadQaList() {
        Map params = new HashMap();
        params.put("header", "jos");
        params.put("act", "qna");
        // buildUrl turns the parameter map into the request URL, which is kept for error reports.
        requestUrl = buildUrl(params);
        // FIRST_CACHE_THEN_REQUEST serves any cached copy and then fetches fresh data, so QAData
        // can be delivered more than once.
        sendCachedRequest(context, "QAData", requestUrl, 0, false, "QA", CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    private boolean onSearchAction(TextView view, int i, KeyEvent keyEvent) {
        // Only the keyboard's search action triggers a search; returning false leaves other
        // actions to default handling.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            searchQa(searchInput.getText().toString());
            return true;
        }
        return false;
    }

    private void searchQa(String keyword) {
        Map params = new HashMap();
        params.put("header", "jos");
        params.put("act", "qna");
        params.put("search", keyword);

        requestUrl = buildUrl(params);
        // Search results are handled only in onRequestFinish under the QASearch tag.
        sendRequest(context, "QASearch", requestUrl, 1, true);
    }

    private void parseCategoryList(String response) {
        try {
            // Cleared before parsing, so repeated QAData deliveries replace the items rather than
            // append to them.
            categoryItems.clear();
            // Only this constructor can throw JSONException, because optJSONObject returns null
            // instead of throwing. On malformed input, the list stays empty and the adapter is not
            // notified.
            JSONArray categoryArray = new JSONArray(response);
            int i = 0;
            int length = categoryArray.length();
            while (i < length) {
                JSONObject categoryJson = categoryArray.optJSONObject(i);
                CustomerServiceModel categoryModel = new CustomerServiceModel();
                categoryModel.parser(categoryJson, LanguageManager.getInstance(context).isChinese());
                categoryItems.add(categoryModel);
                i++;
            }
            categoryAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // The report carries the request URL and the raw response text.
            ErrorReporter.reportOkHttpJsonError("GeneralProblemFragment", requestUrl, e, response);
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentFaqHome;
    }

    @Override
    public void initData(Context context) {
        categoryList.setAdapter(categoryAdapter);
        searchResultList.setAdapter(searchAdapter);
        // Both adapters from initArgs are attached to the lists bound in initViews before the
        // category load starts.
        loadQaList();
    }

    @Override
    public void onRequestSuccess(String result, int i, String tag) {
        // QAData is parsed here and again in onRequestFinish; because parseCategoryList clears
        // first, the list is never doubled.
        super.onRequestSuccess(result, i, tag);
        switch (tag) {
            case "QAData":
                parseCategoryList(result);
                break;
        }
    }

    @Override
    public void initListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any way the text becomes empty brings the category view back if search results
                // were showing. Non-empty text only reveals the clear button; the search itself
                // waits for the keyboard action.
                if (!searchInput.getText().toString().equals("")) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.INVISIBLE);
                    if (categoryList.getVisibility() == View.GONE) {
                        toggleListVisibility();
                    }
                }
            }
        });

        // The fragment itself is the click listener for these buttons, and onViewClick branches on
        // their view ids.
        clearSearchButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);

        categoryAdapter.setOnItemClickListener(categoryClickListener);

        searchAdapter.setOnItemClickListener(searchClickListener);

        // searchButton was bound to the shareButton view id, so its clicks match the shareButton
        // branch of onViewClick and copy the FAQ address.
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onRequestFinish(String result, int i, String tag) {
        super.onRequestFinish(result, i, tag);
        switch (tag) {
            case "QAData":
                parseCategoryList(result);
                break;
            case "QASearch":
                // The literal text "null" means no hits: the list is emptied and the count shows
                // 0.
                if (result.equals("null")) {
                    searchItems.clear();
                    String text = getString(StringIds.searchResultCount);
                    // The ${value} placeholder in the string resource is replaced by the hit
                    // count.
                    text = text.replace("${value}", String.valueOf(0));
                    resultCountView.setText(text);
                } else {
                    try {
                        searchItems.clear();
                        JSONArray categoryArray = new JSONArray(result);
                        int i2 = 0;
                        int length = categoryArray.length();
                        while (i2 < length) {
                            JSONObject categoryJson = categoryArray.optJSONObject(i2);
                            CustomerServiceDetailModel categoryModel = new CustomerServiceDetailModel();
                            categoryModel.parser(categoryJson, LanguageManager.getInstance(context).isChinese());
                            searchItems.add(categoryModel);
                            i2++;
                        }

                        String text = getString(StringIds.searchResultCount);
                        // The count is the array length, e.g. an array of 3 entries shows 3,
                        // including entries that optJSONObject returned as null.
                        text = text.replace("${value}", String.valueOf(length));
                        resultCountView.setText(text);
                    } catch (JSONException e) {
                        ErrorReporter.reportOkHttpJsonError("GeneralProblemFragment", requestUrl, e, result);
                        e.printStackTrace();
                    }
                }

                // Switches to search mode only when the category view is showing, so a second
                // search stays on the results view.
                if (categoryList.getVisibility() == View.VISIBLE) {
                    toggleListVisibility();
                }

                // Runs after every QASearch outcome, including a parse failure that left the list
                // cleared.
                searchAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.customerServiceButton) {
            startFragment(ContactFragment.class, true, 3, getString(StringIds.contactTitle));
        } else if (id == ResourceIds.shareButton) {
            // The Chinese or English FAQ address is chosen by the current language and copied as
            // is.
            String url = LanguageManager.getInstance(context).isChinese() ? Const.mobileQaUrl : Const.englishQaUrl;
            AppUiUtils.copyToClipboard(requireContext(), url);
        } else if (id == ResourceIds.backButton) {
            goBack();
        } else if (id == ResourceIds.clearSearchButton) {
            // setText("") already fires afterTextChanged, which switches back to the category
            // view. By the time the check below runs, the list is visible again, so it does
            // nothing.
            searchInput.setText("");
            if (categoryList.getVisibility() == View.GONE) {
                toggleListVisibility();
            }
        }
    }

    @Override
    public void initArgs() {
        categoryItems = new ArrayList();
        searchItems = new ArrayList();
        // Both adapters use the item layout and wrap the lists created just above.
        categoryAdapter = new CustomerServiceAdapter(LayoutIds.itemFaq, categoryItems);
        searchAdapter = new CustomerServiceDetailAdapter(LayoutIds.itemFaq, searchItems);
    }

    @Override
    public void initViews() {
        titleView = (TextView) findView(ResourceIds.titleText);
        titleView.setText(StringIds.faqTitle);
        backButton = (AppCompatImageView) findView(ResourceIds.backButton);
        // The field is named searchButton, but it is the share button view and is given the share
        // icon.
        searchButton = (AppCompatImageView) findView(ResourceIds.shareButton);
        searchButton.setImageResource(DrawableIds.shareIcon);
        searchContainer = findView(ResourceIds.searchContainer);
        categoryContainer = findView(ResourceIds.categoryContainer);
        headerView = (TextView) findView(ResourceIds.headerText);
        searchInput = (EditText) findView(ResourceIds.searchInput);
        clearSearchButton = (ImageView) findView(ResourceIds.clearSearchButton);
        categoryList = (RecyclerView) findView(ResourceIds.categoryList);
        searchResultList = (RecyclerView) findView(ResourceIds.searchResultList);
        emptySearchLayout = (LinearLayout) findView(ResourceIds.emptySearchLayout);
        resultCountView = (TextView) findView(ResourceIds.resultCountText);
        customerServiceButton = (Button) findView(ResourceIds.customerServiceButton);

        categoryList.setLayoutManager(new LinearLayoutManager(context));
        searchResultList.setLayoutManager(new LinearLayoutManager(context));

        searchInput.setOnEditorActionListener((v, keyCode, event) -> onSearchAction(v, keyCode, event));
        // Acts only when the tapped view is the item layout. A null item or null id still opens
        // FaqCategoryFragment, just without CAT_ID_EXTRA_KEY, and that fragment then shows its
        // loading state without sending a request.
        categoryClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                CustomerServiceModel item = (CustomerServiceModel) baseQuickAdapter.getItem(i);
                int id = view.getId();
                if (id == ResourceIds.itemLayout) {
                    logEvent("layout", "Clicked");
                    ExtraBundle extraBundle = new ExtraBundle();
                    if (item != null) {
                        String id0 = item.id;
                        if (id0 != null) {
                            extraBundle.put("CAT_ID_EXTRA_KEY", id0);
                        }
                    }
                    startFragmentWithExtras(FaqCategoryFragment.class, extraBundle, true, 0, getString(StringIds.faqTitle));
                }
            }
        };

        searchClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                CustomerServiceDetailModel item = (CustomerServiceDetailModel) baseQuickAdapter.getItem(i);

                // Builds a QuestionFAQModel from the hit's essay_id, title and content, so
                // FaqArticleFragment renders it without any further request.
                QuestionFAQModel question = new QuestionFAQModel(item.essay_id, item.title, item.content);
                ExtraBundle extraBundle = new ExtraBundle();
                extraBundle.put("context", question);
                startFragmentWithExtras(FaqArticleFragment.class, extraBundle, true, 0, getString(StringIds.faqTitle));
            }
        };
    }


}
