/*
 * Mutable holder pairing a bank name with its phone number, both null until their setters run.
 */
package com.gardatro.cardvalue.model;

public class BankTel {

	private String bankname;

	private String banktel;

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBanktel() {
		return banktel;
	}

	public void setBanktel(String banktel) {
		this.banktel = banktel;
	}

}
