/*
 * Serializable record of one cart row, filled by CartManager from the CART table; every field,
 * even price and quantity, is a string.
 */
package com.pelmezo.competition.bean;

import java.io.Serializable;

public class CartFood implements Serializable {

	private static final long serialVersionUID = 1L;

	public String foodID; 
	public String foodName;
	public String foodPrice;
	public String foodVolume;// 销量
	public String number;// 数量
	public String whid;
	public String foodPic;// 菜品图片
	public String foodType;//菜品类型
}
