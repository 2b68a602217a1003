/*
 * Declares the app's REST endpoints for Retrofit 1, which turns each annotated method into an HTTP
 * request against the adapter's base URL, putting @Query values in the query string, @Path values
 * into the URL and @Body input in the request body. Most methods take a Callback and return void:
 * the call runs in the background and its result or error arrives through the callback. A few
 * return their result directly and block the calling thread until the response is parsed.
 * Responses are read into ApiResult or into ApiResponse wrappers typed by each endpoint's payload.
 */
package unnamed;

import com.dorbetec.indramayu.core.data.DeviceIdentifierId;
import com.dorbetec.indramayu.core.data.FirstNotification;
import com.dorbetec.indramayu.core.data.Gamification;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.RedeemData;
import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;
import com.dorbetec.indramayu.core.data.SessionData;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.core.net.response.AllCity;
import com.dorbetec.indramayu.core.net.response.AppStartUp;
import com.dorbetec.indramayu.core.net.response.CategoryList;
import com.dorbetec.indramayu.core.net.response.Configuration;
import com.dorbetec.indramayu.core.net.response.ECommerceClaimResponse;
import com.dorbetec.indramayu.core.net.response.InboxList;
import com.dorbetec.indramayu.core.net.response.LocationResponse;
import com.dorbetec.indramayu.core.net.response.OfferQuantity;
import com.dorbetec.indramayu.core.net.response.OfferUniqueList;
import com.dorbetec.indramayu.core.net.response.PartnerStatusResponse;
import com.dorbetec.indramayu.core.net.response.PaysgiftVoucherList;
import com.dorbetec.indramayu.core.net.response.TransactionDetailResponse;
import com.dorbetec.indramayu.core.net.response.TransactionList;
import com.dorbetec.indramayu.core.net.response.Version;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.EncodedPath;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

/**
 * Each path is joined to the base URL, and its 2.0 or 3.0 prefix is part of the path string, so an
 * endpoint's version is chosen per method and not by the base URL.
 */
public interface ApiService {

    @GET("/")
    @Headers("Content-Type: application/json")
    void getRoot(Callback<ApiResult> callback);

    /**
     * Posts the caller's TypedInput unchanged to the base URL; the caller builds the body, and the
     * header declares it JSON.
     */
    @POST("/")
    @Headers("Content-Type: application/json")
    void postRoot(@Body TypedInput body, Callback<ApiResult> callback);

    @GET("/2.0/auth/nonce.json")
    @Headers("Content-Type: application/json")
    void getNonce(Callback<ApiResponse<NonceResponse>> callback);

    /**
     * The three social logins differ only in path: each posts a caller-built JSON body and
     * receives a Profile, so the fields that body needs are settled between the caller and the
     * server, not here.
     */
    @POST("/2.0/auth/login_facebook.json")
    @Headers("Content-Type: application/json")
    void loginWithFacebook(@Body TypedInput jsonBody, Callback<ApiResponse<Profile>> callback);

    @POST("/2.0/auth/login_google.json")
    @Headers("Content-Type: application/json")
    void loginWithGoogle(@Body TypedInput jsonBody, Callback<ApiResponse<Profile>> callback);

    @POST("/2.0/auth/login_samsung_account.json")
    @Headers("Content-Type: application/json")
    void loginWithSamsungAccount(@Body TypedInput jsonBody, Callback<ApiResponse<Profile>> callback);

    @POST("/2.0/auth/app_integrity.json")
    @Headers("Content-Type: application/json")
    void checkAppIntegrity(@Body TypedInput jsonBody, Callback<ApiResponse<AppIntegrityResponse>> callback);

    @GET("/2.0/auth/logout.json")
    @Headers("Content-Type: application/json")
    void logout(Callback<ApiResult> callback);

    @GET("/2.0/ggi/all_city.json")
    @Headers("Content-Type: application/json")
    void getAllCities(Callback<ApiResponse<AllCity>> callback);

    /**
     * A null type is left out of the URL by Retrofit 1 rather than sent as an empty value.
     */
    @GET("/3.0/ggi/client_configuration.json")
    @Headers("Content-Type: application/json")
    void getClientConfiguration(@Query("type") String type, Callback<ApiResponse<Configuration>> callback);

    /**
     * appVersionCode is a primitive int, so it is always sent as its decimal value, e.g. 42 gives
     * appVersionCode=42; getVersion below takes the same pair but reads a Version payload.
     */
    @GET("/2.0/ggi/app_startup.json")
    @Headers("Content-Type: application/json")
    void getAppStartUp(@Query("appVersionCode") int appVersionCode, @Query("apkType") String apkType, Callback<ApiResponse<AppStartUp>> callback);

    @GET("/2.0/get_device.json")
    @Headers("Content-Type: application/json")
    void getDeviceIdentifier(Callback<ApiResponse<DeviceIdentifierId>> callback);

