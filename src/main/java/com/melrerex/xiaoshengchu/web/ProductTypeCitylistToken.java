/*
 * Gson type token capturing List<Yuyue_citylist>, so ProductTypeHandler can parse "city_list" into
 * typed items; it keeps its handler.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.model.Yuyue_citylist;

import java.util.List;

/**
 * @ClassName: ProductTypeCitylistToken
 */
class  ProductTypeCitylistToken extends TypeToken<List<Yuyue_citylist>> {

    final ProductTypeHandler handler;

    ProductTypeCitylistToken(ProductTypeHandler producttypehandler) {
        super();
        handler = producttypehandler;
    }
}
