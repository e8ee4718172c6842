/*
 * Turns a JSON order-screen response into three public lists: room capacities, ticket orders, and
 * a timetable of service hours whose slots each carry their own orders. parse is the entry point.
 * It reads the top-level arrays, hands the ticket orders to parseOrderItem and the service array
 * to parseServiceItem, which calls parseOrderItem again for every slot's "orders". Timetable,
 * Slots and Order are inner (non-static) classes, so each instance belongs to an enclosing
 * OrderFragmentMode. JSON errors are logged, not thrown, so callers see whatever was filled before
 * the failure.
 */
package com.norlenor.BF365Shop.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class OrderFragmentMode {


    private static final int NEW_USER_ORDER = 1;
    /**
     * Filled by parse with one int per entry of "ticket_capacity". parse appends without clearing,
     * so a second call adds to the earlier values.
     */
    public List<Integer> ticket_capacity = new ArrayList<>();
    /**
     * Starts empty, and parse replaces it with a freshly built list that is never null.
     */
    public List<Order> ticket_orders = new ArrayList<>();
    public List<Timetable> service_orders = new ArrayList<>();

    /**
     * Builds one Order per array element and returns an empty list for a null array. optString
     * gives "" and optInt gives 0 for missing keys, so absent fields become empty rather than
     * null. room_id stays null when the element has no "room_id" array.
     */
    private List<Order> parseOrderItem(JSONArray items) {
        List<Order> orderList  =  new ArrayList<>();
        if (items != null)
        {
            int len = items.length();
            for (int i = 0;i < len;i++){
                JSONObject itemObject= items.optJSONObject(i);
                 Order order = new Order();
                 order.order_status=itemObject.optString("order_status");
                 order.total_guest=itemObject.optString("total_guest");
                 order.total_customer_orders = itemObject.optInt("total_customer_orders", 0);
                 order.order_id = itemObject.optString("order_id");
                 order.user_status = itemObject.optString("user_status");
                 // Goes through the static setter because customer_name is private;
                 // getCustomerName later cuts it at the first colon.
                 Order.setCustomerName(order, itemObject.optString("customer_name"));
                 order.shop_ref = itemObject.optString("shop_ref");
                 JSONArray array = itemObject.optJSONArray("room_id");
                 if (array != null){
                    order.room_id = new ArrayList<>();
                     for (int j = 0; j< array.length();j++) {
                         order.room_id.add(array.optString(j));
                     }
                 }
                 orderList.add(order);
            }
        }
         return orderList;

    }

    /**
     * Builds one Timetable per element. slots stays null when "slots" is missing. Each slot's
     * orders come from parseOrderItem, so they are an empty list, never null.
     */
    private List<Timetable> parseServiceItem(JSONArray serviceArray) {
        List<Timetable> timetableList = new ArrayList<>();
        if (serviceArray != null) {
            try {
                for (int i = 0; i < serviceArray.length(); i++) {
                    JSONObject jsonObject = serviceArray.optJSONObject(i);
                    Timetable timetable = new Timetable();
                    timetable.hour = jsonObject.optString("hour");
                    timetable.available = jsonObject.optBoolean("available");
                    timetable.past = jsonObject.optBoolean("past");
                    JSONArray timetableArray = jsonObject.optJSONArray("slots");
                    if (timetableArray != null) {
                        int length = timetableArray.length();
                        timetable.slots = new ArrayList<>();
                        for (int j = 0; j < length; j++) {
                            JSONObject slotObject = timetableArray.optJSONObject(j);
                            // Entries in "slots" that are not objects are skipped, so slots can be
                            // shorter than the JSON array.
                            if (slotObject != null) {
                                Slots slot = new Slots();
                                slot.time = slotObject.optString("time");
                                slot.past = slotObject.optBoolean("past");
                                slot.available = slotObject.optBoolean("available");
                                JSONArray rooms_remainingArray = slotObject.optJSONArray("rooms_remaining");
                                if (rooms_remainingArray != null) {
                                    int len = rooms_remainingArray.length();
                                    slot.rooms_remaining = new ArrayList<>();
                                    for (int k = 0; k < len; k++) {
                                        // Unlike the opt calls, getInt throws on a non-numeric
                                        // entry. The catch sits outside the outer loop, so this
                                        // ends parsing: the timetables already added are returned
                                        // and the one being built is dropped.
                                        slot.rooms_remaining.add(rooms_remainingArray.getInt(k));
                                    }
                                }
                                JSONArray suborderArray = slotObject.optJSONArray("orders");
                                slot.orders = parseOrderItem(suborderArray);
                                timetable.slots.add(slot);
                            }
                        }
                    }
                    timetableList.add(timetable);
                }
            } catch (JSONException e) {
                Log.e("OrderFragmentMode", e.getMessage());
            }
        }
        return timetableList;
    }


    /**
     * 解析
     */
    public void parse(String json) {
        // A string that is not a JSON object throws here; the catch logs it and all three lists
        // keep their previous contents.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray rooms = jsonObject.optJSONArray("ticket_capacity");
            if (rooms != null) {
                int length = rooms.length();
                for (int i = 0; i < length; i++) {
                    // optInt yields 0 for entries that are not numbers, so the list gets one value
                    // per JSON entry.
                    ticket_capacity.add(rooms.optInt(i));
                }
            }
            JSONArray ticket_ordersArray = jsonObject.optJSONArray("ticket_orders");
            // A missing key gives a null array, which the helper turns into an empty list.
            ticket_orders = parseOrderItem(ticket_ordersArray);
            JSONArray serviceJsonArray = jsonObject.optJSONArray("service_orders");

            service_orders =parseServiceItem(serviceJsonArray);

        } catch (JSONException e) {
            Log.e("OrderFragmentMode", e.getMessage());
        }

    }

    public class Timetable {
        public String hour;
        public boolean available;
        public boolean past;
        public List<Slots> slots;
    }

    public class Slots {
        public String time;
        public boolean past;
        public boolean available;
        public List<Integer> rooms_remaining;
        public List<Order> orders;
    }

    public class Order {
        public String order_id;
        public int total_customer_orders;
        private String customer_name;

        static void setCustomerName(Order order, String name) {
            order.customer_name = name;
        }
        public String order_status;
        public String total_guest;
        public List<String> room_id;
        public String user_status;
        public String cmshandle;
        public String shop_ref;


        /**
         * Returns the text before the first colon, or the whole name if there is none: "abc:xyz"
         * gives "abc" and "a:b:c" gives "a".
         */
        public String getCustomerName() {
            String string = "";
            if (this.customer_name.contains(":")) {
                string = string + this.customer_name.substring(0, this.customer_name.indexOf(":"));
            } else {
                string = string + this.customer_name;
            }
            return string;
        }
    }

}
