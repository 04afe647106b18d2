/*
 * Holds the filter options for one-to-one courses: lists of ClassFilter entries for area, branch
 * and level, the index of the selected area, and a minimum and maximum section count. It has no
 * logic of its own. Callers fill the lists through the setters and read them back. The setters
 * store the caller's lists by reference.
 */
package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;

/**
 * 
 * 一对一的过滤数据
 */
public class OneToOneCourseAttrs {

	private ArrayList<ClassFilter> areaList;
	private ArrayList<ClassFilter> branchList;
	private ArrayList<ClassFilter> levelList;
	/**
	 * Starts at 0, so the first area counts as selected until setCurAreaPosition is called.
	 * Nothing checks it against the size of areaList.
	 */
	private int curAreaPosition = 0; //当前选中的区域位置
	/**
	 * The section bounds are plain ints with no check that minSections is at most maxSections.
	 */
	private int maxSections;
	private int minSections;

	public ArrayList<ClassFilter> getAreaList() {
		return areaList;
	}

	public void setAreaList(ArrayList<ClassFilter> areaList) {
		this.areaList = areaList;
	}

	public ArrayList<ClassFilter> getBranchList() {
		return branchList;
	}
	
	public int getCurAreaPosition() {
		return curAreaPosition;
	}

	public void setCurAreaPosition(int curAreaPosition) {
		this.curAreaPosition = curAreaPosition;
	}

	public void setBranchList(ArrayList<ClassFilter> branchList) {
		this.branchList = branchList;
	}

	public ArrayList<ClassFilter> getLevelList() {
		return levelList;
	}

	public void setLevelList(ArrayList<ClassFilter> levelList) {
		this.levelList = levelList;
	}

	public int getMaxSections() {
		return maxSections;
	}

	public void setMaxSections(int maxSections) {
		this.maxSections = maxSections;
	}

	public int getMinSections() {
		return minSections;
	}

	public void setMinSections(int minSections) {
		this.minSections = minSections;
	}

}
