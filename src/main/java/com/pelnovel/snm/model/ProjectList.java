/*
 * Serializable wrapper for a list of Project items. The field is public, so code can read or
 * replace it directly without going through the accessors. toString prints the list.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectList implements Serializable {

	private static final long serialVersionUID = 1L;
     public ArrayList<Project> activityList;

	public ArrayList<Project> getActivityList() {
		return activityList;
	}

	public void setActivityList(ArrayList<Project> activityList) {
		this.activityList = activityList;
	}

	@Override
	public String toString() {
		return "ProjectList [activityList=" + activityList + "]";
	}

}
