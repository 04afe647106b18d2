/*
 * A serializable filter entry with a name, a nested list of start-time filters and a selected
 * flag. Two entries are equal only when both are of this type and share a non-null name.
 */
package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;
import java.util.List;

public class BeginTimeFilter extends ClassFilter implements Serializable{

	private static final long serialVersionUID = -1433546377317943992L;

	private List<ClassFilter> startTime;
	
	//表示是否已经选中，true 表示选中
	private boolean isJoin = false;
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public List<ClassFilter> getStartTime() {
		return startTime;
	}

	public void setStartTime(List<ClassFilter> startTime) {
		this.startTime = startTime;
	}

	public boolean isJoin() {
		return isJoin;
	}

	public void setJoin(boolean isJoin) {
		this.isJoin = isJoin;
	}


	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof BeginTimeFilter) {
			BeginTimeFilter bdf = (BeginTimeFilter) o;
			// A null name makes this entry unequal to every object, itself included.
			if (name != null && name.equals(bdf.name)) {
				result = true;
			}
		}
		return result;
	}
}
