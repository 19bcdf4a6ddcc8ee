/*
 * Serializable bank-offer record attached to a Shop through Shop.yinhangs. It must stay
 * Serializable so that a Shop carried by ParcelShop can still be written with Parcel.writeValue.
 * Every field, including endtime and zhekou, is a plain string that starts null, and no parsing or
 * validation happens here.
 */
package com.gardatro.cardvalue.model;

import java.io.Serializable;

public class Yinhang implements Serializable {

	private String yinhangid;
	private String yinhangname;
	private String yinhanglogopath;
	private String zhekou;
	private String other;
	private String endtime;

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getZhekou() {
		return zhekou;
	}

	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getYinhangid() {
		return yinhangid;
	}

	public void setYinhangid(String yinhangid) {
		this.yinhangid = yinhangid;
	}

	public String getYinhangname() {
		return yinhangname;
	}

	public void setYinhangname(String yinhangname) {
		this.yinhangname = yinhangname;
	}

	public String getYinhanglogopath() {
		return yinhanglogopath;
	}

	public void setYinhanglogopath(String yinhanglogopath) {
		this.yinhanglogopath = yinhanglogopath;
	}

}
