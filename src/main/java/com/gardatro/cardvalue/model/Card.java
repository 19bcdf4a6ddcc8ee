/*
 * Mutable holder that pairs an int id with a display name; the id reads 0 and the name null until
 * set.
 */
package com.gardatro.cardvalue.model;

/** A bank card the user can pick; the id is numeric. */
public class Card {
	private int id;
	private String cardName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
}
