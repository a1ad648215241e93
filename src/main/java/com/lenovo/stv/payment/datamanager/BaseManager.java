/*
 * Runs the data managers' HTTP requests through one shared OkHttpClient and Gson and reports each
 * outcome to a Reply on the main thread. The outcome is data with the parsed model, noData when
 * parsing yields null, or failed. Subclasses build a GET or a form POST and pass the model class.
 * send enqueues the request and returns the Call so callers can cancel it, and a cancelled call
 * that fails reports nothing.
 */
package com.lenovo.stv.payment.datamanager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Request code the data managers share: the request runs on OkHttp's threads, the JSON reply is parsed
 * into the given model and handed to the Reply on the main thread.
 */
abstract class BaseManager {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    interface Reply {
        void data(Object data);

        void noData();

        void failed(String failReason, int responseCode, String responseMessage);
    }

    static Call get(String url, Class<?> type, Reply reply) {
        return send(new Request.Builder().url(url).build(), type, reply);
    }

    /** POSTs the form fields given as name, value, name, value, ... */
    static Call post(String url, Class<?> type, Reply reply, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are read two at a time; an odd trailing name is dropped and a null value is sent
        // as empty. For example, ("a","1","b") sends only a=1.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        return send(new Request.Builder().url(url).post(form.build()).build(), type, reply);
    }

    private static Call send(Request request, final Class<?> type, final Reply reply) {
        // A handler on the main looper makes Reply methods run on the UI thread, although OkHttp
        // calls back on its own threads.
        final Handler handler = new Handler(Looper.getMainLooper());
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A cancelled call reports nothing on failure, which is how a cancel silences the
                // listener.
                if (call.isCanceled()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures use -1 as the response code, since there is no HTTP
                        // reply.
                        reply.failed(String.valueOf(e.getMessage()), -1, e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String message = response.message();
                // The body is read in full here, off the main thread; string() consumes it.
                final String body = response.body().string();
                Object data = null;
                String error = null;
                if (response.isSuccessful()) {
                    try {
                        // Gson returns null for an empty body, which becomes noData below;
                        // malformed JSON becomes a failure with the parser's message.
                        data = gson.fromJson(body, type);
                    } catch (RuntimeException e) {
                        error = String.valueOf(e.getMessage());
                    }
                } else {
                    // A non-2xx status fails with, for example, "404 Not Found" and skips parsing.
                    error = code + " " + message;
                }
                final Object result = data;
                final String failReason = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure is checked before null, so a failed parse is never reported as
                        // noData.
                        if (failReason != null) {
                            reply.failed(failReason, code, message);
                        } else if (result == null) {
                            reply.noData();
                        } else {
                            reply.data(result);
                        }
                    }
                });
            }
        });
        return call;
    }
}
