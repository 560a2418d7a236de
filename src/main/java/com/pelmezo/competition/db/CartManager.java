/*
 * Keeps the cart in the CART table through the database helper held by MyApplication, with the pid
 * column holding a food's foodID. insert adds a Food with quantity 1, updateFoodCount and
 * queryFoodCount write and read the number column, and delFood and clearAll remove rows. insert
 * does not look for an existing pid, so foodExsit is what lets a caller choose between insert and
 * updateFoodCount.
 */
package com.pelmezo.competition.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.pelmezo.competition.MyApplication;
import com.pelmezo.competition.bean.CartFood;
import com.pelmezo.competition.bean.Food;

import java.util.ArrayList;

public class CartManager {

	/**
	 * Set on the first getInstance call and returned on every later one.
	 */
	private static CartManager cartManager = null;

	private final String tableName = "CART";

	public static CartManager getInstance() {
		if (cartManager == null) {
			cartManager = new CartManager();
		}
		return cartManager;
	}

	public CartManager() {

	}


	/**
	 * Walks the cursor from the first row until it is past the last, building one CartFood per
	 * row; an empty table gives an empty list.
	 */
	public ArrayList<CartFood> queryAll() {
		ArrayList<CartFood> foodList = new ArrayList<CartFood>();
		Cursor cursor = MyApplication.mDbHelper.queryOrder("CART", "id", "asc");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CartFood food = new CartFood();
			int pid = cursor.getColumnIndex("pid");
			int pname = cursor.getColumnIndex("pname");
			int pprice = cursor.getColumnIndex("pprice");
			int number = cursor.getColumnIndex("number");
			int whid = cursor.getColumnIndex("whid");
			int foodPic = cursor.getColumnIndex("foodPic");
			int foodVolume = cursor.getColumnIndex("foodVolume");
			int foodType = cursor.getColumnIndex("foodType");

			food.foodID = cursor.getString(pid);
			food.foodName = cursor.getString(pname);
			food.foodPrice = cursor.getString(pprice);
			food.number = cursor.getString(number);
			food.whid = cursor.getString(whid);
			food.foodPic = cursor.getString(foodPic);
			food.foodVolume = cursor.getString(foodVolume);
			food.foodType = cursor.getString(foodType);
			foodList.add(food);

			cursor.moveToNext();
		}
		cursor.close();
		return foodList;
	}

	public void insert(Food food) {
		ContentValues cv = new ContentValues();
		cv.put("pid", food.foodID);
		cv.put("pname", food.foodName);
		cv.put("pprice", food.foodPrice);
		// Each new row starts with quantity "1" stored as text, which queryFoodCount later parses.
		cv.put("number", "1");
		cv.put("whid", food.whid);
		cv.put("foodPic", food.foodPic);
		cv.put("foodVolume", food.foodVolume);
		cv.put("foodType", food.foodType);
		Long i = MyApplication.mDbHelper.insert("CART", cv);
		Log.e("insert", "food--->" + i);
	}

	/**
	 * Sets number on every row whose pid matches; count is stored as given, so it must be an
	 * integer string for queryFoodCount to parse.
	 */
	public void updateFoodCount(String foodID, String count) {
		String[] updateKey = { "number" };
		String[] updateValue = { count };
		String where = "pid=?";
		String[] whereValue = { foodID };
		int i = MyApplication.mDbHelper.update("CART", updateKey, updateValue,
				where, whereValue);
		Log.e("update", "foodcount--->" + i);
	}

	public boolean foodExsit(String foodID) {
		String where = "pid=?";
		String[] whereValue = { foodID };
		Cursor cursor = MyApplication.mDbHelper.rawQuery(
				"select * from CART where " + where, whereValue);
		boolean exists = cursor.getCount() != 0;
		cursor.close();
		return exists;
	}

	/**
	 * Returns 0 when no row matches; with several matching rows the loop keeps the last one read,
	 * so numbers 2 then 5 give 5.
	 */
	public int queryFoodCount(String foodID) {
		int count = 0;
		String where = "pid=?";
		String[] whereValue = { foodID };
		Cursor cursor = MyApplication.mDbHelper.rawQuery(
				"select * from CART where " + where, whereValue);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int number = cursor.getColumnIndex("number");
			count = Integer.parseInt(cursor.getString(number));
			cursor.moveToNext();
		}
		cursor.close();
		return count;
	}

	/**
	 * Counts rows, not quantities: two foods with numbers 3 and 4 give 2.
	 */
	public int queryAllCount() {
		Cursor cursor = MyApplication.mDbHelper.select("CART");
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public void delFood(String foodID) {
		String where = "pid=?";
		String[] whereValue = { foodID };
		boolean i = MyApplication.mDbHelper.delete("CART", where, whereValue);
		Log.e("del", "food--->" + i);
	}

	public void clearAll() {
		// Passes no where clause and no arguments, so the helper is asked to delete with no row
		// filter.
		MyApplication.mDbHelper.delete("CART", null, null);
	}
}
