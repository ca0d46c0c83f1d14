/*
 * Carries one category entry as a plain serializable bean: a display-point id and name, sales,
 * feedback, logo and styling values. Every field is a String with a matching getter and setter,
 * and nothing checks or converts the values.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;

public class SelectionItemModel implements Serializable {

	/**
	 * Kept fixed so serialized copies survive compatible changes to the field list; altering it
	 * breaks reading of earlier serialized instances.
	 */
	private static final long serialVersionUID = 8077832665345874469L;
	// 类目标题
	private String title;

	// 该类目下橱窗点ID
	private String cfid;

	// 该类目下橱窗点的反馈
	private String feedback;

	// 橱窗点的销量
	private String sales;

	// 橱窗点名称
	private String cfname;

	/**
	 * Set independently of sales and feedback; nothing here keeps the three in step, so a caller
	 * that updates one must update the others itself.
	 */
	private String cfsalesfeedback;

	private String logo;

	private String recommendturn;

	/**
	 * Stored as free text with no colour-format check.
	 */
	private String backgroundcolor;

	public String getBackgroundcolor() {
		return backgroundcolor;
	}

	public void setBackgroundcolor(String backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getCfid() {
		return cfid;
	}

	public void setCfid(String cfid) {
		this.cfid = cfid;
	}

	public String getCfname() {
		return cfname;
	}

	public void setCfname(String cfname) {
		this.cfname = cfname;
	}

	public String getCfsalesfeedback() {
		return cfsalesfeedback;
	}

	public void setCfsalesfeedback(String cfsalesfeedback) {
		this.cfsalesfeedback = cfsalesfeedback;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getRecommendturn() {
		return recommendturn;
	}

	public void setRecommendturn(String recommendturn) {
		this.recommendturn = recommendturn;
	}

}
