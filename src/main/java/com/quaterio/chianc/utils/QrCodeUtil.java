package com.quaterio.chianc.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

	/**
	 * Encodes content as a black QR code of width x height on the given background colour, with
	 * the logo (when not null) drawn in the middle at a fifth of the width. Null when the content
	 * is empty or cannot be encoded.
	 */
	public static Bitmap createQrCode(String content, int width, int height, int backgroundColor, Bitmap logo) {
		if (StringUtils.isEmpty(content) || width <= 0 || height <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		// A logo covers the middle, so the code carries the highest error correction then.
		hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			LogUtil.logError("二维码生成失败：" + e.getMessage());
			return null;
		}
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : backgroundColor;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
			float scale = width / 5f / logo.getWidth();
			Canvas canvas = new Canvas(bitmap);
			canvas.save();
			canvas.scale(scale, scale, width / 2f, height / 2f);
			canvas.drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
			canvas.restore();
		}
		return bitmap;
	}
}
