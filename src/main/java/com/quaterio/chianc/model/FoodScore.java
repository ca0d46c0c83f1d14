package com.quaterio.chianc.model;

import java.util.List;

/**
 * The rating of one food of a meal: the score (0-5, as text), the words and the pictures.
 */
public class FoodScore {
	private String fraction;
	private String content;
	private MealData.FoodGroup.FoodItem detail;
	private List<ScoreImage> imgList;

	public String getFraction() {
		return fraction;
	}

	public void setFraction(String fraction) {
		this.fraction = fraction;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MealData.FoodGroup.FoodItem getDetail() {
		return detail;
	}

	public void setDetail(MealData.FoodGroup.FoodItem detail) {
		this.detail = detail;
	}

	public List<ScoreImage> getImgList() {
		return imgList;
	}

	public void setImgList(List<ScoreImage> imgList) {
		this.imgList = imgList;
	}
}
