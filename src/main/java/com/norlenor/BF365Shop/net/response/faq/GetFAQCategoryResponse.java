/*
 * FAQ category reply holding the category's question list and its localized name.
 */
package com.norlenor.BF365Shop.net.response.faq;

import com.norlenor.BF365Shop.net.response.CommonResponse;

import java.util.List;

public class GetFAQCategoryResponse extends CommonResponse {
    // 问题列表
    public List<QuestionFAQModel> questions;

    public String localized_catname;


}
