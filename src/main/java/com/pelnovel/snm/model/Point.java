/*
 * Serializable holder of three public strings: point, expiretime and gettime.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class Point implements Serializable  {
	private static final long serialVersionUID = -7060747454838780697L;
	public String point ;

	public String expiretime ;

	public String gettime ;
}
