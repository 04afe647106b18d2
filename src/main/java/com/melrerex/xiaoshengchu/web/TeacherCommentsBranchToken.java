/*
 * Gson type token capturing List<SirDetails_branch>, so TeacherCommentsHandler can parse the
 * "list" array into typed items; it keeps its handler.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.model.SirDetails_branch;

import java.util.List;

/**
 * @ClassName: TeacherCommentsBranchToken
 */
class TeacherCommentsBranchToken extends TypeToken<List<SirDetails_branch>> {
    final TeacherCommentsHandler handler;

    TeacherCommentsBranchToken(TeacherCommentsHandler teachercommentshandler) {
        super();
        handler = teachercommentshandler;
    }
}
