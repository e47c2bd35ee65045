/*
 * Serializable record of one operator: id, code, name, a cooperation flag kept as a string, a logo
 * URL and a checked flag. The fields are protected so subclasses such as OperatorNC can preset
 * them in their constructors. The four-argument constructor sets only id, code, name and the
 * cooperation flag, so operatorLogoUrl stays null and isCheck stays false until their setters run.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class Operator implements Serializable{
	
	private static final long serialVersionUID = 3242450848746950287L;
	/** 运营商id */
	protected String operatorId;
	/** 运营商编码 */
	protected String operatorCode;
	/** 运营商名称 */
	protected String operatorName;
	/** 是否合作  1 合作    0 不合作  */
	protected String isCooperation;
	protected String operatorLogoUrl;
	/**
	 * The boolean getter is named isCheck() and the setter setCheck(), so under JavaBean naming
	 * the property is called check.
	 */
	protected boolean isCheck;
	
	public String getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}
	public String getOperatorCode() {
		return operatorCode;
	}
	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}
	public String getOperatorName() {
		return operatorName;
	}
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	public String getIsCooperation() {
		return isCooperation;
	}
	public void setIsCooperation(String isCooperation) {
		this.isCooperation = isCooperation;
	}
	public String getOperatorLogoUrl() {
		return operatorLogoUrl;
	}
	public void setOperatorLogoUrl(String operatorLogoUrl) {
		this.operatorLogoUrl = operatorLogoUrl;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	/**
	 * Leaves every String field null and isCheck false.
	 */
	public Operator() {
	}
	public Operator(String operatorId, String operatorCode, String operatorName,
			String isCooperation) {
		this.operatorId = operatorId;
		this.operatorCode = operatorCode;
		this.operatorName = operatorName;
		this.isCooperation = isCooperation;
	}
	/**
	 * Prints all six fields, including the logo URL and the checked flag, which the four-argument
	 * constructor does not set.
	 */
	@Override
	public String toString() {
		return "Operator [operatorId=" + operatorId + ", operatorCode="
				+ operatorCode + ", operatorName=" + operatorName
				+ ", isCooperation=" + isCooperation + ", operatorLogoUrl="
				+ operatorLogoUrl + ", isCheck=" + isCheck + "]";
	}
	
}
