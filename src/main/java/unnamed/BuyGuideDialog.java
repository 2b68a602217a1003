package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * The "how to buy" guide of the Vidio packages on the home feed (BaseOfferListFragment's "learn
 * more" link under the packages row). Used as a chain: new BuyGuideDialog(a).attachTo(a)
 * .prepare().build().show(); prepare writes the steps, build makes the dialog, show opens it
 * while the host is still alive.
 */
public class BuyGuideDialog {

    private Activity activity;
    private String title;
    private String message;
    private AlertDialog dialog;

    public BuyGuideDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity that hosts the dialog; it replaces the one given to the constructor.
     */
    public BuyGuideDialog attachTo(Activity host) {
        this.activity = host;
        return this;
    }

    public BuyGuideDialog prepare() {
        title = "Cara Membeli Paket Vidio";
        message = "1. Pilih paket Vidio yang Anda inginkan.\n"
                + "2. Tekan tombol Beli lalu masuk dengan akun Anda.\n"
                + "3. Selesaikan pembayaran di halaman toko.\n"
                + "4. Kode voucher Vidio dikirim ke menu Transaksi; tukarkan di m.vidio.com/redeem.";
        return this;
    }

    public BuyGuideDialog build() {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Mengerti", (d, which) -> d.dismiss())
                .create();
        return this;
    }

    public void show() {
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
}
