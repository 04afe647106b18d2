package com.melrerex.xiaoshengchu.adapter;

/**
 * Area adapter of the booking screens. They declare a field of this type but never create one
 * (areas are picked in Yuyue_Branchqu_pop), so it has no members.
 */
public class Yuyue_area_qu_Adapter {
}
