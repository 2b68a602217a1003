/*
 * Keeps a local partner store in step with the server and lets callers read it. The sync, bind and
 * unbind methods first check connectivity, then call the remote API through createDefaultRequest
 * with an anonymous Retrofit callback. On success they write to partnerStore and report through
 * the ResultCallback. On failure they pass the error through mapHttpStatusError, so known server
 * codes reach the caller as partner-specific exceptions. getPartner and getPartners only query the
 * store, through executeAsync, and never touch the network.
 */
package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.core.net.response.PartnerStatusResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PartnerService extends ApiBase {
    /**
     * Shared by every callback below: partner notes from status, bind and unbind, and the full
     * list from syncPartners, are all written here.
     */
    private final PartnerRepository partnerStore;

    // Constructor
    public PartnerService(Context context) {
        super(context);
        this.partnerStore = new PartnerRepository(context);
    }

    /**
     * Asks the server for one partner's status, stores that string as the partner's note and
     * returns the same string to the caller.
     */
    public void syncPartnerStatus(final long partnerId, final ResultCallback<String> callback) {
        Logger2.log("sync third party status");

        // When checkConnected reports false, no request is sent and the method returns at once;
        // whatever the caller hears in that case comes from checkConnected, which receives the
        // callback.
        if (!checkConnected(callback)) return;

        createDefaultRequest().getPartnerStatus(partnerId, new Callback() {
            @Override
            public void success(Object o, Response response) {
                // Retrofit hands the body over as Object; the unchecked cast assumes
                // getPartnerStatus delivers an ApiResponse of PartnerStatusResponse.
                handleResponse((ApiResponse<PartnerStatusResponse>) o, response);
            }

            public void handleResponse(ApiResponse<PartnerStatusResponse> httpResultCommon, Response response) {
                Logger2.log("sync::Success sync partner status");

                // A missing envelope or data section counts as a failure here, unlike
                // syncPartners, which reports success with null in the same case.
                if (httpResultCommon == null || httpResultCommon.getData() == null) {
                    notifyFailure(callback, new LocalInvalidResponseException(appContext));
                    return;
                }

                // The status is stored before the caller is notified, so code reacting to the
                // callback can read the new note from the store.
                partnerStore.updateNote(partnerId, httpResultCommon.getData().getStatus());
                notifySuccess(callback, httpResultCommon.getData().getStatus());
            }

            @Override
            public void failure(RetrofitError error) {
                Logger2.log("sync::Failed sync partner status");

                // If mapHttpStatusError produced a BaseRetrofitException it goes to notifyFailure;
                // otherwise, including when it handed back the original error, the raw
                // RetrofitError goes to notifyError.
                Throwable throwable = mapHttpStatusError(error);
                if (throwable instanceof BaseRetrofitException) {
                    notifyFailure(callback, throwable);
                    return;
                }

                notifyError(callback, error);
            }
        });
    }

    public void syncPartners(final ResultCallback<List<Partner>> callback) {
        Logger2.log("sync third parties");

        if (!checkConnected(callback)) return;

        createDefaultRequest().getPartners(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((ApiResponse<PartnerList<Partner>>) o, response);
            }

            public void handleResponse(ApiResponse<PartnerList<Partner>> httpResultCommon, Response response) {
                Logger2.log("sync::Success sync partner");

                // Even after a successful response, a false result from checkInternetAccess
                // (called with a null callback) ends the sync with a LocalAutoTimeErrorException
                // passed straight to callback.onError, not through notifyFailure.
                if (!checkInternetAccess(null)) {
                    callback.onError(new LocalAutoTimeErrorException(appContext));
                    return;
                }

                // An empty response is reported as success with a null list, so callers must
                // accept null as well as a list.
                if (httpResultCommon == null || httpResultCommon.getData() == null) {
                    notifySuccess(callback, null);
                    return;
                }

                if (httpResultCommon.getData().getItems() != null) {
                    // Saving and reading back both run inside executeAsync's task; the caller
                    // receives whatever getAll returns after saveAll, not just the items that
                    // arrived in this response.
                    executeAsync(callback, new ValueSupplier() {
                        @Override
                        public Object call() {
                            return supplyPartners();
                        }

                        public List<Partner> supplyPartners() {
                            partnerStore.saveAll(httpResultCommon.getData().getItems());
                            return partnerStore.getAll();
                        }
                    });
                } else {
                    notifySuccess(callback, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger2.log("sync::Failed sync partner");

                Throwable throwable = mapHttpStatusError(error);
                if (throwable instanceof BaseRetrofitException) {
                    notifyFailure(callback, throwable);
                    return;
                }

                notifyError(callback, error);
            }
        });
    }

    /**
     * Reads only the local store; for an id that is not stored, the callback gets whatever
     * findById returns.
     */
    public void getPartner(final long partnerId, ResultCallback<Partner> callback) {
        executeAsync(callback, new ValueSupplier() {
            @Override
            public Object call() {
                return loadPartner();
            }

            public Partner loadPartner() {
                return partnerStore.findById(partnerId);
            }
        });
    }

    public void getPartners(ResultCallback<List<Partner>> callback) {
        executeAsync(callback, new ValueSupplier() {
            @Override
            public Object call() {
                return loadPartners();
            }

            public List<Partner> loadPartners() {
                return partnerStore.getAll();
            }
        });
    }

    public void bindPartner(final long partnerId, final ResultCallback<Void> callback) {
        if (!checkConnected(callback)) return;

        // The id is wrapped in a PartnerIdRequest and encoded by CipherUtils.toRemotePayload
        // before sending; unbindPartner builds its payload the same way.
        PartnerIdRequest partnerIdRequest = new PartnerIdRequest();
        partnerIdRequest.setPartnerId(partnerId);

        createDefaultRequest().requestPartnerBind(CipherUtils.toRemotePayload(partnerIdRequest), new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((ApiResult) o, response);
            }

            public void handleResponse(ApiResult httpResultCommon, Response response) {
                Logger2.log("retrofit::Success bind partner");

                // The success body is not inspected: any successful reply marks the partner's note
                // as PENDING locally.
                partnerStore.updateNote(partnerId, "PENDING");
                notifySuccess(callback, null);
            }

            @Override
            public void failure(RetrofitError error) {
                Logger2.log("retrofit::Failed bind partner");

                Throwable throwable = mapHttpStatusError(error);
                if (throwable instanceof BaseRetrofitException) {
                    notifyFailure(callback, throwable);
                    return;
                }

                notifyError(callback, error);
            }
        });
    }

    public void unbindPartner(final long partnerId, final ResultCallback<Void> callback) {
        if (!checkConnected(callback)) return;

        PartnerIdRequest partnerIdRequest = new PartnerIdRequest();
        partnerIdRequest.setPartnerId(partnerId);

        createDefaultRequest().requestPartnerUnbind(CipherUtils.toRemotePayload(partnerIdRequest), new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((ApiResult) o, response);
            }

            public void handleResponse(ApiResult httpResultCommon, Response response) {
                Logger2.log("retrofit::Success unbind partner");

                // Any successful reply marks the note as UNBIND, replacing whatever status was
                // stored before.
                partnerStore.updateNote(partnerId, "UNBIND");
                notifySuccess(callback, null);
            }

            @Override
            public void failure(RetrofitError error) {
                Logger2.log("retrofit::Failed unbind partner");

                Throwable throwable = mapHttpStatusError(error);
                if (throwable instanceof BaseRetrofitException) {
                    notifyFailure(callback, throwable);
                    return;
                }

                notifyError(callback, error);
            }
        });
    }

    /**
     * Reads the server error body through parseErrorBody and returns one partner-specific
     * exception for each of seven known codes, each wrapping the original error. A missing body or
     * any other code returns the RetrofitError itself. For example, a body with code 740009 yields
     * PartnerConflictPhoneNumberException.
     */
    private Throwable mapHttpStatusError(RetrofitError error) {
        ApiResult apiResult = parseErrorBody(error);
        if (apiResult == null) {
            return error;
        }

        int errorCode = apiResult.getCode();
        if (errorCode == 750001) {
            return new PartnerNotFoundException(error, appContext);
        }

        if (errorCode == 750002) {
            return new PartnerConnectionFailedException(error, appContext);
        }

        if (errorCode == 740010) {
            return new PartnerConflictSgiIdException(error, appContext);
        }

        if (errorCode == 740009) {
            return new PartnerConflictPhoneNumberException(error, appContext);
        }

        if (errorCode == 740008) {
            return new PartnerConflictEmailException(error, appContext);
        }

        if (errorCode == 740012) {
            return new PartnerBadRequestException(error, appContext);
        }

        if (errorCode == 740011) {
            return new PartnerInvalidUserException(error, appContext);
        }

        return error;
    }

}
