/*
 * Yuyueattr_object is a Serializable bean that groups five typed lists and one Yuyue_sirobj. Every
 * field stays null until its setter runs. The setters keep the passed references without copying,
 * so later changes to a passed list show here. Java serialization of this object succeeds only if
 * the list objects and their elements are serializable too.
 */
package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;
import java.util.List;

public class Yuyueattr_object implements Serializable{
	private List<Yuyue_citylist> city_list;
	private List<Yuyue_gradelist> grade_list;
	private List<Yuyue_studytypelist> studytype_list;
	private List<Yuyue_sectionlist> section_list;
	private List<Yuyue_datelist> date_list;
	private Yuyue_sirobj sirobj;
	public List<Yuyue_citylist> getCity_list() {
		return city_list;
	}
	
	
	public Yuyue_sirobj getSirobj() {
		return sirobj;
	}
	public void setSirobj(Yuyue_sirobj sirobj) {
		this.sirobj = sirobj;
	}


	public void setCity_list(List<Yuyue_citylist> city_list) {
		this.city_list = city_list;
	}
	public List<Yuyue_gradelist> getGrade_list() {
		return grade_list;
	}
	public void setGrade_list(List<Yuyue_gradelist> grade_list) {
		this.grade_list = grade_list;
	}
	public List<Yuyue_studytypelist> getStudytype_list() {
		return studytype_list;
	}
	public void setStudytype_list(List<Yuyue_studytypelist> studytype_list) {
		this.studytype_list = studytype_list;
	}
	public List<Yuyue_sectionlist> getSection_list() {
		return section_list;
	}
	public void setSection_list(List<Yuyue_sectionlist> section_list) {
		this.section_list = section_list;
	}
	public List<Yuyue_datelist> getDate_list() {
		return date_list;
	}
	public void setDate_list(List<Yuyue_datelist> date_list) {
		this.date_list = date_list;
	}
}
