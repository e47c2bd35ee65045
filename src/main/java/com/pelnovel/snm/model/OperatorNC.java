/*
 * Operator whose constructor presets the code, the name and a cooperation flag of "1". The
 * operatorId and operatorLogoUrl fields stay null.
 */
package com.pelnovel.snm.model;

public class OperatorNC extends Operator {

	private static final long serialVersionUID = 3610521008687452803L;

	public OperatorNC() {
		this.operatorCode = "14";
		this.operatorName = "南方传媒";
		this.isCooperation = "1";
	}
}
