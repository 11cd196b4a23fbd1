/*
 * Lazily builds a single shared Retrofit instance that parses JSON with Gson and takes its base
 * URL from a system property or a built-in default.
 */
package com.evnonex.stickerlib.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Read once when the class loads; Retrofit rejects a base URL that does not end with a slash.
     */
    public static final String BASE_URL = System.getProperty("sticker.store.url", "http://sticker-store.example/mobilestores/stickers/");
    private static Retrofit retrofit = null;


    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
