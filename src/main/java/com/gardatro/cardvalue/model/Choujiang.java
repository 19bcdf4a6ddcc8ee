/*
 * Holds eight string fields, each with a getter and a setter and no validation, so an instance
 * carries whatever text the sender or the parser puts in, and unset fields stay null.
 */
package com.gardatro.cardvalue.model;

/** One lottery record, sent with newchoujiang/choujiang and read back by parseChoujiang. */
public class Choujiang {
	private String id;
	private String sno;
	private String bno;
	/**
	 * The price is kept as text; nothing here parses it, so any conversion to a number is up to
	 * the caller.
	 */
	private String price;
	private String dateTime;
	private String bankId;
	private String zhuangtai;
	private String imei;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSno() {
		return sno;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public String getBno() {
		return bno;
	}

	public void setBno(String bno) {
		this.bno = bno;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getZhuangtai() {
		return zhuangtai;
	}

	public void setZhuangtai(String zhuangtai) {
		this.zhuangtai = zhuangtai;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
