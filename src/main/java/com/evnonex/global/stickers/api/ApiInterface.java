package com.evnonex.global.stickers.api;

import c.b.f;
import c.b.s;
import c.b_2;

import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.global.stickers.model.StickerMain;

public interface ApiInterface  {
    @f(a = "meta/master_dev.json")
    b_2<MasterJson> getMasterJson();
    /**
     * catagory_id fills the placeholder; for example, 7 requests meta/7.json.
     */
    @f(a = "meta/{catagory_id}.json")
    b_2<StickerMain> getStickerMain(@s(a = "catagory_id") int catagory_id);


}
