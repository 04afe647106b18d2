package com.melrerex.xiaoshengchu.adapter;

/**
 * Campus adapter of the booking screens. They declare a field of this type but never create one
 * (campuses are picked in Yuyue_Branchdizhi_pop), so it has no members.
 */
public class Yuyue_area_dizhi_Adapter {
}
