/*
 * Serializable record with a title, a time and two picture strings, all public and unchecked.
 */
package com.pelmezo.competition.bean;

import java.io.Serializable;

public class Mymatchrecording implements Serializable {
	private static final long serialVersionUID = -3280104771580051423L;
	public String title;
	public String picture;
	public String time;
	public String large_picture;
}
