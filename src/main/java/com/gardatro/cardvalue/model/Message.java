/*
 * Holds the text fields of one item; id, content, title and image can be read back, while
 * team_price, market_price, discount, saved, now_number and days have only setters, so they cannot
 * be read through this class. Because the class is Serializable, every field must stay
 * serializable, which plain strings are.
 */
package com.gardatro.cardvalue.model;

import java.io.Serializable;

/**
 * A deal or news item (op 13/14). Serializable like Shop, because Parcemessage writes it with
 * writeValue.
 */
public class Message implements Serializable {
	private String id;
	private String content;
	private String title;
	private String team_price;
	private String image;
	private String market_price;
	private String discount;
	private String saved;
	private String now_number;
	private String days;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTeam_price(String team_price) {
		this.team_price = team_price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setSaved(String saved) {
		this.saved = saved;
	}

	public void setNow_number(String now_number) {
		this.now_number = now_number;
	}

	public void setDays(String days) {
		this.days = days;
	}
}
