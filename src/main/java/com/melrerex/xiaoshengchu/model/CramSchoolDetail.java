/*
 * Extends CourseDetail with a shown price, an other price, a final price and a CramSchoolAttr
 * attribute object. Each price setter takes text and parses it, storing 0 when the text is not a
 * number.
 */
package com.melrerex.xiaoshengchu.model;

public class CramSchoolDetail extends CourseDetail {

    // 显示的价格
    private double price;

    //课程的属性内容
    private CramSchoolAttr courseAttrs;

    //其他价格
    private double otherPrice;

    //最终价格
    private double finalPrice;

    public double getPrice() {
        return price;
    }

    /**
     * "12.5" stores 12.5 and "abc" stores 0. Double.parseDouble throws NullPointerException rather
     * than NumberFormatException on null, so a null argument is not caught here.
     */
    public void setPrice(String price) {
        try {
            this.price = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            this.price = 0f;
        }
    }

    public CramSchoolAttr getCourseAttrs() {
        return courseAttrs;
    }

    public void setCourseAttrs(CramSchoolAttr courseAttrs) {
        this.courseAttrs = courseAttrs;
    }

    public double getOtherPrice() {
        return otherPrice;
    }

    public void setOtherPrice(String otherPrice) {
        try {
            this.otherPrice = Double.parseDouble(otherPrice);
        } catch (NumberFormatException e) {
            this.otherPrice = 0f;
        }
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        try {
            this.finalPrice = Double.parseDouble(finalPrice);
        } catch (NumberFormatException e) {
            this.finalPrice = 0f;
        }
    }

}
