package com.gardatro.cardvalue.model;

import android.net.Uri;

import com.gardatro.cardvalue.uii.CardValueProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Shop implements Serializable {
	public static final String AUTHORITY = "com.gardatro.cardvalue.Shop_loves";
	public static String _ID = "_id";

	public static String SHOP_ID = "shop_id";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + CardValueProvider.TABLE_NAME);
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.cardvalue.shop";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.cardvalue.shop";

	private String logo_url;
	private String area_id;
	private String shop_name;
	/**
	 * Coordinates are kept as text, so callers must parse x and y themselves before any numeric
	 * use.
	 */
	private String x; // 纬度
	private String y;
	private String addr;
	/**
	 * bus starts as "" and contact as a fixed placeholder number, so these two getters return
	 * non-null text before their setters run; the other strings start null.
	 */
	private String bus = "";
	private String contact = "02100000000";
	/**
	 * Starts as an empty ArrayList, so getYinhangs is never null unless setYinhangs stores null. ArrayList
	 * is serializable, which keeps Shop serializable.
	 */
	private List<Yinhang> yinhangs = new ArrayList<Yinhang>();
	private String info;
	private String id;
	private String integral;

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public List<Yinhang> getYinhangs() {
		return yinhangs;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up in this Shop.
	 */
	public void setYinhangs(List<Yinhang> yinhangs) {
		this.yinhangs = yinhangs;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getBus() {
		return bus;
	}

	public void setBus(String bus) {
		this.bus = bus;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

}
