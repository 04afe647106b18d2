/*
 * Gson type token for a single Yuyue_sirobj, used by ProductTypeHandler to parse the "teacher"
 * object; it keeps its handler.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.model.Yuyue_sirobj;

/**
 * @ClassName: ProductTypeSirobjToken
 */
 class ProductTypeSirobjToken extends TypeToken<Yuyue_sirobj> {
    final ProductTypeHandler handler;

    ProductTypeSirobjToken(ProductTypeHandler producttypehandler) {
        super();
        handler = producttypehandler;
    }
}
