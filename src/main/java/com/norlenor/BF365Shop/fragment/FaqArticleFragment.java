/*
 * Shows one FAQ question as HTML in a web view, using the QuestionFAQModel passed under the
 * "context" extra. initArgs reads the model, initViews binds the header and the web view, initData
 * configures the web view and renders the title and content, and initListeners wires the back and
 * share buttons. Links tapped inside the article never load in place: handleUrl sends them to an
 * external viewer or to an installed app. Share copies a language-dependent FAQ address, with the
 * question's essay id appended, to the clipboard.
 */
package com.norlenor.BF365Shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.base2.BaseFragment;
import common.ExtraBundle;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import com.norlenor.BF365Shop.net.response.faq.QuestionFAQModel;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.Const;
import com.norlenor.BF365Shop.utils.LanguageManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaqArticleFragment extends BaseFragment {
    private TextView titleView;
    private AppCompatImageView backButton;
    private AppCompatImageView shareButton;
    private WebView webView;
    /**
     * Set by initArgs; initData and buildShareUrl both read it, so initArgs must have run before
     * either of them.
     */
    private QuestionFAQModel question;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentFaqArticle;
    }

    /**
     * Routes a tapped link by its scheme. http and https go to an external viewer, and intent:
     * links launch an app by package. Any other scheme is dropped without action.
     */
    private void handleUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
            openInBrowser(url);
        } else if (uri.getScheme().equals("intent")) {
            String packageName = extractPackageName(uri);
            if (packageName != null) {
                // A null launch intent means no launchable app with that package is installed, so
                // the user is sent to the Play Store details page for that package id instead.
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
        // The non-greedy group stops at the first semicolon, so a fragment such as
        // Intent;scheme=x;package=a.b;end yields a.b. Without a package= entry the result is null,
        // and handleUrl does nothing.
        Pattern pattern = Pattern.compile("package=(.*?);");
        Matcher matcher = pattern.matcher(intent);
        if (matcher.find()) {
            packageName = matcher.group(1);
        }
        return packageName;
    }

    private void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starts the viewer in its own task instead of stacking it onto this activity's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        getActivity().startActivity(intent);
    }

    @Override
    public void initData(Context context2) {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleUrl(url);
                // Returning true tells the WebView the URL is handled, so the article page itself
                // never navigates away.
                return true;
            }
        });
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // A null title becomes the empty string so loadArticleHtml skips the title block; the
        // content is passed through unchanged.
        loadArticleHtml(question.getLocalized_title() == null ? "" : question.getLocalized_title(), question.getLocalized_content());
    }

    @Override
    public void initListeners() {
        webView.setOnLongClickListener(v -> onWebLongClick(v));
        backButton.setOnClickListener(v -> onBackClick(v));
        shareButton.setOnClickListener(v -> onShareClick(v));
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
    public void onViewClick(View v) {
    }

    @Override
    public void initArgs() {
        ExtraBundle extraBundle = getExtras();
        // The cast assumes the caller stored a QuestionFAQModel under "context", as
        // FaqCategoryFragment and FaqHomeFragment do.
        question = (QuestionFAQModel) extraBundle.get("context");
    }

    @Override
    public void initViews() {
        titleView = (TextView) findView(ResourceIds.titleText);
        titleView.setText(StringIds.faqTitle);
        backButton = (AppCompatImageView) findView(ResourceIds.backButton);
        shareButton = (AppCompatImageView) findView(ResourceIds.shareButton);
        shareButton.setImageResource(DrawableIds.shareIcon);
        webView = (WebView) findView(ResourceIds.webView);
    }

    private void loadArticleHtml(String title, String content) {
        String newTitle = "";
        if (!title.isEmpty()) {
            // A non-empty title is wrapped in a bold 20px block with spacing above and below, and
            // placed ahead of the content.
            newTitle = "<div style=\"margin-top:30px; margin-bottom: 40px;\";>" +
                    "<span style=\"font-weight: bold; font-size: 20px;\">" + title + "</span>" +
                    "</div>";
        }
        // The style rule caps every img at the view width while keeping its aspect ratio.
        String htmlData = newTitle + "<head><style>img{max-width: 100%; width:auto; height: auto;}</style></head>" + content;
        // With a null base URL and no history URL, the string loads as standalone UTF-8 HTML.
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
    }

    private String buildShareUrl() {
        String url = LanguageManager.getInstance(context).isChinese() ? Const.mobileQaUrl : Const.englishQaUrl;
        StringBuilder sb = new StringBuilder(url);
        // A null or empty essay id leaves the base address unchanged; for example, id 42 appends
        // &question=42.
        if (question.getEssay_id() != null && !question.getEssay_id().isEmpty()) {
            sb.append("&").append("question").append("=").append(question.getEssay_id());
        }
        return sb.toString();
    }
}
