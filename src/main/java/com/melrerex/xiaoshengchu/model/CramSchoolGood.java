package com.melrerex.xiaoshengchu.model;

/**
 * A cram school (培训班) course in a teacher's course list, the cart or an order.
 */
public class CramSchoolGood extends CourseGood {

}
