/*
 * Declares accessors for an int reply code and an error message text.
 */
package com.dorvinor.dishanv3.model;

public interface ResponseInterface {
    //设置答复码
    public void setRetcode(int RetCode);
    //获取答复码
    public int getRetcode();
    //设置错误信息
    public void setErrmsg(String ErrMsg);
    //获取错误信息
    public String getErrmsg();
}
