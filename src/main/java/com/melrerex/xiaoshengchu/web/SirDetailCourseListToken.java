/*
 * Gson type token capturing List<SirDetails_course_list>, so SirDetailHandler can parse
 * "course_list" into typed items; it keeps its handler.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.model.SirDetails_course_list;

import java.util.List;

/**
 * @ClassName: SirDetailCourseListToken
 */
class SirDetailCourseListToken extends TypeToken<List<SirDetails_course_list>> {
    final SirDetailHandler handler;

    SirDetailCourseListToken(SirDetailHandler sirdetailhandler) {
        super();
        handler = sirdetailhandler;
    }
}
