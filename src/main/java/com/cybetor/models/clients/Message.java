/*
 * Pairs a list of To recipients with one message text and converts itself to an org.json object by
 * serializing through ParseManager.toJson and parsing the result. If parsing throws a
 * JSONException, the stack trace is printed and toJson returns null.
 */
package com.cybetor.models.clients;

import com.cybetor.ui.managers.ParseManager;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {

    @SerializedName("messages")
    List<To> tos;
    @SerializedName("message")
    String message;

    public Message(List<To> tos, String message) {
        this.tos = tos;
        this.message = message;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(ParseManager.toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
