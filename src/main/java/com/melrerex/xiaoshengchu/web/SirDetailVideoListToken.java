/*
 * Gson type token capturing List<SirDetails_video_list>, so SirDetailHandler can parse
 * "video_list" into typed items; it keeps its handler.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.model.SirDetails_video_list;

import java.util.List;

/**
 * @ClassName: SirDetailVideoListToken
 */
class SirDetailVideoListToken extends TypeToken<List<SirDetails_video_list>> {
    final SirDetailHandler handler;

    SirDetailVideoListToken(SirDetailHandler sirdetailhandler) {
        super();
        handler = sirdetailhandler;
    }
}
