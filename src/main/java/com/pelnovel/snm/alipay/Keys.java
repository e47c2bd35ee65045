package com.pelnovel.snm.alipay;

/**
 * 支付宝：客户端与安全支付相关安全key
 */
public final class Keys {
	/**
	 * 商户私钥
	 */
	public static String PRIVATE = "";
	/**
	 * 支付宝公钥
	 */
	public static String PUBLIC = "";

	/**
	 * 合作商户ID
	 */
	public static String DEFAULT_PARTNER = "";

	/**
	 * 卖家账号
	 */
	public static String DEFAULT_SELLER = "";
}
