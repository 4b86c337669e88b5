/*
 * Builds a GET address from a base address plus query params and sends it asynchronously through
 * the OkHttp client it is given. Outcomes reach the ApiCallback on OkHttp's dispatcher threads,
 * not the caller's thread. An unparsable address is the exception: it fails right away on the
 * calling thread. Only a 2xx response counts as success, and its body is read whole into
 * CallbackData.
 */
package com.anchorfree.partner.api.network;

import androidx.annotation.NonNull;

import com.anchorfree.partner.api.ApiRequest;
import com.anchorfree.partner.api.callback.ApiCallback;
import com.anchorfree.partner.api.data.CallbackData;
import com.anchorfree.partner.exceptions.PartnerRequestException;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends requests through the given OkHttp client and answers on its threads.
 */
public class OkHttpNetworkLayer {

    @NonNull
    private final OkHttpClient client;

    public OkHttpNetworkLayer(@NonNull OkHttpClient client) {
        this.client = client;
    }

    /**
     * GET of a full address with the params added to its query. A response outside 2xx, or no
     * response at all, is reported as a failure.
     */
    public void getFullRequest(@NonNull String url, @NonNull Map<String, String> params, @NonNull ApiCallback<CallbackData> callback) {
        HttpUrl parsed = HttpUrl.parse(url);
        // HttpUrl.parse gives null for text that isn't an http or https address. That failure is
        // reported before any network use.
        if (parsed == null) {
            callback.failure(new PartnerRequestException("Invalid url: " + url));
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Params are encoded and added after any query the address already has, in the map's
            // iteration order. For example, "?a=1" plus {b: "2"} gives "?a=1&b=2".
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        // Kept so success can report the exact address that was requested.
        final HttpUrl fullUrl = builder.build();
        client.newCall(new Request.Builder().url(fullUrl).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Covers connection errors, timeouts and cancellation.
                callback.failure(new PartnerRequestException(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Try-with-resources closes the body on every path, error statuses included.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // isSuccessful means a status of 200 to 299, so a 404 is reported as "HTTP
                        // 404".
                        callback.failure(new PartnerRequestException("HTTP " + response.code()));
                        return;
                    }
                    // string() reads the whole body and may throw IOException, which is reported
                    // through the catch below.
                    callback.success(new ApiRequest(fullUrl.toString()), new CallbackData(body == null ? "" : body.string()));
                } catch (IOException e) {
                    callback.failure(new PartnerRequestException(e));
                }
            }
        });
    }
}
