/*
 * Lists FAQ questions as single text rows holding the localized title. convert casts each item to
 * QuestionFAQModel and binds it in bindFaq.
 */
package app.ui.adapter2;

import com.norlenor.BF365Shop.net.response.faq.QuestionFAQModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.res.ResourceIds;

public class FaqAdapter extends BaseQuickAdapter {
    public FaqAdapter(int i, List list) {
        super(i, list);
    }

    protected void bindFaq(BaseViewHolder baseViewHolder, QuestionFAQModel questionFAQModel) {
        // A missing localized title shows as an empty row rather than passing null to the text
        // view.
        baseViewHolder.setText(ResourceIds.resourceId2131296626, questionFAQModel.getLocalized_title() == null ? "" : questionFAQModel.getLocalized_title());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object obj) {
        bindFaq(baseViewHolder, (QuestionFAQModel) obj);
    }
}
