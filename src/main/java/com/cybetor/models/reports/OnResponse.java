package com.cybetor.models.reports;

/**
 * Receives the answer of a request (or of any other asynchronous call).
 */
public interface OnResponse<T> {
    void onResponse(T response);
}
