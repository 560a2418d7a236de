/*
 * Wraps the private SharedPreferences file user_info behind one lazily created shared instance.
 * Each store method opens an editor, writes one key and commits, and the matching get reads that
 * key back with a default: an empty string for text, true for firststart. Keys are literal strings
 * repeated in each pair, so a store and its get must spell them the same.
 */
package com.pelmezo.competition.config;

import android.content.Context;
import android.content.SharedPreferences;

public class BasicSetting {

	private SharedPreferences settings;

	/**
	 * Private so that instances come only from getInstance; the preferences handle is fetched once
	 * here and reused for every read and write.
	 */
	private BasicSetting(Context ctx) {
		settings = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	public static BasicSetting basicSetting = null;

	/**
	 * Builds the instance on the first call from that call's Context; later calls return the same
	 * instance and ignore the Context they pass.
	 */
	public static BasicSetting getInstance(Context ctx) {

		if (basicSetting == null) {
			basicSetting = new BasicSetting(ctx);
		}

		return basicSetting;
	}

	public void storePhone(String phone) {
		// commit writes synchronously and returns whether it succeeded; that result is dropped
		// here and in every other store method.
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("phone", phone);
		editor.commit();
	}

	public String getPhone() {
		return settings.getString("phone", "");
	}
	
	public void storeUid(String user_id) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uid", user_id);
		editor.commit();
	}

	public String getUid() {
		return settings.getString("uid", "");
	}
	
	public void storeName(String name) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("name", name);
		editor.commit();
	}

	public String getName() {
		return settings.getString("name", "");
	}
	
	public void storeCname(String cname) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("cname", cname);
		editor.commit();
	}

	public String getCname() {
		return settings.getString("cname", "");
	}
	
	public void storeAddress(String address) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("address", address);
		editor.commit();
	}

	public String getAddress() {
		return settings.getString("address", "");
	}
	
	public void storePhoto(String photo) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("photo", photo);
		editor.commit();
	}

	public String getPhoto() {
		return settings.getString("photo", "");
	}
	
	public void storeSchool(String school) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("school", school);
		editor.commit();
	}

	public String getSchool() {
		return settings.getString("school", "");
	}
	
	public void storeExpressAddress(String expressAddress) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("expressAddress", expressAddress);
		editor.commit();
	}

	public String getExpressAddress() {
		return settings.getString("expressAddress", "");
	}
	
	public void storeFirstStart(boolean first) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("firststart", first);
		editor.commit();
	}

	public boolean getFirstStart() {
		// Defaults to true, so until storeFirstStart has been called this reports a first start.
		return settings.getBoolean("firststart", true);
	}
}
