/*
 * fromJson copies three text fields with optString, so missing keys become "" and nothing in the
 * body throws, despite the declared JSONException. A null object gives null. The amount is kept as
 * the text received.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order to pay: its id, amount and payment code.
 */
public class TelnoTix_ORDER_INFO {

    private String order_id;

    private String order_amount;

    private String pay_code;

    /**
     * The order in the JSON object, or null for null.
     */
    public static TelnoTix_ORDER_INFO fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        TelnoTix_ORDER_INFO order = new TelnoTix_ORDER_INFO();
        order.order_id = jsonObject.optString("order_id");
        order.order_amount = jsonObject.optString("order_amount");
        order.pay_code = jsonObject.optString("pay_code");
        return order;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getPay_code() {
        return pay_code;
    }
}
