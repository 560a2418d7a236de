package com.pelmezo.competition.bean;

import java.io.Serializable;

/**
 * Detail entry carrying content along with title, time and picture.
 */
public class UpgradeInfo implements Serializable {

	private static final long serialVersionUID = 58027801427867862L;
	public String content;
	public String title;
	public String time;
	public String picture;
}
