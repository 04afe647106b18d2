/*
 * Gson type token for a single Onevonebook, used by MyCoursesHandler to parse the one-to-one
 * booking object; it holds its creating handler.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.model.Onevonebook;

/**
 * @ClassName: MyCoursesOnevonebookToken
 */
class MyCoursesOnevonebookToken extends TypeToken<Onevonebook> {
    final MyCoursesHandler handler;

    MyCoursesOnevonebookToken(MyCoursesHandler mycourseshandler) {
        super();
        handler = mycourseshandler;
    }
}
