package com.quaterio.chianc.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dietinternet.R;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * The scanner screen: reads one QR code from the camera and gives its text back to the screen
 * that started it, as the extra "code" with the result code 145 (0x91). Back or the close button
 * ends it without a result.
 */
public class CaptureActivity extends Activity implements QRCodeView.Delegate, View.OnClickListener {

	/** The result code of a scan; the callers ask with 144 (0x90) and read "code". */
	private static final int RESULT_SCANNED = 145;

	private ZXingView scanView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		scanView = (ZXingView) findViewById(R.id.capture_scan_view);
		scanView.setDelegate(this);
		findViewById(R.id.capture_close).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		scanView.startCamera();
		scanView.startSpot();
	}

	@Override
	protected void onStop() {
		scanView.stopCamera();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		scanView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		Intent data = new Intent();
		data.putExtra("code", result);
		setResult(RESULT_SCANNED, data);
		finish();
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		ToastUtil.show("打开相机出错");
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.capture_close) {
			finish();
		}
	}
}
