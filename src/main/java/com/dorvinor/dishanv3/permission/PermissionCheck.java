/*
 * Static helpers for runtime permissions and location. requestPermission runs an AndPermission
 * request whose rationale is a DefaultRationale dialog, and forwards the granted and denied lists
 * to one OnPermissionListener. isOpenPermission and isOpenGPS only read the current state and
 * request nothing. No state is kept between calls.
 */
package com.dorvinor.dishanv3.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PermissionCheck {



    /**
     * 权限回调接口
     */
    public interface OnPermissionListener{

        //允许型进入
        void onGranted(List<String> permissions);

        //拒绝型进入
        void onDenied(List<String> permissions);
    }

    /**
     * 如果SDK版本 >= 6.0就要动态获取权限
     */
    public static boolean checkSDKVersion(){
        // M is API level 23, the level that introduced permission requests at run time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * 开启权限申请
     * @param message 申请失败时的提示信息
     *                 OnPermissionListener 申请权限的监听
     *                  permission 申请权限的字符串列表
     */
    public static void requestPermission(Context context, String message, final OnPermissionListener onPermissionListener,
                                         @NonNull String... permissions){
        // A new rationale is built for each call, so each request can show its own message.
        DefaultRationale mRationale = new DefaultRationale(message);

        // start() launches the request, and the result arrives later through the two Action
        // callbacks rather than as a return value. onPermissionListener must be non-null, because
        // both callbacks call it without a check.
        AndPermission.with(context)
                .permission(permissions)
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                        onPermissionListener.onGranted(permissions);

                    }
                })
                .onDenied(new Action() {

                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        onPermissionListener.onDenied(permissions);

                    }
                }).start();
    }






    /**
     * 判断是否开启GPS
     */
    public static boolean isOpenGPS(Context context) {
        //获取GPS定位使能状态
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts as location being on, so GPS off with network location on still
        // returns true.
        boolean GPSstatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean WIFIstatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return GPSstatus || WIFIstatus;
    }


    /**
     * 返回权限确定状态，全部拥有这些权限时返回true
     */
    public static boolean isOpenPermission(Context context,String... permission){
        // Counts the granted permissions and compares the count with the total, so a single denial
        // makes the result false. An empty argument list gives 0 == 0 and returns true.
        int openPermissionCount  = 0;
        int permissionCount = permission.length;
        if(Build.VERSION.SDK_INT >= 23){
            for (String p: permission) {
                // From API 23 the context's own check is used for the current process and uid;
                // below that, PermissionChecker is used and also takes the package name.
                int refCheck = context.checkPermission(p, Process.myPid(), Process.myUid());
                if(refCheck == PackageManager.PERMISSION_GRANTED) {
                    openPermissionCount++;
                }
            }
        } else{
            for (String p: permission) {
                int refCheck = PermissionChecker.checkPermission(context, p, Process.myPid(), Process.myUid(), context.getPackageName());
                if(refCheck == PackageManager.PERMISSION_GRANTED) {
                    openPermissionCount++;
                }
            }
        }

        if(openPermissionCount  == permissionCount){
            return true;
        }else {
            return false;
        }
    }




    public static void route2setOpenGPS() {
    }




    public static void route2setLocationOpen() {
    }
}
