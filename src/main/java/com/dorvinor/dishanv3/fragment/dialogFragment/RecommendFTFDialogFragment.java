/*
 * Shows the current user's code as a QR image in a dialog with a cancel button that only
 * dismisses. onCreateView reads the code from BaseApplication.getmUser().getTjm() and passes it to
 * createEnglishQRCodeWithLogo. That method encodes the code on an AsyncTask background thread and
 * sets the resulting bitmap on the ImageView back on the main thread. If encoding yields null, it
 * shows a failure toast instead.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.utils.WindowUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 面对面加入
 */
public class RecommendFTFDialogFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_recomment_ftf, container, false);
        Button btn = view.findViewById(R.id.btn_cancel);
        ImageView img = view.findViewById(R.id.qr_view);
        // Reads from the logged-in user held by BaseApplication, so that user must be present
        // before this dialog is created.
        String qrCode = BaseApplication.getmUser().getTjm();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        createEnglishQRCodeWithLogo(qrCode,img,-1);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }


    @Override
    public void onStart() {
        super.onStart();
        WindowUtil.setWindowPosition(this,4);
    }

    private void createEnglishQRCodeWithLogo(String qrCode, final ImageView imageView, final int logo) {
       // The application context is captured so the background task keeps no reference to the
       // activity. It serves the resource lookup, the pixel conversion and the failure toast.
       final Context context = imageView.getContext().getApplicationContext();
       new AsyncTask<Void,Void,Bitmap>(){

           @Override
           protected Bitmap doInBackground(Void... params) {
               // BitmapFactory.decodeResource returns null when the id resolves to no resource, as
               // with the -1 passed from onCreateView, so the encoder then receives a null logo.
               Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(),logo);
               // The side length is 150 dp converted to device pixels, for example 450 px on a
               // screen with density 3.
               return QRCodeEncoder.syncEncodeQRCode(qrCode, BGAQRCodeUtil.dp2px(context, 150),
                       Color.BLACK,Color.WHITE,logoBitmap);
           }

           @Override
           protected void onPostExecute(Bitmap image) {
               // A null bitmap is the only failure signal here; it produces a toast and leaves the
               // ImageView unchanged.
               if (image != null){
                   imageView.setImageBitmap(image);
               }else {
                   Toast.makeText(context, "生成二维码失败", Toast.LENGTH_SHORT).show();
               }
           }
       }.execute();
    }



}
