package com.fenvarix;

import android.app.Application;
import android.content.Context;

/**
 * Gives the managers that keep the session a Context.
 */
public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context get() {
        return instance;
    }
}
