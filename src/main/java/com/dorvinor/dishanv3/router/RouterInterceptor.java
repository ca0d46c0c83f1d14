/*
 * ARouter interceptor that checks each navigation's route extra. CHECK_LOADING routes are stopped
 * and the user is sent to login when no user is set. CHECK_TERM routes are stopped unless a term
 * with both an id and a name is selected. All other routes continue. The checks read
 * BaseApplication state at navigation time.
 */
package com.dorvinor.dishanv3.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.dorvinor.dishanv3.BaseApplication;

/**
 * 执行路由时的校验
 *
 */

@Interceptor(name = "拦截器", priority = 1)
public class RouterInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
    	
        // A login-flagged route with a logged-in user falls to the else-if and continues, since
        // CHECK_LOADING differs from CHECK_TERM.
        if(postcard.getExtra() == Const.CHECK_LOADING && BaseApplication.getmUser() == null) {
            callback.onInterrupt(new RuntimeException("账号未登录"));
            Router.route2login();
        }else if(postcard.getExtra() != Const.CHECK_TERM){
            callback.onContinue(postcard);
        }

        // Routes flagged for a term are decided only by this check, so the callback is called once
        // for one postcard.
        if(postcard.getExtra() == Const.CHECK_TERM){
            // A term that lacks either its id or its name counts as not selected, the same as
            // having no term at all.
            if(BaseApplication.getmCurrTerm() == null){
                callback.onInterrupt(new RuntimeException("没有选择取餐机"));
            }else if(BaseApplication.getmCurrTerm() != null && (BaseApplication.getmCurrTerm().getTermid() == null||BaseApplication.getmCurrTerm().getTermname()== null)){
                callback.onInterrupt(new RuntimeException("没有选择取餐机"));
            }else {
                callback.onContinue(postcard);
            }
        }
    }

    /**
     * Nothing is prepared at init, because each check reads global state when it runs.
     */
    @Override
    public void init(Context context) {

    }
}
