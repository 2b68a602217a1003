package com.dorbetec.indramayu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Voucher;

import org.junit.Test;

import java.util.List;

import unnamed.OfferDao;
import unnamed.OfferSyncManager;
import unnamed.OutletDao;
import unnamed.RedeemManager;
import unnamed.ResultCallback;
import unnamed.VoucherSyncManager;

/** An offer's outlet file is downloaded and imported by the file sync job; the claim check then reads its outlets. */
public class OutletApiTest extends ApiTestBase {

    @Test
    public void outletFileIsImportedAndOutletCodesAreChecked() {
        signIn("fb-token-outlets");
        // the offer sync hands the offers' outlet files to the file sync (a worker at this SDK)
        await((ResultCallback<List<Offer>> cb) -> new OfferSyncManager(app).refreshOffers("GIFT", cb));
        String url = new OfferDao(app).findById(realId("OF-1001")).getOutletFileUrl();
        VoucherSyncManager vouchers = new VoucherSyncManager(app);
        waitFor(() -> vouchers.isOutletSaved(url));
        assertEquals(3, new OutletDao(app).getByGroupId(url).size());

        await((ResultCallback<Void> cb) -> new RedeemManager(app).submitRedeem(realId("OF-1001"), "P-1", cb));
        Voucher voucher = await(vouchers::syncVouchers).get(0);
        assertTrue(vouchers.isOutletAvailable(realId("OF-1001"), voucher.getRedeemCode(), "KOPI5678"));
        assertEquals("KS-IDM-02", vouchers.findOutlet(realId("OF-1001"), voucher.getRedeemCode(), "KOPI5678").getOutletId());
        assertFalse(vouchers.isOutletAvailable(realId("OF-1001"), voucher.getRedeemCode(), "KOPI0000"));
    }
}
