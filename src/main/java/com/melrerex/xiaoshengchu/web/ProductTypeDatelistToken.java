/*
 * Gson type token capturing List<Yuyue_datelist>, so ProductTypeHandler can parse "date_list" into
 * typed items; it keeps its handler.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.model.Yuyue_datelist;

import java.util.List;

/**
 * @ClassName: ProductTypeDatelistToken
 */
 class ProductTypeDatelistToken extends TypeToken<List<Yuyue_datelist>> {
    final ProductTypeHandler handler;

    ProductTypeDatelistToken(ProductTypeHandler producttypehandler) {
        super();
        handler = producttypehandler;
    }
}
