/*
 * Shows either the question list of one FAQ category or a single question's article, choosing by
 * the CAT_ID_EXTRA_KEY and QUESTION_ID_EXTRA_KEY extras. initArgs reads the ids and builds the
 * adapter over the questions list, initViews binds the views and configures the web view, and
 * initData attaches the adapter and calls loadData. loadData issues a FaqCategoryRequest when a
 * category id is present and a FaqArticleRequest otherwise. The response either fills the list or
 * renders HTML into the web view. Tapping a list item opens FaqArticleFragment, retry reruns
 * loadData, and share copies an address carrying the category or question id.
 */
package com.norlenor.BF365Shop.fragment;

import requests.FaqArticleRequest;
import requests.FaqCategoryRequest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter2.FaqAdapter;
import app.base2.BaseFragment;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import com.norlenor.BF365Shop.net.response.faq.AnswerFAQModel;
import com.norlenor.BF365Shop.net.response.faq.GetFAQCategoryResponse;
import com.norlenor.BF365Shop.net.response.faq.GetFAQContentResponse;
import com.norlenor.BF365Shop.net.response.faq.QuestionFAQModel;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.Const;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.ExtraBundle;

public class FaqCategoryFragment extends BaseFragment {

    private TextView titleView;
    private AppCompatImageView backButton;
    private AppCompatImageView shareButton;
    private TextView categoryTitle;
    private RecyclerView questionList;
    private WebView webView;
    private LinearLayout errorLayout;
    private Button retryButton;
    private View contentView;
    private View loadingView;

