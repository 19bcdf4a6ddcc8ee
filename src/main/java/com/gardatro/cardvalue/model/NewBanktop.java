/*
 * Six string fields with accessors, except id, which has only a setter. bankId is the one field
 * with a non-null start value, so getBankId returns "" rather than null until it is set; passing
 * null to setBankId removes that default.
 */
package com.gardatro.cardvalue.model;

/**
 * One row of the bank ranking, and the request newtopBank sends. bankId starts as "", so a "get"
 * request, which sets no bankId, takes the client's branch without a <bankId> element.
 */
public class NewBanktop {
	private String name;
	private String id;
	private String num;
	private String bankId = "";
	private String state;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
