/*
 * Syncs gift vouchers from the server into a local PaysgiftVoucherRepository and serves them from
 * there, either through callbacks or as an RxJava Observable. syncVouchers stores the server list
 * when one is present, saves the partner id that comes with it, and replies with a copy of the
 * whole store. When the reply has no voucher list, it falls back to getVouchers, which returns the
 * stored vouchers unchanged. observeVouchers wraps syncVouchers, so each subscription starts a new
 * sync.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

import android.content.Context;

import com.dorbetec.indramayu.core.data.PaysgiftVoucher;
import com.dorbetec.indramayu.core.net.response.PaysgiftVoucherList;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VoucherService extends ApiBase {
    private PaysgiftVoucherRepository voucherStore;

    public VoucherService(Context context) {
        super(context);
        voucherStore = new PaysgiftVoucherRepository(getAppContext());
    }

    public void syncVouchers(final ResultCallback<List<PaysgiftVoucher>> callback) {
        if (!checkConnected(callback)) return;

        createDefaultRequest().getPaysgiftVouchers(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((ApiResponse<PaysgiftVoucherList>) o, response);
            }

            public void handleResponse(final ApiResponse<PaysgiftVoucherList> httpResultCommon, Response response) {
                if (httpResultCommon == null || httpResultCommon.getData() == null || httpResultCommon.getData().getPaysgiftVouchers() == null) {
                    // No data in the response: answer with the vouchers already stored.
                    getVouchers(callback);
                    return;
                }

                executeAsync(callback, new ValueSupplier() {
                    @Override
                    public Object call() {
                        return loadVouchers();
                    }

                    public List<PaysgiftVoucher> loadVouchers() {
                        PaysgiftVoucherList paysgiftVoucherList = httpResultCommon.getData();
                        // The partner id and the vouchers are both written inside executeAsync's
                        // task, before the list is read back.
                        AppPreferences.getInstance(getAppContext()).savePartnerIdPaysgift(paysgiftVoucherList.getPartnerId());

                        voucherStore.saveAll(paysgiftVoucherList.getPaysgiftVouchers());
                        // Copies getAll into a new ArrayList, so the caller gets its own list
                        // rather than the collection the repository returned.
                        List<PaysgiftVoucher> paysgiftVouchers = new ArrayList<>();
                        for (PaysgiftVoucher voucher : voucherStore.getAll()) {
                            paysgiftVouchers.add(voucher);
                        }

                        return paysgiftVouchers;
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                // Network errors go to notifyFailure with no mapping and no fallback to the stored
                // vouchers.
                notifyFailure(callback, (Throwable) error);
            }
        });
    }

    public void getVouchers(ResultCallback<List<PaysgiftVoucher>> callback) {
        executeAsync(callback, new ValueSupplier() {
            @Override
            public Object call() {
                return loadVouchers();
            }

            public List<PaysgiftVoucher> loadVouchers() {
                List<PaysgiftVoucher> paysgiftVouchers = new ArrayList<>();
                for (PaysgiftVoucher paysgiftVoucher : voucherStore.getAll()) {
                    paysgiftVouchers.add(paysgiftVoucher);
                }

                return paysgiftVouchers;
            }
        });
    }

    public void getVoucher(final long voucherId, ResultCallback<PaysgiftVoucher> callback) {
        executeAsync(callback, new ValueSupplier() {
            @Override
            public Object call() {
                return loadVoucher();
            }

            public PaysgiftVoucher loadVoucher() {
                return voucherStore.findById(voucherId);
            }
        });
    }

    /**
     * Returns on the caller's thread, unlike the other readers, which go through executeAsync.
     */
    public PaysgiftVoucher getFirstVoucher() {
        return voucherStore.findFirst();
    }

    // Emits the synced voucher list once, then completes.
    public Observable<List<PaysgiftVoucher>> observeVouchers() {
        // Nothing runs until subscription; each subscriber triggers its own syncVouchers call and
        // receives either one list followed by completion, or an error.
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(final Subscriber<? super List<PaysgiftVoucher>> subscriber) {
                syncVouchers(new ResultCallback<List<PaysgiftVoucher>>() {
                    @Override
                    public void onSuccess(List<PaysgiftVoucher> list) {
                        subscriber.onNext(list);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }
                });
            }
        });
    }

}
