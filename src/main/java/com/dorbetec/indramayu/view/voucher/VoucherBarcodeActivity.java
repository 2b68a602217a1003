/*
 * Shows a voucher code full screen as a QR code or a Code 128 barcode, chosen by a type string
 * from the intent, with the window at full brightness. Tapping the layout closes the screen.
 */
package com.dorbetec.indramayu.view.voucher;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.ImageUtil;

/**
 * This activity purpose is to show barcode or qrcode of voucher.
 */

public class VoucherBarcodeActivity extends BaseActivity {

    @InjectView(R.id.view_layout_barcode)
    RelativeLayout mVoucherBarcodeLayout;
    @InjectView(R.id.img_barcode)
    ImageView mVoucherBarcodeImage;
    @InjectView(R.id.txt_voucher_code)
    TextView mVoucherBarcodeText;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_barcode);

        Intent getDataFromTab = getIntent();
        String voucherCode = getDataFromTab.getStringExtra("VOUCHER_CODE");
        String voucherCodeType = getDataFromTab.getStringExtra("bundle_voucher_barcode_type");
        showBarcode(voucherCode, voucherCodeType);

        // Max screen brightness
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // screenBrightness runs from 0 to 1, so 1 is full brightness, and it applies only to this
        // window.
        params.screenBrightness = 1;
        getWindow().setAttributes(params);

        mVoucherBarcodeLayout.setOnClickListener(this::onAutoTimeCancel);
    }

    private void onAutoTimeCancel(View v) {
        finish();
    }

    private void showBarcode(String voucherCode, String voucherCodeFormat) {
        try {
            // TextUtils.equals accepts null, so a missing or unknown type string matches neither
            // branch and leaves the image blank.
            if (TextUtils.equals(voucherCodeFormat,"VOUCHER_TYPE_QRCODE")) {
                // QR codes are square, so they are drawn 500 by 500 in portrait.
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Bitmap qrBitmap =
                    ImageUtil.encodeQrBitmap(this, BarcodeFormat.QR_CODE, voucherCode, 500, 500);
                mVoucherBarcodeImage.setImageBitmap(qrBitmap);
            } else if (TextUtils.equals(voucherCodeFormat,"VOUCHER_TYPE_BARCODE")) {
                // Linear barcodes are wide, so the screen turns to landscape and the image is
                // stretched to full width at a fixed height from resources, before a 1000 by 200
                // Code 128 bitmap is drawn.
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mVoucherBarcodeImage.setLayoutParams(
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.cpm_point4dp)));
                mVoucherBarcodeImage.invalidate();
                Bitmap barcodeBitmap =
                    ImageUtil.encodeQrBitmap(this, BarcodeFormat.CODE_128, voucherCode, 1000, 200);
                mVoucherBarcodeImage.setImageBitmap(barcodeBitmap);
                // Only the barcode branch prints the code under the image, spaced by one em
                // between letters.
                mVoucherBarcodeText.setText(voucherCode);
                mVoucherBarcodeText.setLetterSpacing(1f);
            }
        } catch (WriterException e) {
            // An encoding failure is only logged; the image stays empty and the screen stays open.
            e.printStackTrace();
        }
    }
}
