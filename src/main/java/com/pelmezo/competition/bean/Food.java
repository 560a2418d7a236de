/*
 * Serializable menu item of public string fields; CartManager.insert copies foodID, foodName,
 * foodPrice, whid, foodPic, foodVolume and foodType into a new CART row and leaves the rest
 * behind.
 */
package com.pelmezo.competition.bean;

import java.io.Serializable;

public class Food implements Serializable {
	private static final long serialVersionUID = 733363262407323460L;
	public String foodID;
	public String foodName;
	public String foodPrice;
	public String foodVolume;// 销量
	public String whid;
	public String foodStock;// 菜品库存
	public String foodPic;// 菜品图片
	public String foodPicName;// 菜品图片
	public String foodType;//菜品类型
	public String foodCommentUser;// 评论用户
	public String foodNewComment;//最新评论
	public String foodSpicy;//是否选择辣味
}
