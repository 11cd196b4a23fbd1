package com.evnonex.global.stickers.api;

import c.a.a.a_2;
import c.m;

public class ApiClient {
    /**
     * Paths such as meta/master_dev.json resolve below stickers/ only because of the trailing
     * slash.
     */
    public static final String BASE_URL = "https://stickerstore.example/mobilestores/stickers/";
    private static m retrofit = null;


    /**
     * Built on the first call and returned unchanged from then on.
     */
    public static m getClient() {
        if (retrofit==null) {
            retrofit = new m.a_2()
                    .a(BASE_URL)
                    .a(a_2.a())
                    .a();
        }
        return retrofit;
    }
}
