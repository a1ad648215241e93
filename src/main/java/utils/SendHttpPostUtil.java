package utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单POST请求: blocking, to be called on a worker thread.
 */
public class SendHttpPostUtil {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15000L, TimeUnit.MILLISECONDS)
            .readTimeout(15000L, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Posts the params as a form and returns the reply body; a reply other than 2xx throws.
     */
    public static String postBody(String url, Map<String, String> params) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null)
                    body.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code() + " " + url);
            return response.body().string();
        }
    }
}
