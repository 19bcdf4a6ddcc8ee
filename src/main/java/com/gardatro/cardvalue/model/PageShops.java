/*
 * Write-only holder of one page: the two page counts are kept as strings and the shop list as
 * given, with setters only and no getters here.
 */
package com.gardatro.cardvalue.model;

import java.util.List;

/** One page of shops with the page totals that the paged shop parsers read from the root. */
public class PageShops {
	private String sum_pages;
	private String current_page;
	private List<Shop> shops;

	public void setSum_pages(String sum_pages) {
		this.sum_pages = sum_pages;
	}

	public void setCurrent_page(String current_page) {
		this.current_page = current_page;
	}

	public void setShops(List<Shop> shops) {
		this.shops = shops;
	}
}
