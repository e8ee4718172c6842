/*
 * FAQ answer reply holding one AnswerFAQModel.
 */
package com.norlenor.BF365Shop.net.response.faq;

import com.norlenor.BF365Shop.net.response.CommonResponse;

public class GetFAQContentResponse extends CommonResponse {
    // 问题的具体内容
    public AnswerFAQModel answer;


}
