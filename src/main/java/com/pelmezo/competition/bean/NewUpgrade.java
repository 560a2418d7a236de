/*
 * Serializable record with title, picture, time and id, all public strings.
 */
package com.pelmezo.competition.bean;

import java.io.Serializable;

public class NewUpgrade implements Serializable {
	private static final long serialVersionUID = -3298911713912629796L;
	public String title;
	public String picture;
	public String time;
	public String id;
}
