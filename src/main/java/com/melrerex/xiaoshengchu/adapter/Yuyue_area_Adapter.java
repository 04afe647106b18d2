package com.melrerex.xiaoshengchu.adapter;

/**
 * City adapter of the booking screens. They declare a field of this type but never create one
 * (cities are picked in Yuyue_Branchshi_pop), so it has no members.
 */
public class Yuyue_area_Adapter {
}
