/*
 * Builds a Retrofit instance whose OkHttp client adds device and app identity headers to every
 * request and can log traffic through the xhttp logger. create registers HeaderInterceptor as an
 * application interceptor and, only when a log level is given, a logging interceptor as a network
 * interceptor; Retrofit then decodes bodies with Gson. Each call builds a fresh client, and calls
 * share no state.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.core;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gamecenter.fallback.core.net.xhttp.util.AppInfoUtil;
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.StorageUtil;
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.XhttpLogger;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;

public class BuiltInHttpClient {
    /**
     * Prefixes each OkHttp log line so this client's output can be told apart in the shared debug
     * log.
     */
    private static void log(String message) {
        XhttpLogger.debug("[BuiltInHttpClient] " + message);
    }

    /**
     * A null logLevel turns traffic logging off entirely.
     */
    public static Retrofit create(Context context, String baseUrl, String uuid, HttpLoggingInterceptor.Level logLevel) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HeaderInterceptor(context, uuid));
        if (logLevel != null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor((message) -> log(message));
            loggingInterceptor.setLevel(logLevel);
            // As a network interceptor it runs after HeaderInterceptor, so logged requests already
            // show the x-uuid and apkVer headers.
            builder.addNetworkInterceptor(loggingInterceptor);
        }

        OkHttpClient client = builder.build();
        return (new Retrofit.Builder()).baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * The version is captured once, when the interceptor is built, and reused for every request it
     * handles.
     */
    public static class HeaderInterceptor implements Interceptor {
        private String apkVersion;
        private String uuid;

        public HeaderInterceptor(Context context, String uuid) {
            // Turns the integer version code into text, for example 1203 becomes "1203".
            this.apkVersion = "" + AppInfoUtil.getVersionCode(context);
            this.uuid = uuid;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // An empty configured uuid falls back to the stored one; if both are empty, no x-uuid
            // header is sent.
            String headerUuid = TextUtils.isEmpty(this.uuid) ? StorageUtil.getUuid() : this.uuid;
            Request.Builder requestBuilder = request.newBuilder();
            boolean noApkVer = TextUtils.isEmpty(request.header("apkVer"));
            if (!TextUtils.isEmpty(headerUuid)) {
                // header() replaces any x-uuid the caller already set, unlike apkVer below, which
                // is kept.
                requestBuilder.header("x-uuid", headerUuid);
            }

            // Only add the version header when the request does not carry one yet
            if (noApkVer) {
                requestBuilder.header("apkVer", this.apkVersion);
            }

            return chain.proceed(requestBuilder.build());
        }
    }
}
