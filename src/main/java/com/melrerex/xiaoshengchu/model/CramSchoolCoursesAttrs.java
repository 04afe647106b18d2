/*
 * Filter options returned for cram-school courses: area, branch, section and teacher lists of
 * ClassFilter entries, plus the index of the area chosen by default. The lists stay null until
 * they are set.
 */
package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;

    /**
     * @category 补课返回的属性
     */
    public class CramSchoolCoursesAttrs {

        private ArrayList<ClassFilter> areaList;

        private ArrayList<ClassFilter> branchList;

        private ArrayList<ClassFilter> sectionList;

        private ArrayList<ClassFilter> teacherList;

        //表明补课的时候，分校默认选择第几项
        private int curAreaPosition = 0;

        public ArrayList<ClassFilter> getAreaList() {
            return areaList;
        }

        public void setAreaList(ArrayList<ClassFilter> areaList) {
            this.areaList = areaList;
        }

        public ArrayList<ClassFilter> getBranchList() {
            return branchList;
        }

        public void setBranchList(ArrayList<ClassFilter> branchList) {
            this.branchList = branchList;
        }

        public ArrayList<ClassFilter> getTeacherList() {
            return teacherList;
        }

        public void setTeacherList(ArrayList<ClassFilter> teacherList) {
            this.teacherList = teacherList;
        }

        public ArrayList<ClassFilter> getSectionList() {
            return sectionList;
        }

        public void setSectionList(ArrayList<ClassFilter> sectionList) {
            this.sectionList = sectionList;
        }

        public int getCurAreaPosition() {
            return curAreaPosition;
        }

        /**
         * The value is not checked against areaList. A caller that indexes areaList with it needs
         * the list to hold more entries than the value, and even the default 0 needs one entry.
         */
        public void setCurAreaPosition(int curAreaPosition) {
            this.curAreaPosition = curAreaPosition;
        }
    }
