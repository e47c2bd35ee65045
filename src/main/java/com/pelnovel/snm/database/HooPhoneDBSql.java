package com.pelnovel.snm.database;

/**
 * 
 * 描述：SQL语句
 *
 */
public class HooPhoneDBSql {
	/**
	 * 保存相关数据内容的版本
	 */
	public static final int HOOPHONE_DATABASE_VERSION = 1;
	/**
	 * 保存遥控器相关数据内容的表名
	 */
	public static final String HOOPHONE_DATABASE_REMOTE = "tbl_remote";
	/**
	 * 创建遥控器相关数据内容的表
	 */
	public static final String HOOPHONE_SQL_REMOTE_CREATE = "CREATE TABLE IF NOT EXISTS " 
																		+ HOOPHONE_DATABASE_REMOTE 
																		+ "(devId CHAR[32] PRIMARY KEY,hookeyBytes Blob)";
	/**
	 * 插入遥控器相关数据内容
	 */
	public static final String HOOPHONE_SQL_REMOTE_INSERT = "INSERT INTO {0}(devId,hookeyBytes)values({1},{2})";
	/**
	 * 删除遥控器相关数据内容
	 */
	public static final String HOOPHONE_SQL_REMOTE_DELETE = "DELETE FROM {0} WHERE devId={1}";
}
