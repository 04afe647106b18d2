/*
 * Adds a section count and a numeric price to the shared CourseBaseObject fields for one
 * cram-school course.
 */
package com.melrerex.xiaoshengchu.model;

public class CramSchoolCourseObject extends CourseBaseObject {

    private int sections;
    private double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getSections() {
        return sections;
    }

    public void setSections(int sections) {
        this.sections = sections;
    }
}
