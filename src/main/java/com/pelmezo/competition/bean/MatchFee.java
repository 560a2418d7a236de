/*
 * Serializable fee entry whose content, cost and necessary flag are all held as strings.
 */
package com.pelmezo.competition.bean;

import java.io.Serializable;

public class MatchFee implements Serializable {

	private static final long serialVersionUID = 733363262407323460L;
	public String content;
	public String cost;
	public String necessary;
}
