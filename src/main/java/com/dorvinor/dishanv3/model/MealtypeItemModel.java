package com.dorvinor.dishanv3.model;

import java.io.Serializable;

/**
 * A meal type (breakfast, lunch...): its code and name. Cached to a file with the meal type map,
 * so it is Serializable.
 */
public class MealtypeItemModel implements Serializable {
    private static final long serialVersionUID = 7954642905551893883L;

    //餐型编码
    private String mealtype;
    //餐型名称
    private String mealname;

    public String getMealtype() {
        return mealtype;
    }

    public void setMealtype(String mealtype) {
        this.mealtype = mealtype;
    }

    public String getMealname() {
        return mealname;
    }

    public void setMealname(String mealname) {
        this.mealname = mealname;
    }
}
