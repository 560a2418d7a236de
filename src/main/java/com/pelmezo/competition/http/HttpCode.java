/*
 * Result codes that the server puts in HttpResult.code, telling callers whether to show its
 * message.
 */
package com.pelmezo.competition.http;

public class HttpCode {
	
	/**
	 * 成功，不带提示
	 */
	public static final int SUCCESS = 2000;
	/**
	 * 成功，带提示
	 */
	public static final int SUCCESS_DIALOG = 2001;
	
	/**
	 * 失败，带提示 
	 */
	public static final int FAILD_DIALOG = 2002;
}
