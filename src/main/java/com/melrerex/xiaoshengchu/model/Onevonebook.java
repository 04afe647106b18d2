package com.melrerex.xiaoshengchu.model;

/**
 * The booked free one-to-one lesson in the "my courses" response (Gson target; nothing reads its
 * fields, the list item is built from the same JSON by ApiCaller.getVipOnevonebook).
 */
public class Onevonebook {

}
