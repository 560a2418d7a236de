/*
 * Serializable id and name pair, both kept as strings.
 */
package com.pelmezo.competition.bean;

import java.io.Serializable;

public class MatchGroup implements Serializable {

	private static final long serialVersionUID = 733363262407323460L;
	public String id;
	public String name;
}
