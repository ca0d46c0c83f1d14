/*
 * Stand-in for bga-qrcode's cn.bingoogolapple.qrcode.zxing.QRCodeEncoder (not served by any
 * registry here): only the members the app calls. Encodes with zxing core's QRCodeWriter using
 * HINTS (UTF-8, error correction H, margin 0 unless a caller changes them) and puts the logo,
 * if any, in the middle at a fifth of the side.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {

    public static final Map<EncodeHintType, Object> HINTS = new EnumMap<>(EncodeHintType.class);

    static {
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        HINTS.put(EncodeHintType.MARGIN, 0);
    }

    private QRCodeEncoder() {
    }

    /** A size x size QR code of content, or null when it cannot be encoded. */
    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor,
                                          int backgroundColor, Bitmap logo) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, HINTS);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return addLogo(bitmap, logo);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap addLogo(Bitmap qrCode, Bitmap logo) {
        if (logo == null || logo.getWidth() <= 0 || logo.getHeight() <= 0) {
            return qrCode;
        }
        int side = qrCode.getWidth() / 5;
        int left = (qrCode.getWidth() - side) / 2;
        int top = (qrCode.getHeight() - side) / 2;
        Canvas canvas = new Canvas(qrCode);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
        return qrCode;
    }
}
