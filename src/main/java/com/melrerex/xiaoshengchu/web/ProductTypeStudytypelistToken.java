/*
 * Gson type token capturing List<Yuyue_studytypelist>, so ProductTypeHandler can parse
 * "studytype_list" into typed items; it keeps its handler.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.model.Yuyue_studytypelist;

import java.util.List;

/**
 * @ClassName: ProductTypeStudytypelistToken
 */
 class ProductTypeStudytypelistToken extends TypeToken<List<Yuyue_studytypelist>> {
    final ProductTypeHandler handler;

    ProductTypeStudytypelistToken(ProductTypeHandler producttypehandler) {
        super();
        handler = producttypehandler;
    }
}
