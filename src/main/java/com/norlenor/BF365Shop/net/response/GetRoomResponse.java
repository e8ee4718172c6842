/*
 * Wraps an array of Room objects in a public data field.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.model.Room;

public class GetRoomResponse {

    public Room[] data;
}
