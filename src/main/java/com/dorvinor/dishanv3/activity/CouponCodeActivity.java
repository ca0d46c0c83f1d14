/*
 * Renders the URL passed in the "qrurl" extra as a QR code with the app icon in the centre,
 * encoding it on a background thread. A long press offers to save a screenshot of the screen to
 * the gallery, and the share button sends the same URL through the share dialog. onCreate binds
 * views before attaching listeners and generating the code, because both use the view fields.
 * Saving runs in a fixed order: setBac captures the screen into qrcodebitmap, then
 * verifyStoragePermissions either asks for storage permission or writes the bitmap and registers
 * it with the media store.
 */
package com.dorvinor.dishanv3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.wxapi.WxShare;
import com.dorvinor.dishanv3.broadcastReceiver.OnShareInterface;
import com.dorvinor.dishanv3.fragment.dialogFragment.ShareDialogFragment;
import com.dorvinor.dishanv3.utils.BitmapUtils;
import com.dorvinor.dishanv3.utils.CommomUtil;

import java.io.File;
import java.io.FileNotFoundException;

@Route(path = "/user/couponcode")
public class CouponCodeActivity extends AppCompatActivity {
    private RelativeLayout mCouponBac;
    private ImageView mCouponBack;
    private ImageView mCouponCode;
    private ImageView mShare;
    private String qrurl;
    private Bitmap qrcodebitmap;
    /**
     * Menu entries for the long-press dialog; index 0 is handled by case 0 in the click switch.
     */
    final String[] items = new String[]{"保存图片"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_code);
        // Views must be bound first, because initListener and setQrcode use the fields it sets.
        initView();
        initListener();
        setQrcode();
        ImmersionBar.with(this).transparentNavigationBar().statusBarDarkFont(false).init();

    }

    protected void initView() {
        mCouponBac = (RelativeLayout) findViewById(R.id.coupon_bac);
        mCouponBack = (ImageView) findViewById(R.id.coupon_back);
        mCouponCode = (ImageView) findViewById(R.id.coupon_qrcode_img);
        mShare = (ImageView) findViewById(R.id.coupon_share);
    }

    protected void initListener() {
        //长按事件
        mCouponBac.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CouponCodeActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                //保存图片
                                setBac();
                                // Saving is attempted only when a screenshot was captured;
                                // otherwise a failure toast is shown.
                                if (qrcodebitmap != null) {
                                    verifyStoragePermissions(CouponCodeActivity.this);
                                } else {
                                    Toast.makeText(CouponCodeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }

                    }
                });

                builder.show();
                return true;
            }
        });
        //返回键
        mCouponBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareDes = "地膳精选，道道经典";
                // The share link is the same qrurl the code encodes, with a fixed title and
                // description.
                final WxShare.ShareObj shareObj = new WxShare.ShareObj(qrurl, "地膳精选", shareDes);
                ShareDialogFragment sdf = new ShareDialogFragment();
                Bundle bd = new Bundle();
                sdf.setOnWxShareReceiver(new OnShareInterface() {
                    @Override
                    public void onShareSuccess() {
                        Toast.makeText(CouponCodeActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onShareFail() {

                    }

                    @Override
                    public void onShareCancel() {

                    }
                });
                bd.putString("shareObj", JSON.toJSONString(shareObj));

                CommomUtil.showDialog(CouponCodeActivity.this, sdf, "share_dialog", bd);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void setBac() {
        qrcodebitmap = takeScreenShot(this);
    }

    /**
     * Both read and write storage permissions are requested together, using request code 1.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Only write permission is checked; if it is already granted, the captured bitmap is saved at
     * once. Any exception is printed and swallowed.
     */
    public void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                //已经获取到写的权限，保存截图到本地
                saveImageToGallery(CouponCodeActivity.this, qrcodebitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE && qrcodebitmap != null
                && ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED) {
            saveImageToGallery(CouponCodeActivity.this, qrcodebitmap);
        }
    }

    /**
     * Reads the link from the launching intent; it is null if the caller supplied no "qrurl"
     * extra.
     */
    public void setQrcode() {
        Intent i= getIntent();
        qrurl= i.getStringExtra("qrurl");
        createEnglishQRCodeWithLogo(qrurl

                ,mCouponCode, R.drawable.ic_app);
    }

    /**
     * Writes the bitmap under "dishan/picture/" on external storage. It then inserts the same base
     * name with ".jpg" appended into MediaStore, so it depends on saveBitmap producing that file
     * name. Finally it broadcasts a media scan so the gallery picks the file up.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {


        String filePath = Environment.getExternalStorageDirectory() + "/dishan/picture/";
        BitmapUtils.saveBitmap(bmp, filePath + "地膳精选公众号二维码");

        File appDir = new File(filePath + "地膳精选公众号二维码.jpg");
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    appDir.getAbsolutePath(), "地膳精选公众号二维码", null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + appDir.getAbsolutePath())));
        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Encoding runs in an AsyncTask, and the result is applied in onPostExecute on the main
     * thread. A null bitmap from the encoder produces a toast instead of an image.
     */
    private void createEnglishQRCodeWithLogo(final String qrCode, final ImageView imageView, final int logo) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap logoBitmap = BitmapFactory.decodeResource(CouponCodeActivity.this.getResources(), logo);
                // The code is square, with its side set by the qr_size dimension in pixels, drawn
                // black on white with the decoded logo in the middle.
                return QRCodeEncoder.syncEncodeQRCode(qrCode, CouponCodeActivity.this.getResources().getDimensionPixelSize(R.dimen.qr_size), Color.BLACK, Color.WHITE, logoBitmap);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);

                } else {
                    Toast.makeText(CouponCodeActivity.this, "生成带logo的英文二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }


    /**
     * Copies the decor view's drawing cache and drops the status bar rows. For example, on a
     * 1080×1920 display with a 63-pixel status bar, the result starts at y=63 and is 1080×1857.
     */
    private static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        System.out.println(statusBarHeight);

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        Bitmap bp = null;
        bp = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height
                - statusBarHeight);
        // The cache is released after the crop; the crop is a separate bitmap returned to the
        // caller.
        view.destroyDrawingCache();
        return bp;

    }

}
