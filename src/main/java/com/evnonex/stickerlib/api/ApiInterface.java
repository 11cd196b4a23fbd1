/*
 * Declares the Retrofit endpoints, resolved against ApiClient's base URL, that fetch one
 * category's sticker metadata and four fixed master lists, each parsed from JSON by Gson.
 */
package com.evnonex.stickerlib.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import com.evnonex.stickerlib.model.MasterJson;
import com.evnonex.stickerlib.model.StickerMain;

public interface ApiInterface {
    @GET(value = "meta/{catagory_id}.json")
    Call<StickerMain> getStickerMain(@Path(value = "catagory_id") int catagory_id);

    @GET(value = "meta/master_beard.json")
    Call<MasterJson> getBeardMasterJson();

    @GET(value = "meta/master_tattos.json")
    Call<MasterJson> getTattoosMasterJson();

    @GET(value = "meta/master_w_hair.json")
    Call<MasterJson> getHairMasterJson();

    @GET(value = "meta/master_accessories.json")
    Call<MasterJson> getAccessoriesMasterJson();

}
