/*
 * Base for replies with an int return code, error message, operation code and message text. It
 * does not implement Serializable, so serializable subclasses lose these fields under Java
 * serialization.
 */
package com.dorvinor.dishanv3.model;

public class ResponseModel {
    /**
     * Primitive, so it reads 0 until set.
     */
    private int retcode;
    public void setRetcode(int retcode ){ this.retcode=retcode; }
    public int getRetcode(){
        return this.retcode;
    }

    //错误信息
    private String errmsg;
    public void setErrmsg(String errmsg){ this.errmsg=errmsg; }
    public String getErrmsg(){
        return this.errmsg;
    }
    //操作码
    private String funcid;
    public String getFuncid() {
        return funcid;
    }
    public void setFuncid(String funcid) {
        this.funcid = funcid;
    }

    //消息
    private String msg;
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

}
