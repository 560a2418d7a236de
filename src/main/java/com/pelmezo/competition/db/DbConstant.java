/*
 * SQL that creates the CART table: an autoincrement integer id plus text columns whose names
 * CartManager reads and writes.
 */
package com.pelmezo.competition.db;

public class DbConstant {
	/**数据库创建相关*/
	public static final String CREATE_TBL_CART = 
		"Create TABLE CART"
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "pid text,"
				+ "pname text,"
				+ "pprice text,"
				+ "number text,"
				+ "whid text,"
				+ "foodPic text,"
				+ "foodVolume text,"
				+ "foodType text)";	
}
