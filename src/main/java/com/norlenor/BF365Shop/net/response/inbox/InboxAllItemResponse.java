/*
 * Inbox listing reply with two lists of InboxItemResponse, messages and other contacts, each
 * exposed through its own getter.
 */
package com.norlenor.BF365Shop.net.response.inbox;

import com.norlenor.BF365Shop.net.response.CommonResponse;

import java.util.List;

public class InboxAllItemResponse extends CommonResponse {

    private List<InboxItemResponse> message ;
    private List<InboxItemResponse> other_contact;


    public List<InboxItemResponse> getMessage() {
        return message;
    }

    public List<InboxItemResponse> getOtherContact() {
        return other_contact;
    }
}
