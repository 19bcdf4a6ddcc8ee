/*
 * Mutable city record holding a name, an id and coordinates, all kept as strings. Every field
 * starts as the empty string, so getters return "" rather than null until a setter stores
 * something else, including null.
 */
package com.gardatro.cardvalue.model;

public class CityLocation {
	private String city_name = "";
	private String city_id = "";
	private String city_Latitude = "";
	private String city_Longitude = "";

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_Latitude() {
		return city_Latitude;
	}

	public void setCity_Latitude(String city_Latitude) {
		this.city_Latitude = city_Latitude;
	}

	public String getCity_Longitude() {
		return city_Longitude;
	}

	public void setCity_Longitude(String city_Longitude) {
		this.city_Longitude = city_Longitude;
	}

}
