package com.melrerex.xiaoshengchu.model;

/**
 * A cram school course as the cart and order confirmation list it.
 */
public class CramSchoolOrderGood extends CramSchoolGood {

}
