/*
 * Holds two shared double image ratios, each set to 1.0.
 */
package com.dorvinor.dishanv3.constants;

/**
 * 图片配置常量
 */
public class ImgConfigConst {
    public static final double HOME_BANNER_RATE = 1.0;
    public static final double FOOD_LIST_RATE = 1.0;
}