    @GET("/2.0/ggi/version.json")
    @Headers("Content-Type: application/json")
    void getVersion(@Query("appVersionCode") int appVersionCode, @Query("apkType") String apkType, Callback<ApiResponse<Version>> callback);

    @POST("/2.0/user/registered_email.json")
    @Headers("Content-Type: application/json")
    void checkRegisteredEmail(@Body TypedInput body, Callback<ApiResponse<EmailCheckResponse>> callback);

    @GET("/2.0/user/me.json")
    @Headers("Content-Type: application/json")
    void getProfile(Callback<ApiResponse<Profile>> callback);

    /**
     * Float query values keep only about seven significant digits, so a coordinate such as
     * 106.8271533 cannot be sent exactly.
     */
    @GET("/2.0/user/location.json")
    @Headers("Content-Type: application/json")
    void getLocation(@Query("longitude") float longitude, @Query("latitude") float latitude, Callback<ApiResponse<LocationResponse>> callback);

    @POST("/2.0/user/delete_user")
    @Headers("Content-Type: application/json")
    void deleteUser(Callback<ApiResult> callback);

    @PUT("/2.0/user/me.json")
    @Headers("Content-Type: application/json")
    void updateProfile(@Body TypedInput jsonBody, Callback<ApiResponse<Profile>> callback);

    /**
     * The avatar goes as the multipart part userAvatar, with no JSON Content-Type header, because
     * a multipart body sets its own content type with the part boundary.
     */
    @Multipart
    @POST("/2.0/user/update_avatar.json")
    void updateAvatar(@Part("userAvatar") TypedFile avatar, Callback<ApiResponse<Profile>> callback);

    /**
     * Returns ApiResult directly, so the request runs on the calling thread and blocks it; on
     * Android that must not be the main thread, and in Retrofit 1 a failure is thrown as a
     * RetrofitError instead of reaching a callback.
     */
    @Headers("Content-Type: application/json")
    @POST("/2.0/user/update_gcm.json")
    ApiResult updateGcm(@Body TypedInput jsonBody);

    @GET("/2.0/ggi/games.json")
    @Headers("Content-Type: application/json")
    void getGames(Callback<ApiResponse<GameList>> callback);

    /**
     * The log file and the report text travel as the parts logFile and report of one multipart
     * body.
     */
    @POST("/2.0/ggi/report_problem.json")
    @Multipart
    void reportProblem(@Part("logFile") TypedFile file, @Part("report") String report, Callback<ApiResult> callback);

    @GET("/3.0/ggi/dealsV2.json")
    @Headers("Content-Type: application/json")
    void getCategories(Callback<ApiResponse<CategoryList>> callback);

    /**
     * Offers come in an ItemsWrapper of Offer, the same shape getNextDaysOffers and
     * getSpecificOffers return.
     */
    @GET("/3.0/ggi/offer.json")
    @Headers("Content-Type: application/json")
    void getOffers(@Query("promoType") String promoType, Callback<ApiResponse<ItemsWrapper<Offer>>> callback);

    @GET("/3.0/ggi/vidio_package.json")
    @Headers("Content-Type: application/json")
    void getVidioPackages(Callback<ApiResponse<VideoPackageListResponse>> callback);

    @GET("/3.0/ggi/vidio_content.json")
    @Headers("Content-Type: application/json")
    void getVidioContents(Callback<ApiResponse<VideoContentListResponse>> callback);

    @POST("/2.0/ggi/offer/stamp_activity.json")
    @Headers("Content-Type: application/json")
    void stampActivity(@Body TypedInput body, Callback<ApiResponse<Gamification>> callback);

    @POST("/2.0/ggi/offer/merchant_rate.json")
    @Headers("Content-Type: application/json")
    ApiResult submitMerchantRate(@Body TypedInput jsonBody);

    @POST("/2.0/ggi/offer/nps_rate.json")
    @Headers("Content-Type: application/json")
    ApiResult submitNpsRate(@Body TypedInput jsonBody);

    /**
     * Blocks like updateGcm; the parsed ApiResponse is the return value itself, so a failed
     * request throws instead of returning.
     */
    @GET("/3.0/ggi/offer/nextdays.json")
    @Headers("Content-Type: application/json")
    ApiResponse<ItemsWrapper<Offer>> getNextDaysOffers();

    @POST("/3.0/ggi/offer/specific.json")
    @Headers("Content-Type: application/json")
    void getSpecificOffers(@Body TypedInput jsonBody, Callback<ApiResponse<ItemsWrapper<Offer>>> callback);

    /**
     * Vouchers come in a ListApiResponse holding a List<Voucher> directly, not in an ApiResponse
     * around an items wrapper.
     */
    @GET("/3.0/ggi/voucher.json")
    @Headers("Content-Type: application/json")
    void getVouchers(Callback<ListApiResponse<List<Voucher>>> callback);

