/*
 * Holds one server reply: a result code compared against HttpCode, a data string parsed as JSON,
 * and a message for the user.
 */
package com.pelmezo.competition.http;

import java.io.Serializable;

public class HttpResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 结果码
	 */
	public int code;
	
	public String data;

	public String str;

	/**
	 * 提示给用户的
	 */
	public String dialog;

	
}
