/*
 * Describes one course item as used in the cart, in orders and in MyCourseObj: ids, name, price,
 * cover, grade, subject, branch, section count, schedule text, teacher and several integer status
 * flags. It can be passed between Android components as a Parcelable. writeToParcel writes sixteen
 * values in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. courseType, carId, isFirst and isJoin are not in that stream, so a copy rebuilt
 * from a Parcel holds null or false for them.
 */
package com.melrerex.xiaoshengchu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseGood implements Parcelable {
    private String courseId;

    private String courseName;

    private double coursePrice;

    private String coverUrl;

    private String grade;

    private String subject;

    private boolean isFirst = false;

    private String courseType;

    private String branch;

    private int sections;

    private String carId;

    //表示是否已经加入购物车
    private boolean isJoin = false;

    private int id;
    private int returnstatus;
    private int moduleid;

    private String begintime;            //课程开始时间
    private String time_range;           //课程区间

    private String teacher;  //老师名字

    private int isshow;//如果为0，则为不能操作的

    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    /**
     * Backed by the begintime field. MyCourseObj overrides this pair with its own field, so on
     * that subclass begintime is left untouched.
     */
    public String getStartTime() {
        return begintime;
    }

    public void setStartTime(String startTime) {
        this.begintime = startTime;
    }

    /**
     * Backed by time_range, and likewise overridden by MyCourseObj with a separate field.
     */
    public String getTimeSection() {
        return time_range;
    }

    public void setTimeSection(String timeSection) {
        this.time_range = timeSection;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReturnstatus() {
        return returnstatus;
    }

    public void setReturnstatus(int returnstatus) {
        this.returnstatus = returnstatus;
    }

    public int getModuleid() {
        return moduleid;
    }

    public void setModuleid(int moduleid) {
        this.moduleid = moduleid;
    }

    public CourseGood() {

    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping two reads of the same type
     * silently exchanges their values, and a type mismatch shifts every later field.
     */
    protected CourseGood(Parcel in) {
        courseId = in.readString();
        courseName = in.readString();
        coursePrice = in.readDouble();
        coverUrl = in.readString();
        grade = in.readString();
        subject = in.readString();
        branch = in.readString();
        sections = in.readInt();
        id = in.readInt();
        returnstatus = in.readInt();
        moduleid = in.readInt();
        begintime = in.readString();
        time_range = in.readString();
        teacher = in.readString();
        isshow = in.readInt();
        isyang = in.readInt();
    }

    /**
     * Declared after the constructor but written and read as the last value of the Parcel stream.
     */
    private int isyang;

    public int getIsyang() {
        return isyang;
    }

    public void setIsyang(int isyang) {
        this.isyang = isyang;
    }

    /**
     * courseType is not parcelled, so this returns null on an instance rebuilt from a Parcel.
     */
    public String getCoursetype() {

        return courseType;
    }

    public void setCoursetype(String coursetype) {
        this.courseType = coursetype;
    }

    public boolean isJoin() {
        return isJoin;
    }

    /**
     * Only 1 marks the item as joined; 0, 2 or any other value stores false.
     */
    public void setJoin(int isJoin) {
        this.isJoin = (isJoin == 1 ? true : false);
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public int getSections() {
        return sections;
    }

    public void setSections(int sections) {
        this.sections = sections;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public double getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(double coursePrice) {
        this.coursePrice = coursePrice;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the layout the Parcel constructor reads back, so a new field has to go at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseId);
        dest.writeString(courseName);
        dest.writeDouble(coursePrice);
        dest.writeString(coverUrl);
        dest.writeString(grade);
        dest.writeString(subject);
        dest.writeString(branch);
        dest.writeInt(sections);
        dest.writeInt(id);
        dest.writeInt(returnstatus);
        dest.writeInt(moduleid);
        dest.writeString(begintime);
        dest.writeString(time_range);
        dest.writeString(teacher);
        dest.writeInt(isshow);
        dest.writeInt(isyang);
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CourseGood> CREATOR = new Parcelable.Creator<CourseGood>() {
        @Override
        public CourseGood createFromParcel(Parcel source) {
            return new CourseGood(source);
        }

        @Override
        public CourseGood[] newArray(int size) {
            return new CourseGood[size];
        }
    };

}
