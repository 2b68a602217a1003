/*
 * Opens the voucher code screen through Navigator twice, once with the QR type and once with the
 * barcode type. For each, it checks the size of the drawn bitmap and the screen's requested
 * orientation. For the barcode it also checks the code text shown beside the strip, and then
 * checks that a tap on the layout finishes the screen. The image helper reads the bitmap back from
 * the ImageView's BitmapDrawable, so any other kind of drawable there fails the cast.
 */
package com.dorbetec.indramayu.vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.voucher.VoucherBarcodeActivity;

import org.junit.Test;

import unnamed.Navigator;

/** The full-screen code: a QR square in portrait or a CODE_128 strip with the code in landscape; a tap closes it. */
public class VoucherBarcodeTest extends VoucherTestBase {

    private Bitmap image(VoucherBarcodeActivity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_barcode)).getDrawable()).getBitmap();
    }

    @Test
    public void theCodeIsDrawnAsQrOrAsBarcode() {
        VoucherBarcodeActivity qr = open(VoucherBarcodeActivity.class,
                via(host -> Navigator.openVoucherBarcode(host, "RDM12345", "VOUCHER_TYPE_QRCODE")));
        assertEquals(500, image(qr).getWidth());
        assertEquals(500, image(qr).getHeight());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, qr.getRequestedOrientation());

        VoucherBarcodeActivity barcode = open(VoucherBarcodeActivity.class,
                via(host -> Navigator.openVoucherBarcode(host, "RDM12345", "VOUCHER_TYPE_BARCODE")));
        assertEquals(1000, image(barcode).getWidth());
        assertEquals(200, image(barcode).getHeight());
        assertEquals("RDM12345", ((TextView) barcode.findViewById(R.id.txt_voucher_code)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, barcode.getRequestedOrientation());

        // The whole barcode layout is the tap target, and isFinishing turns true as soon as
        // finish() has been called.
        tap(barcode, R.id.view_layout_barcode);
        assertTrue(barcode.isFinishing());
    }
}
