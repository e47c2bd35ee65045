/*
 * Pairs a list of Area entries with a DefArea; toString prints both through their own toString.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 
 * 类描述 :areaList实体
 * 
 */
public class AreaList implements Serializable{
	/**
	 * Serializing this object also serializes areaList and defArea, so their runtime objects must
	 * be Serializable too.
	 */
	private static final long serialVersionUID = 1L;
	private ArrayList<Area> areaList;
	private DefArea defArea;
	
	public ArrayList<Area> getAreaList() {
		return areaList;
	}
	public void setAreaList(ArrayList<Area> areaList) {
		this.areaList = areaList;
	}
	public DefArea getDefArea() {
		return defArea;
	}
	public void setDefArea(DefArea defArea) {
		this.defArea = defArea;
	}
	@Override
	public String toString() {
		return "AreaList [areaList=" + areaList + ", defArea=" + defArea + "]";
	}
	
}
