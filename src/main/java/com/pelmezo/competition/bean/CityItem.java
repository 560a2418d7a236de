/*
 * Serializable id and name pair, held in the item list of a CityProject.
 */
package com.pelmezo.competition.bean;

import java.io.Serializable;

public class CityItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public String itemId;
	public String itemName;
}
