/*
 * Bare holder of one public url field, null until assigned.
 */
package com.gardatro.cardvalue.model;

public class Screenshot {

	public String url;
	
}
