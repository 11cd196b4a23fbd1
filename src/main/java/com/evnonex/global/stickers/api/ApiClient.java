/*
 * Builds one Retrofit instance with Gson conversion on first use. Its base URL can be overridden
 * by a system property.
 */
package com.evnonex.global.stickers.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Retrofit rejects a base URL that does not end in '/', so an override must keep the trailing
     * slash.
     */
    public static final String BASE_URL = System.getProperty("sticker.store.url", "https://stickerstore.example/mobilestores/stickers/");
    private static Retrofit retrofit = null;


    public static Retrofit getClient() {
        if (retrofit==null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
