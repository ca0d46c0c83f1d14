/*
 * Constants shared by routing: the CHECK values are route extras tested by RouterInterceptor, and
 * the FROM values tell term selection where it was opened from.
 */
package com.dorvinor.dishanv3.router;

public class Const {


    //判断登录
    public static final int CHECK_LOADING = 1;

    //判断是否已选择取餐机（term）
    public static final int CHECK_TERM = 2;

    public static final String WHERE_TO_TERM_KEY="from";

    public static final int FROM_PRE_ORDER = 10;

    public static final int FROM_RECOMMEND = 11;

}
