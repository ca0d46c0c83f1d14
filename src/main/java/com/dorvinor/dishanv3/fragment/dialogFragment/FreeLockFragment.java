/*
 * Shows a dialog, entering from the top, that unlocks by a slide gesture: the SeekBar must be
 * dragged to its maximum, which switches the label to an in-progress message and disables the bar.
 * Arguments supply layout, cells, termname, takeCode and orderid. A non-empty takeCode is shown in
 * the label, and that label text is saved in tvText so the hint shown after an incomplete drag can
 * be reverted. Failure responses for funcid EE00-00 arrive over EventBus on the main thread and
 * appear as toasts.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.BoxLayoutActivity;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//自由购-开锁
public class FreeLockFragment extends BaseDialogFragment implements SeekBar.OnSeekBarChangeListener {

    private SeekBar sek;
    private TextView tv;
    private ImageView img;
    private CharSequence tvText;
    String takeCode, layout, cells, termname, orderid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_lock, container, false);
        initView(view);
        Bundle bd = getArguments();
        if (bd != null) {
            layout = bd.getString("layout");
            cells = bd.getString("cells");
            termname = bd.getString("termname");
            takeCode = bd.getString("takeCode");
            orderid = bd.getString("orderid");
        }
        if (!TextUtils.isEmpty(takeCode))
            tv.setText("开锁密码：" + takeCode);
        // Captured after the take-code text is set, so the delayed restore in onStopTrackingTouch
        // brings back the code line rather than the layout's default text.
        tvText = tv.getText();

        setEnterDirection(Gravity.TOP);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.85);
    }

    private void initView(View v) {
        img = (ImageView) v.findViewById(R.id.c_img);
        sek = (SeekBar) v.findViewById(R.id.sb);
        tv = (TextView) v.findViewById(R.id.tv);
        sek.setOnSeekBarChangeListener(this);
        //设置滑块图片
        int size = SizeUtils.dp2px(40);
        // The thumb is ic_add scaled to a 40dp square. Its offset is minus half that size: for
        // example -60 px for a 120 px thumb at density 3.
        Drawable mDrawable = getNewDrawable(getActivity(), R.drawable.ic_add, size, size);
        sek.setThumb(mDrawable);
        sek.setThumbOffset(-size / 2);
    }

    //滑动事件监听
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reaching the maximum disables the bar, so it stays locked for the rest of this dialog.
        // Any lower value hides the label, including the programmatic reset to 0.
        if (seekBar.getProgress() == seekBar.getMax()) {
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.WHITE);
            tv.setText("正在开锁");
            seekBar.setEnabled(false);
        } else {
            tv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing short of the end snaps back to 0 and shows the drag hint for 1.5 s, then
        // restores the original label text.
        if (seekBar.getProgress() != seekBar.getMax()) {
            // setProgress(0) fires onProgressChanged, which hides the label. For that reason
            // visibility is set back to VISIBLE only after the reset.
            seekBar.setProgress(0);
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.GRAY);
            tv.setText("请按住滑块，拖动到最右边");
            // Handler() binds to the calling thread's looper, which is the UI thread for touch
            // callbacks, so the text restore runs there after 1500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv.setText(tvText);
                }
            }, 1500);
        }
    }

    private void freeLock() {
    }

    private void route2layout() {
        Intent intent = new Intent(getActivity(), BoxLayoutActivity.class);
        intent.putExtra("layout", layout);
        intent.putExtra("cells", cells);
        intent.putExtra("termname", termname);
        getActivity().startActivity(intent);
    }

    //订阅 主线程执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvnet(ResponseModel res) {
        // Only responses with a non-zero retcode and funcid EE00-00 produce a toast; every other
        // response is ignored.
        if (res.getRetcode() != 0 && "EE00-00".equals(res.getFuncid()))
            ToastUtil.show(res.getErrmsg());
    }

    /**
     * Decodes the resource and scales it, with filtering, to dstWidth x dstHeight before wrapping
     * it. When the bitmap carries no density, the drawable gets the screen's display metrics, so
     * its intrinsic size is worked out against the screen density.
     */
    public BitmapDrawable getNewDrawable(Activity context, int restId, int dstWidth, int dstHeight) {
        Bitmap bitmapOrg = BitmapFactory.decodeResource(context.getResources(), restId);
        Bitmap bitmapDest = Bitmap.createScaledBitmap(bitmapOrg, dstWidth, dstHeight, true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapDest);
        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
            bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return bitmapDrawable;
    }
}
