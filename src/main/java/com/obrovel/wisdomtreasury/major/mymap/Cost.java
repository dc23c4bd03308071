/*
 * Holds taxi fare settings as strings that Parser.parse fills from the server reply: one default
 * tariff plus red and green tariffs, each with day and night base price, base distance and unit
 * price.
 */
package com.obrovel.wisdomtreasury.major.mymap;

public class Cost {
	public String type = "";
	public Boolean ifDay = true;
	public String dayBasePrice = "";
	public String dayBaseDistance = "";
	public String dayUnitPrice = "";
	public String nightBasePrice = "";
	public String nightBaseDistance = "";
	public String nightUnitPrice = "";
	
	public String redDayBasePrice = "";
	public String redDayBaseDistance = "";
	public String redDayUnitPrice = "";
	public String redNightBasePrice = "";
	public String redNightBaseDistance = "";
	public String redNightUnitPrice = "";
	
	public String greenDayBasePrice = "";
	public String greenDayBaseDistance = "";
	public String greenDayUnitPrice = "";
	public String greenNightBasePrice = "";
	public String greenNightBaseDistance = "";
	public String greenNightUnitPrice = "";
	
	public String add = "";
	public String redAdd = "";
	public String greenAdd = "";
	public String distance = Parameters.Distance+"";
	/**
	 * A non-empty msg means the server sent no usable fare settings.
	 */
	public String msg = "";
	
	
}
