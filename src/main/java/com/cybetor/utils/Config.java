/*
 * Builds server URLs by appending a relative path to the R.string.server_url resource, read
 * through the application Context on each call. No separator is added, so the base needs its own
 * trailing slash.
 */
package com.cybetor.utils;

import com.fenvarix.App;
import com.fenvarix.R;

/**
 * The server's addresses. The base address is the setting R.string.server_url.
 */
public class Config {

    public static String url(String path) {
        return App.get().getString(R.string.server_url) + path;
    }

    public static String urlChatSendMessage() {
        return url("chat/send_message");
    }

    public static String urlSendGroupMessage() {
        return url("chat/send_group_message");
    }

    public static String urlSMU() {
        return url("social_media/upload");
    }
}
