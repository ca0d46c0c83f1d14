package com.quaterio.chianc.model.food;

import java.util.List;

/**
 * A dish on a terminal's menu for a date: name, price (and the crossed-out top price), picture,
 * what it is made of, the portions left (restcnt) with the text shown for them (donetip), and
 * detail_images, the pictures of its details when the menu carries them.
 */
public class FoodItem {
	private String tccode;
	private String tcname;
	private String price;
	private String topprice;
	private String picture;
	private String tip;
	private String zhushi;
	private String zhucai;
	private String peicai;
	private String kouwei;
	private String restcnt;
	private String donetip;
	private List<String> detail_images;

	public String getTccode() {
		return tccode;
	}

	public void setTccode(String tccode) {
		this.tccode = tccode;
	}

	public String getTcname() {
		return tcname;
	}

	public void setTcname(String tcname) {
		this.tcname = tcname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTopprice() {
		return topprice;
	}

	public void setTopprice(String topprice) {
		this.topprice = topprice;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getZhushi() {
		return zhushi;
	}

	public void setZhushi(String zhushi) {
		this.zhushi = zhushi;
	}

	public String getZhucai() {
		return zhucai;
	}

	public void setZhucai(String zhucai) {
		this.zhucai = zhucai;
	}

	public String getPeicai() {
		return peicai;
	}

	public void setPeicai(String peicai) {
		this.peicai = peicai;
	}

	public String getKouwei() {
		return kouwei;
	}

	public void setKouwei(String kouwei) {
		this.kouwei = kouwei;
	}

	public String getRestcnt() {
		return restcnt;
	}

	public void setRestcnt(String restcnt) {
		this.restcnt = restcnt;
	}

	public String getDonetip() {
		return donetip;
	}

	public void setDonetip(String donetip) {
		this.donetip = donetip;
	}

	public List<String> getDetail_images() {
		return detail_images;
	}

	public void setDetail_images(List<String> detail_images) {
		this.detail_images = detail_images;
	}
}