    /**
     * When both ids are set, the category id takes precedence, both in loadData and in
     * buildShareUrl.
     */
    private String categoryId;
    private String questionId;
    private FaqAdapter adapter;
    /**
     * loadData clears and refills this same list object that initArgs handed to the adapter,
     * rather than assigning a new list.
     */
    private ArrayList questions;
    /**
     * Created in initViews and attached to the adapter in initListeners, so initViews must run
     * first or the adapter receives a null listener.
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener;

    private void onQuestionItemClick(BaseQuickAdapter adapter1, View view, int i) {
        // The model is passed under "context", the key FaqArticleFragment.initArgs reads.
        QuestionFAQModel question = (QuestionFAQModel) adapter1.getItem(i);
        ExtraBundle extraBundle = new ExtraBundle();
        extraBundle.put("context", question);
        startFragmentWithExtras(FaqArticleFragment.class, extraBundle, true, 0, getString(StringIds.faqTitle));
    }

    private void onRetryClick(View view) {
        // Passing false makes the error layout and the content visible and hides the loading view
        // before the request starts again.
        setLoadingState(false);
        loadData();
    }

    // Consumes long clicks so the web view shows no context menu
    private static boolean onWebLongClick(View view) {
        return true;
    }

    private void onBackClick(View view) {
        goBack();
    }

    private void onShareClick(View view) {
        AppUiUtils.copyToClipboard(requireContext(), buildShareUrl());
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentFaqCategory;
    }

    @Override
    public void initData(Context context2) {
        // The adapter comes from initArgs and questionList from initViews, so both must already
        // have run.
        questionList.setAdapter(adapter);
        loadData();
    }

    @Override
    public void initListeners() {
        adapter.setOnItemClickListener(itemClickListener);
        webView.setOnLongClickListener(v -> onWebLongClick(v));
        backButton.setOnClickListener(v -> onBackClick(v));
        shareButton.setOnClickListener(v -> onShareClick(v));
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void initArgs() {
        questions = new ArrayList();
        ExtraBundle extras = getExtras();
        categoryId = extras.getString("CAT_ID_EXTRA_KEY");
        questionId = extras.getString("QUESTION_ID_EXTRA_KEY");
        adapter = new FaqAdapter(LayoutIds.itemFaq, questions);
    }

    @Override
    public void initViews() {
        titleView = (TextView) findView(ResourceIds.titleText);
        titleView.setText(StringIds.faqTitle);
        backButton = (AppCompatImageView) findView(ResourceIds.backButton);
        shareButton = (AppCompatImageView) findView(ResourceIds.shareButton);
        shareButton.setImageResource(DrawableIds.shareIcon);
        loadingView = findView(ResourceIds.loadingView);
        retryButton = (Button) findView(ResourceIds.retryButton);
        questionList = (RecyclerView) findView(ResourceIds.questionList);
        contentView = findView(ResourceIds.contentView);
        categoryTitle = (TextView) findView(ResourceIds.categoryTitle);
        errorLayout = (LinearLayout) findView(ResourceIds.errorLayout);

        webView = (WebView) findView(ResourceIds.webView);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleUrl(url);
                // Returning true keeps the web view on the article and hands the link to handleUrl
                // instead.
                return true;
            }
        });
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);

        questionList.setLayoutManager(new LinearLayoutManager(context));
        // Only stored here; initListeners attaches it to the adapter.
        itemClickListener = (adapter1, view, i) -> onQuestionItemClick(adapter1, view, i);
        retryButton.setOnClickListener(v -> onRetryClick(v));
    }

    /**
     * Uses the same routing as in FaqArticleFragment: http and https go to an external viewer,
     * intent: links launch an app by package or fall back to its Play Store page, and other
     * schemes are ignored.
     */
    private void handleUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
            openInBrowser(url);
        } else if (uri.getScheme().equals("intent")) {
            String packageName = extractPackageName(uri);
            if (packageName != null) {
                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    getActivity().startActivity(intent);
                } else {
                    openInBrowser("https://play.google.com/store/apps/details?id=" + packageName);
                }
            }
        }
    }

    // Reads the target package from the fragment of an intent: URI
    private String extractPackageName(Uri uri) {
        String intent = uri.getFragment();
        String packageName = null;
        // The non-greedy group ends at the first semicolon, e.g. package=a.b;end gives a.b. With
        // no package= entry, null is returned and nothing opens.
        Pattern pattern = Pattern.compile("package=(.*?);");
        Matcher matcher = pattern.matcher(intent);
        if (matcher.find()) {
            packageName = matcher.group(1);
        }
        return packageName;
    }

    private void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starts the viewer in its own task instead of on top of this activity's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        getActivity().startActivity(intent);
    }

    private void loadData() {
        // When neither extra is set, no request is sent and the fragment goes straight to
        // setLoadingState(true).
        if (!TextUtils.isEmpty(categoryId)) {
            new FaqCategoryRequest(requestOwner, categoryId, requestOptions).execute(new RequestCallback(this) {
                public void handleResponse(GetFAQCategoryResponse response, boolean z) {
                    List<QuestionFAQModel> faqs = response.questions;
                    // A null or empty question list changes nothing on screen.
                    if (faqs != null && faqs.size() > 0) {
                        int j = faqs.size();
                        questions.clear();
                        questions.addAll(faqs);
                        // Two or more questions show the list together with the category name.
                        // Exactly one question hides the list and renders that question directly
                        // as an article, so a category holding a single entry skips the list step.
                        if (j > 1) {
                            //more than 1 question
                            adapter.notifyDataSetChanged();
                            errorLayout.setVisibility(View.GONE);
                            contentView.setVisibility(View.VISIBLE);
                            categoryTitle.setText(response.localized_catname);
                        } else {
                            //just 1 question
                            contentView.setVisibility(View.GONE);
                            QuestionFAQModel question = (QuestionFAQModel) questions.get(0);
                            // A question with null content is not rendered, and the web view stays
                            // blank.
                            if (question.getLocalized_content() != null) {
                                loadArticleHtml(question.getLocalized_title() == null ? "" : question.getLocalized_title(), question.getLocalized_content());
                            }
                        }
                    }
                }

                @Override
                public void onResult(Object o, boolean z) {
                    // The callback receives an untyped result; the cast assumes FaqCategoryRequest
                    // delivers a GetFAQCategoryResponse.
                    handleResponse((GetFAQCategoryResponse) o, z);
                }

                @Override
                public void onError(int code, String msg) {
                    // Codes 999 and 998 are handled here through setLoadingState(true); every
                    // other code falls through to the base callback.
                    if (code == 999 || code == 998) {
                        setLoadingState(true);
                    } else {
                        super.onError(code, msg);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(questionId)) {
            // The list area is hidden before the request, because this branch only ever fills the
            // web view.
            contentView.setVisibility(View.GONE);
            new FaqArticleRequest(requestOwner, questionId, requestOptions).execute(new RequestCallback(this) {
                public void handleResponse(GetFAQContentResponse result, boolean fromNet) {
                    AnswerFAQModel answer = result.answer;
                    // A missing answer leaves the web view untouched.
                    if (answer != null) {
                        loadArticleHtml(answer.getLocalized_title() == null ? "" : answer.getLocalized_title(), answer.getLocalized_content());
                    }
                }

                @Override
                public void onResult(Object o, boolean fromNet) {
                    handleResponse((GetFAQContentResponse) o, fromNet);
                }

                @Override
                public void onError(int i, String str) {
                    // The same two codes as in the category branch switch to the loading state;
                    // any other code goes to the base callback.
                    if (i == 999 || i == 998) {
                        setLoadingState(true);
                    } else {
                        super.onError(i, str);
                    }
                }
            });
        } else {
            setLoadingState(true);
        }
    }

    private void loadArticleHtml(String title, String content) {
        String newTitle = "";
        if (!title.isEmpty()) {
            // A non-empty title becomes a bold 20px block with margins, placed before the content.
            newTitle = "<div style=\"margin-top:30px; margin-bottom: 40px;\";>" +
                    "<span style=\"font-weight: bold; font-size: 20px;\">" + title + "</span>" +
                    "</div>";
        }
        // The style rule limits images to the view width while keeping their proportions.
        String htmlData = newTitle + "<head><style>img{max-width: 100%; width:auto; height: auto;}</style></head>" + content;
        // A null base URL loads the markup as standalone UTF-8 HTML.
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
    }

    private String buildShareUrl() {
        String url = LanguageManager.getInstance(context).isChinese() ? Const.mobileQaUrl : Const.englishQaUrl;
        StringBuilder sb = new StringBuilder(url);
        // The category id wins, mirroring loadData. For example, category 7 appends &essay_cat=7;
        // otherwise question 42 appends &question=42.
        if (!TextUtils.isEmpty(categoryId)) {
            sb.append("&").append("essay_cat").append("=").append(categoryId);
        } else if (!questionId.isEmpty()) {
            sb.append("&").append("question").append("=").append(questionId);
        }
        return sb.toString();
    }

    /**
     * true shows only the loading view, while the error layout and content become INVISIBLE and
     * keep their layout space. false shows the error layout and content and hides the loading
     * view.
     */
    private void setLoadingState(boolean loadingState) {
        errorLayout.setVisibility(loadingState ? View.INVISIBLE : View.VISIBLE);
        contentView.setVisibility(loadingState ? View.INVISIBLE : View.VISIBLE);
        loadingView.setVisibility(loadingState ? View.VISIBLE : View.INVISIBLE);
    }
}
