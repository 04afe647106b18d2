/*
 * Gson type token capturing List<Yuyue_gradelist>, so ProductTypeHandler can parse "grade_list"
 * into typed items; it keeps its handler.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.model.Yuyue_gradelist;

import java.util.List;

/**
 * @ClassName: ProductTypeGradelistToken
 */
class ProductTypeGradelistToken extends TypeToken<List<Yuyue_gradelist>> {
    final ProductTypeHandler handler;

    ProductTypeGradelistToken(ProductTypeHandler producttypehandler) {
        super();
        handler = producttypehandler;
    }
}
