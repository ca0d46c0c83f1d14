/*
 * Stand-in for bga-qrcode 1.2.x's cn.bingoogolapple.qrcode.zxing.ZXingView (not served by any
 * registry here): the zxing flavour of QRCodeView; the camera's part is the host's (see
 * QRCodeView).
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
