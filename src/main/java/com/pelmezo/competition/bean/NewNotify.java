/*
 * Serializable notice record holding time and content as plain strings.
 */
package com.pelmezo.competition.bean;

import java.io.Serializable;

public class NewNotify implements Serializable {
	private static final long serialVersionUID = 733363262407323460L;
	public String time;
	public String content;
}
