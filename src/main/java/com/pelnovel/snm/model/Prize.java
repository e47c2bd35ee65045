/*
 * Serializable gift record with a picture URL, a name and a gold-coin cost. The cost is kept as a
 * string, so callers must parse it before doing arithmetic. The only constructor takes these three
 * values. Without a no-argument constructor, every instance must be created with them supplied.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class Prize implements Serializable {

	private static final long serialVersionUID = 1L;
	private String exchangeStatus;
	/**
	 *礼品图片地址
	 */
	private String prizePicUrl;
	/**
	 *礼品名称
	 */
	private String prizeName;
	/**
	 *礼品所需金币数
	 */
	private String prizeGolden;
	
	public String getPrizePicUrl() {
		return prizePicUrl;
	}
	public void setPrizePicUrl(String prizePicUrl) {
		this.prizePicUrl = prizePicUrl;
	}
	public String getPrizeName() {
		return prizeName;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public String getPrizeGolden() {
		return prizeGolden;
	}
	public void setPrizeGolden(String prizeGolden) {
		this.prizeGolden = prizeGolden;
	}
	/**
	 * Assigns the three values unchecked; null or empty strings are stored as given.
	 */
	public Prize(String prizePicUrl, String prizeName, String prizeGolden) {
		super();
		this.prizePicUrl = prizePicUrl;
		this.prizeName = prizeName;
		this.prizeGolden = prizeGolden;
	}
    
	
	
}
