/*
 * A screen for writing a comment on a review, or a reply to another comment. onCreate reads the
 * review, place id and optional parent and thread-root comment ids from the launching intent, and
 * keeps the submit button enabled only while the input holds text. Submitting posts the text with
 * CommentPostRequest. When data comes back, SubmitCallback sets RESULT_OK with whichever of the
 * two comment ids are non-empty and finishes, so the caller can reload the affected thread.
 */
package com.norlenor.BF365Shop.activity.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlenor.BF365Shop.activity.BaseActivity;
import com.norlenor.BF365Shop.model.review.ReviewInfo;
import com.norlenor.BF365Shop.net.response.CommonResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.review.CommentPostRequest;

public class MemberReviewCommentActivity extends BaseActivity {

    private View closeButton;
    private TextView titleView;
    private TextView submitButton;
    private EditText commentInput;
    private String placeId;
    private ReviewInfo reviewInfo;
    private String parentCommentId;
    private String threadRootCommentId;
    /**
     * One listener serves both buttons; submit passes the raw input text, untrimmed, to
     * submitComment.
     */
    private final View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == ResourceIds.closeButton) {
            finish();
        } else if (id == ResourceIds.submitButton) {
            String content = commentInput.getText().toString();
            submitComment(content);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeButton = findViewById(ResourceIds.closeButton);
        closeButton.setOnClickListener(clickListener);
        titleView = findViewById(ResourceIds.titleText);
        titleView.setText(StringIds.writeCommentTitle);
        submitButton = findViewById(ResourceIds.submitButton);
        submitButton.setOnClickListener(clickListener);
        submitButton.setTextColor(getResources().getColorStateList(ColorIds.submitButtonText));
        submitButton.setVisibility(View.VISIBLE);
        // Starts disabled because the input is empty; the TextWatcher below is the only thing that
        // turns it back on.
        submitButton.setEnabled(false);
        submitButton.setText(StringIds.commentSubmit);

        commentInput = findViewById(ResourceIds.commentInput);
        commentInput.requestFocus();
        // The keyboard is requested 500 ms later through a Handler on the current thread's looper
        // rather than right away.
        new Handler().postDelayed(() -> showKeyboard(), 500);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no-op
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty is true only for null or zero length, so input of just spaces
                // still enables submission.
                submitButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });

        reviewInfo = (ReviewInfo) getIntent().getParcelableExtra("REVIEW_ITEM_EXTRA");
        parentCommentId = getIntent().getStringExtra("PARENT_COMMENT_ID_EXTRA");
        threadRootCommentId = getIntent().getStringExtra("THREAD_ROOT_COMMENT_ID_EXTRA");
        placeId = getIntent().getStringExtra("PLACE_ID_EXTRA");

        // A missing or empty PLACE_ID_EXTRA falls back to the saved "user_placeid", whose default
        // is "", in which case submitComment still returns early.
        if (TextUtils.isEmpty(placeId)) {
            placeId = getSharedPreferences("userDetails", Context.MODE_PRIVATE)
                .getString("user_placeid", "");
        }
        String parentName = getIntent().getStringExtra("PARENT_COMMENT_NAME_EXTRA");
        // With a parent name the title becomes the reply prefix, a space and that name; otherwise
        // it keeps writeCommentTitle.
        if (!TextUtils.isEmpty(parentName)) {
            titleView.setText(getString(StringIds.replyToPrefix) + " " + parentName);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityMemberReviewComment;
    }

    private void showKeyboard() {
        AppUiUtils.showKeyboard(commentInput);
    }

    private void submitComment(String content) {
        // Returns with no request and no message when the review, its aid or the place id is
        // missing; the button stays enabled.
        if (reviewInfo == null || TextUtils.isEmpty(reviewInfo.getAid()) || TextUtils.isEmpty(placeId)) {
            return;
        }
        // parentCommentId is null for a top-level comment; threadRootCommentId is not sent and is
        // only handed back in the result.
        new CommentPostRequest(stringProvider, placeId, reviewInfo.getAid(), content, themeMode, parentCommentId)
            .run(new SubmitCallback(this));
    }

    private static class SubmitCallback extends BaseActivity.BaseCallback {
        SubmitCallback(MemberReviewCommentActivity activity) {
            super(activity);
        }

        @Override
        public void onData(Object response, boolean fromCache) {
            // getActivity() is checked for null before any field is read, so a response after the
            // screen is gone does nothing.
            MemberReviewCommentActivity activity = (MemberReviewCommentActivity) getActivity();
            if (activity == null) {
                return;
            }

            // Hands the replied-to ids back so the caller can refresh that thread
            Intent result = new Intent();
            if (!TextUtils.isEmpty(activity.parentCommentId)) {
                result.putExtra("PARENT_COMMENT_ID_EXTRA", activity.parentCommentId);
            }
            if (!TextUtils.isEmpty(activity.threadRootCommentId)) {
                result.putExtra("THREAD_ROOT_COMMENT_ID_EXTRA", activity.threadRootCommentId);
            }
            // RESULT_OK is set even when neither id was added; the detail screen then just
            // refetches the top-level comments.
            activity.setResult(RESULT_OK, result);
            activity.finish();
        }
    }
}
