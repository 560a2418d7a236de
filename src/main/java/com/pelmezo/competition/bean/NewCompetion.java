/*
 * Serializable contest record whose public fields, including times, star and isSign, are unparsed
 * strings, so callers must parse them before comparing.
 */
package com.pelmezo.competition.bean;

import java.io.Serializable;

public class NewCompetion implements Serializable {
	private static final long serialVersionUID = 733363262407323460L;
	public String contest_id;
	public String contest_name;
	public String logo;
	public String content;
	public String address;
	public String start_time;
	public String signbegin_time;
	public String signend_time;
	public String star;
	public String key_words;
	public String isSign;
	
	private String step ;
}
