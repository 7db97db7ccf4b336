/*
 * Sends a Request as an HTTP POST on the calling thread and returns the reply decoded as UTF-8, or
 * saves a URL into a file. processRequest writes a url-encoded or multipart body as
 * Request.isMultipart says. It then turns any status of 400 or more into an IOException before
 * reading.
 */
package com.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Runs a Request synchronously on the caller's thread and returns the response body.
 */
public class RequestTask {

    /**
     * The same boundary frames every part, so it must not occur inside any field value or uploaded
     * file.
     */
    private static final String BOUNDARY = "----SalonStaffBoundary";

    public static String processRequest(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            // Fifteen seconds to connect and thirty per read; either limit raises a
            // SocketTimeoutException, which is an IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (request.isMultipart()) {
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                writeMultipart(connection.getOutputStream(), request);
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // For example a field q with value a b is sent as q=a+b.
                out.write(formBody(request.params).getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode completes the exchange; on an error status the reply body is never
            // read.
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + request.url);
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Saves the file at url into target and returns target.
     */
    public static File download(String url, File target) throws IOException {
        // No method or timeouts are set, so this is a GET with the connection's default timeouts.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            copy(in, out);
            out.close();
            return target;
        } finally {
            connection.disconnect();
        }
    }

    private static String formBody(Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Adds & only between pairs, so a single field gives k=v with no separator.
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    private static void writeMultipart(OutputStream stream, Request request) throws IOException {
        DataOutputStream out = new DataOutputStream(stream);
        for (Map.Entry<String, String> entry : request.params.entrySet()) {
            // writeBytes keeps only the low byte of each char, so field names and the file name
            // must be ASCII; values go through UTF-8 below.
            out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
            // A null value goes out as the text null here, while formBody sends it empty.
            out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
            out.writeBytes("\r\n");
        }
        out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + request.fileField
                + "\"; filename=\"" + request.file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        copy(new FileInputStream(request.file), out);
        // The final boundary ends in two dashes to close the multipart body.
        out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
    }
}
