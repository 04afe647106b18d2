package com.melrerex.xiaoshengchu.adapter;

/**
 * Area list adapter of the teacher filter screens. They declare a field of this type but never
 * create one (the area spinner uses FindSir_area_Adapter), so it has no members.
 */
public class FindSirFilter_Area_Adapter {
}
