/*
 * Holds a filter response: a ret status string plus lists of subjects, branch areas and
 * departments, each with a plain getter and setter. The lists are stored and returned by reference
 * and stay null until set. A caller that builds filter menus from them must check for null before
 * iterating.
 */
package com.melrerex.xiaoshengchu.model;

import java.util.List;

public class SirFilter_Object
{
	private String ret;//是否成功
	private List<SirFilter_subject> subject_list;//科目
	private List<SirFilter_area> area_list;//分校区
	private List<SirFilter_department> department_list;//部门

	public String getRet()
	{
		return ret;
	}

	public void setRet(String ret)
	{
		this.ret = ret;
	}

	public List<SirFilter_subject> getSubject_list()
	{
		return subject_list;
	}

	public void setSubject_list(List<SirFilter_subject> subject_list)
	{
		this.subject_list = subject_list;
	}

	public List<SirFilter_area> getArea_list()
	{
		return area_list;
	}

	public void setArea_list(List<SirFilter_area> area_list)
	{
		this.area_list = area_list;
	}

	public List<SirFilter_department> getDepartment_list()
	{
		return department_list;
	}

	public void setDepartment_list(List<SirFilter_department> department_list)
	{
		this.department_list = department_list;
	}
	
	
	
}