    @GET("/3.0/ggi/paysgift_voucher.json")
    @Headers("Content-Type: application/json")
    void getPaysgiftVouchers(Callback<ApiResponse<PaysgiftVoucherList>> callback);

    /**
     * Claiming is synchronous and returns only an ApiResult, while redeemOffer below is
     * asynchronous and returns RedeemData, so the two need different threading at the call site.
     */
    @POST("/2.0/ggi/offer/claim.json")
    @Headers("Content-Type: application/json")
    ApiResult claimOffer(@Body TypedInput body);

    @POST("/2.0/ggi/offer/redeem.json")
    @Headers("Content-Type: application/json")
    void redeemOffer(@Body TypedInput body, Callback<ApiResponse<RedeemData>> callback);

    @POST("/2.0/ggi/offer/quantity.json")
    @Headers("Content-Type: application/json")
    void getOfferQuantity(@Body TypedInput jsonBody, Callback<ApiResponse<ItemsWrapper<OfferQuantity>>> callback);

    @POST("/2.0/ggi/offer/unique_code.json")
    @Headers("Content-Type: application/json")
    void getOfferUniqueCodes(@Body TypedInput body, Callback<ApiResponse<OfferUniqueList>> callback);

    /**
     * The id becomes part of the path, e.g. messageid 42 sends DELETE /2.0/user/inbox/42.json.
     */
    @DELETE("/2.0/user/inbox/{messageid}.json")
    @Headers("Content-Type: application/json")
    void deleteInboxMessage(@Path("messageid") long messageid, Callback<ApiResult> callback);

    @GET("/2.0/user/inbox.json")
    void getInbox(Callback<ApiResponse<InboxList>> callback);

    /**
     * The whole relative path comes from the caller and fills the single {path} segment. It is
     * inserted as given (@EncodedPath), so its "/" separators stay path separators.
     */
    @POST("/{path}")
    @Headers("Content-Type: application/json")
    void postEcommerceClaim(@EncodedPath("path") String path, @Body TypedInput body, Callback<ApiResponse<ECommerceClaimResponse>> callback);

    @POST("/3.0/ggi/provision.json")
    @Headers("Content-Type: application/json")
    void provision(@Body TypedInput body, Callback<ApiResponse<SessionData>> callback);

    @GET("/3.0/ggi/first_notification_template.json")
    @Headers("Content-Type: application/json")
    void getFirstNotificationTemplate(Callback<ApiResponse<FirstNotification>> callback);

    @POST("/3.0/ggi/partner_integration/request_bind.json")
    @Headers("Content-Type: application/json")
    void requestPartnerBind(@Body TypedInput body, Callback<ApiResult> callback);

    @POST("/3.0/ggi/partner_integration/request_unbind.json")
    @Headers("Content-Type: application/json")
    void requestPartnerUnbind(@Body TypedInput body, Callback<ApiResult> callback);

    /**
     * partnerId is a primitive long and is always sent, e.g. 7 gives partnerId=7.
     */
    @GET("/3.0/ggi/partner_integration/status.json")
    @Headers("Content-Type: application/json")
    void getPartnerStatus(@Query("partnerId") long partnerId, Callback<ApiResponse<PartnerStatusResponse>> callback);

    @POST("/3.0/ggi/first_fcm_registration.json")
    @Headers("Content-Type: application/json")
    void registerFirstFcm(@Body TypedInput body, Callback<ApiResult> callback);

    @GET("/3.0/ggi/partner_integration/all.json")
    @Headers("Content-Type: application/json")
    void getPartners(Callback<ApiResponse<PartnerList<Partner>>> callback);

    @GET("/3.0/ggi/samsung_protection_status.json")
    @Headers("Content-Type: application/json")
    void getSamsungProtectionStatus(Callback<ApiResponse<DeviceProtection>> callback);

    @GET("/3.0/ggi/samsung_care_plus_status.json")
    @Headers("Content-Type: application/json")
    void getSamsungCarePlusPolicies(Callback<ApiResponse<List<SamsungCarePlusPolicy>>> callback);

    /**
     * These digital product paths carry no .json suffix and no Content-Type header; a null orderId
     * is left out of the query.
     */
    @GET("/3.0/ggi/digital_product/transaction/detail")
    void getTransactionDetail(@Query("orderId") String orderId, Callback<ApiResponse<TransactionDetailResponse>> callback);

    @GET("/3.0/ggi/digital_product/transaction/list")
    void getTransactionList(Callback<ApiResponse<TransactionList>> callback);

    /**
     * The id travels in the URL as the orderId query parameter, e.g. cancel?orderId=A1.
     */
    @POST("/3.0/ggi/digital_product/cancel")
    void cancelDigitalProduct(@Query("orderId") String transactionId, Callback<ApiResult> callback);
}
