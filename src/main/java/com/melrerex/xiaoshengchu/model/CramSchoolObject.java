/*
 * Adds only a section count to the shared CourseBaseObject fields.
 */
package com.melrerex.xiaoshengchu.model;

public class CramSchoolObject extends CourseBaseObject {

    private int sections;

    public int getSections() {
        return sections;
    }

    public void setSections(int sections) {
        this.sections = sections;
    }
}
