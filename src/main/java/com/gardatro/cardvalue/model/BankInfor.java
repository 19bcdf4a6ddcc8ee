/*
 * Plain mutable holder for one map point: four string fields, each read and written only through
 * its getter and setter, with no checks, so any field stays null until it is set.
 */
package com.gardatro.cardvalue.model;

/** A bank or ATM map point; x and y are kept as strings. */
public class BankInfor {
	private String name;
	private String id;
	private String x;
	private String y;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}
}
