/*
 * Send result held in public fields: an int error code and a message id string.
 */
package com.norlenor.BF365Shop.model.inbox;

public class SendMessageResponse {
	public int error;
	public String msgid;
}
