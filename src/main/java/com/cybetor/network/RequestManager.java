package com.cybetor.network;

import android.os.Handler;
import android.os.Looper;

import com.cybetor.base.BaseActivity;
import com.cybetor.models.LoginResponse;
import com.cybetor.models.login.LoginRequest;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.ui.managers.ParseManager;
import com.cybetor.utils.Config;
import com.fenvarix.R;
import com.network.Request;
import com.network.RequestTask;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the salon server. Each call runs on a worker thread; the parsed answer is handed to its
 * OnResponse on the main thread. A failed call (no connection, an HTTP error or an unreadable
 * answer) goes to handleError; an answer with status false goes to the caller like any other.
 */
public class RequestManager {

    /** Turns the body of an answer into the value handed to the caller. */
    protected interface Parser<T> {
        T parse(String body) throws Exception;
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected final BaseActivity activity;
    private boolean showProgress;
    private final boolean showError;

    public RequestManager(BaseActivity activity) {
        this(activity, true, true);
    }

    public RequestManager(BaseActivity activity, boolean showProgress, boolean showError) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.showError = showError;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void showProgress() {
        if (showProgress && activity != null) {
            activity.showProgress(activity.getString(R.string.please_wait));
        }
    }

    public void handleResponse() {
        if (showProgress && activity != null) {
            activity.dismissProgress();
        }
    }

    protected void handleError(Throwable error) {
        error.printStackTrace();
        handleResponse();
        if (showError && activity != null) {
            activity.showSnackBar(activity.getString(R.string.error_try_again));
        }
    }

    /** The request's fields under their serialized names, plus the extra key and value pairs. */
    protected static HashMap<String, String> fields(BaseRequest request, String... extra) {
        HashMap<String, String> data = request == null ? new HashMap<String, String>() : request.toSerializedData();
        for (int i = 0; i + 1 < extra.length; i += 2) {
            if (extra[i + 1] != null) {
                data.put(extra[i], extra[i + 1]);
            }
        }
        return data;
    }

    protected <T> void post(String path, HashMap<String, String> fields, final Class<T> type, OnResponse<T> onResponse) {
        execute(Request.postRawRequest(Config.url(path), fields), new Parser<T>() {
            @Override
            public T parse(String body) {
                return ParseManager.parse(body, type);
            }
        }, onResponse);
    }

    protected <T> void execute(final Request request, final Parser<T> parser, final OnResponse<T> onResponse) {
        showProgress();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T response = parser.parse(RequestTask.processRequest(request));
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            handleResponse();
                            if (onResponse != null) {
                                onResponse.onResponse(response);
                            }
                        }
                    });
                } catch (final Exception e) {
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            handleError(e);
                        }
                    });
                }
            }
        });
    }

    protected static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Sign-in

    public void login(LoginRequest request, OnResponse<LoginResponse> onResponse) {
        post("login", fields(request), LoginResponse.class, onResponse);
    }

    // Salon: events, documents, training videos, notifications, clients

    // Badges, staff directory, switching staff

    // Specials

    // Owner dashboard

    // Reports

    // Chat

    // Social media upload and appointments
}
