/*
 * Serializable city record with string coordinates and a CityItem list that stays null until
 * assigned.
 */
package com.pelmezo.competition.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CityProject implements Serializable {

	private static final long serialVersionUID = 1L;
	public String cityId;
	public String cityName;
	public String cityLat;
	public String cityLong;
	public ArrayList<CityItem> itemList;
}
