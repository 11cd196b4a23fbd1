/*
 * Declares two JSON GET endpoints relative to the Retrofit base URL. getStickerMain fills the id
 * into the path, so id 5 requests meta/5.json.
 */
package com.evnonex.global.stickers.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.global.stickers.model.StickerMain;

public interface ApiInterface  {
    @GET("meta/master_dev.json")
    Call<MasterJson> getMasterJson();
    @GET("meta/{catagory_id}.json")
    Call<StickerMain> getStickerMain(@Path("catagory_id") int catagory_id);


}
