package com.evnonex.beautify;

import android.app.Application;

import com.evnonex.global.stickers.StoreTestHelper;

/**
 * The Application of every test and start (robolectric.properties). On a device Retrofit hands its callbacks to
 * the main thread; on this JVM it would call them on OkHttp's threads, where the screens' view updates throw. So
 * each test starts with both sticker stores' clients (their own base URL, the sticker.store.url setting) posting
 * their callbacks to the main looper.
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            StoreTestHelper.useStore(com.evnonex.global.stickers.api.ApiClient.class);
            StoreTestHelper.useStore(com.evnonex.stickerlib.api.ApiClient.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
