/*
 * Gson type token capturing List<Yuyue_sectionlist>, so ProductTypeHandler can parse
 * "section_list" into typed items; it keeps its handler.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.model.Yuyue_sectionlist;

import java.util.List;

/**
 * @ClassName: ProductTypeSectionlistToken
 */
 class ProductTypeSectionlistToken extends TypeToken<List<Yuyue_sectionlist>> {
    final ProductTypeHandler handler;

    ProductTypeSectionlistToken(ProductTypeHandler producttypehandler) {
        super();
        handler = producttypehandler;
    }
}
