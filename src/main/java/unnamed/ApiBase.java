package unnamed;

import android.content.Context;
import android.os.Build;

import com.dorbetec.indramayu.core.app.GGIApplication;
import com.dorbetec.indramayu.core.net.response.ECommerceClaimErrorResponse;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;

import retrofit.RequestInterceptor;
import retrofit.RetrofitError;

/**
 * Base for repositories: it builds Retrofit services and turns Retrofit failures into application
 * exceptions.
 */
public class ApiBase {
  /** The app context. */
  protected Context appContext;



  /**
   * Keeps only the application context, so a repository never holds an Activity alive.
   */
  protected ApiBase(Context context) {
    appContext = context.getApplicationContext();
  }

  /**
   * Creates REST request with default timeout.
   * 
   * @param context the context
   * @return Generated retrofit
   */
  public static ApiService createRequest(Context context) {
    // 120000 is the same timeout that createRequestForUrl and createInterceptedRequest hard-code.
    return createRequestWithTimeout(context, 120000L);
  }

  /**
   * Creates REST request with specific timeout.
   * 
   * @param context the context
   * @param requestTimeout the request timeout
   * @return Generated retrofit
   */
  public static ApiService createRequestWithTimeout(Context context, long requestTimeout) {
    return createAuthorizedRequest(context, requestTimeout, 0);
  }

  /**
   * Create authorized request for server. Server authorized request is request that you include
   * session id on each request.
   * 
   * @param context context
   * @param requestTimeout request timeout
   * @param typeNo type number, currently use for multiple app base url
   * @return ApiService interface proxy
   */
  public static ApiService createAuthorizedRequest(final Context context, long requestTimeout,
      int typeNo) {
    final Context appCtx = context.getApplicationContext();

    // The same timeout is passed for both timeout arguments. The cast below throws
    // ClassCastException if the application is not a GGIApplication.
    return ApiClientFactory.getInstance().createService(true, getBaseUrl(context, typeNo),
        requestTimeout, requestTimeout, new RequestInterceptor() {
          @Override
          public void intercept(RequestFacade request) {
            // Read on every request, so a session saved after the service was built is still sent.
            String sessionId = AppPreferences.getInstance(appCtx).getSession().getSessionId();

            // A fresh currentTimeMillis value on each request.
            request.addQueryParam("t",
                String.valueOf(System.currentTimeMillis()));
            // A missing session is sent as an empty string, in both the query and the header.
            request.addQueryParam("s",
                sessionId == null ? "" : sessionId);
            request.addQueryParam("versionCode",
                String.valueOf(DeviceInfo2.getVersionCode(appCtx)));
            request.addQueryParam("m", Build.MANUFACTURER);
            request.addQueryParam("d", Build.MODEL);
            request.addHeader("SessionId",
                sessionId == null ? "" : sessionId);
          }
        }, ((GGIApplication) context.getApplicationContext()).getLogLevel(), typeNo);
  }

  /**
   * Create non authorized request service. Non authorized request is request that without session
   * id for authorization
   * 
   * @param context current context
   * @param urlEndpoint endpoint to create the request. The url endpoint must already fill with
   *        parameters
   * @return the API service interface
   */
  public static ApiService createRequestForUrl(Context context, String urlEndpoint) {
    // Passes false and no interceptor, so none of the session parameters added in
    // createAuthorizedRequest are attached.
    return ApiClientFactory.getInstance().createService(false, urlEndpoint,
        120000L, 120000L, null,
        ((GGIApplication) context.getApplicationContext()).getLogLevel(),
        0);
  }

  /**
   * Creates request service with specific endpoint and interceptor.
   * 
   * @param context the current context.
   * @param urlEndpoint the endpoint to create the service.
   * @param requestInterceptor the custom interceptor to add or remove commons request parameter
   * @return the API service interface
   */
  public static ApiService createInterceptedRequest(Context context, String urlEndpoint,
      RequestInterceptor requestInterceptor) {
    return ApiClientFactory.getInstance().createService(true, urlEndpoint,
        120000L, 120000L, requestInterceptor,
        ((GGIApplication) context.getApplicationContext()).getLogLevel(),
        0);
  }

  /**
   * Get base url according to url number passed by user. Please make sure that each multiple url
   * value is added in GGI application
   * 
   * @param context Current context
   * @param typeNo type number from app config
   * @return base url endpoint for the current server
   */
  public static String getBaseUrl(Context context, int typeNo) {
    Context appContext = context.getApplicationContext();

    if (appContext instanceof GGIApplication) {
      // Only typeNo 0 resolves to a URL; any other value throws IllegalStateException.
      switch (typeNo) {

        case 0:
          return ((GGIApplication) appContext).getApiBaseUrl();
        default:
          throw new IllegalStateException("Application must be extended from "
              + GGIApplication.class.getName());
      }

    } else {
      throw new IllegalStateException("Application must be extended from "
          + GGIApplication.class.getName());
    }
  }

  /**
   * Maps a retrofit error to the matching application error.
   * 
   * @param error error exception.
   * @return the throwable for error thrown
   */
  protected Throwable mapError(RetrofitError error) {
    Throwable mappedError = error;

    // Logging never throws, so it can run before mapping.
    logErrorBody(error);

    // Status mapping wins over the connectivity check. Only when it yields nothing is the device's
    // connection checked. Otherwise the original RetrofitError is returned.
    RuntimeException error1 = mapHttpStatusError(error);
    if (error1 != null) {
      return error1;
    }

    if (!ConnectivityUtil.isConnected(getAppContext())) {
      mappedError = new LocalNetworkErrorException(appContext);
    }

    return mappedError;
  }

  private RuntimeException mapHttpStatusError(RetrofitError error) {
    if (error != null && error.getResponse() != null) {
      int status = error.getResponse().getStatus();

      // Covers statuses 401 through 403. The client is reset before the body is parsed, whatever
      // the outcome.
      if (status >= HttpURLConnection.HTTP_UNAUTHORIZED
          && status <= HttpURLConnection.HTTP_FORBIDDEN) {
        // Refresh request client
        resetRequestClient();

        ApiResult errorBody = parseErrorBody(error);
        // An unparsable body in this range falls through to null, so mapError decides by
        // connectivity alone.
        if (errorBody != null) {
          if (errorBody.getCode() == 200010) {
            return new ServerSessionExpiredException(error, appContext);
          } else {
            // Only non-200010 codes wipe local user data; an expired session keeps it.
            clearUserData();
            EventBus.getDefault().post(new UnauthorizedEvent(error.getUrl()));
            return new ServerInvalidSessionException(error, appContext);
          }// end of if else
        }// end of if other cases

      } else if (status == 413) {
        return new PayloadTooLargeException(error, appContext);
      } else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
        return new HttpNotFoundException(error, appContext);
      } else if (status == HttpURLConnection.HTTP_CONFLICT) {
        return new ConflictException(error, appContext);
      } else if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
        return new BadRequestException(error, appContext);
      } else if (status >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
        return new ServerMaintenanceException(error, appContext);
      }
    }

    return null;
  }

  protected RuntimeException mapBusinessError(RetrofitError error) {
    ApiResult errorBody = parseErrorBody(error);
    // Codes are checked in this order. An unparsable body or an unknown code returns the
    // RetrofitError itself. Each match records one instance to analytics and returns a separate
    // new one.
    if ((errorBody != null && errorBody.getCode() == 200017)) {

      AnalyticsTracker.recordErrorMessage(new FraudUserBlockedException(error, appContext),
          "Account has been Blocked");
      return new FraudUserBlockedException(error, appContext);
    } else if (errorBody != null
        && errorBody.getCode() == 200015) {

      AnalyticsTracker.recordErrorMessage(new ServerUserBlockedException(error, appContext),
          "Account has been Blocked");
      return new ServerUserBlockedException(error, appContext);
    } else if (errorBody != null
        && errorBody.getCode() == 200011) {
      AnalyticsTracker.recordErrorMessage(new ServerUserInUseException(error, appContext),
          "Account has been used");
      return new ServerUserInUseException(error, appContext);
    } else if (errorBody != null
        && errorBody.getCode() == 200016) {
      AnalyticsTracker.recordErrorMessage(new LoginInvalidEmailException(error, appContext),
          "Invalid Email");
      return new LoginInvalidEmailException(error, appContext);
    } else if (errorBody != null && errorBody.getCode() == 200018) {
      AnalyticsTracker.recordError(new FraudLuhnViolatedException(error, appContext), "4447");
      return new FraudLuhnViolatedException(error, appContext);
    } else if (errorBody != null && errorBody.getCode() == 200014) {
      AnalyticsTracker.recordError(new FraudImeiCheckInvalidException(error, appContext), "4449");
      return new FraudImeiCheckInvalidException(error, appContext);
    } else if (errorBody != null && errorBody.getCode() == 200020) {
      AnalyticsTracker.recordError(new FraudUnauthorizedException(error, appContext), "4446");
      return new FraudUnauthorizedException(error, appContext);
    } else if (errorBody != null && errorBody.getCode() == 200022) {
      AnalyticsTracker.recordError(new DeviceInvalidMultipleIdentifierException(error, appContext), "4461");
      return new DeviceInvalidMultipleIdentifierException(error, appContext);
    } else if (errorBody != null && errorBody.getCode() == 200023) {
      AnalyticsTracker.recordError(new DeviceInvalidMismatchIdentifierException(error, appContext), "4462");
      return new DeviceInvalidMismatchIdentifierException(error, appContext);
    } else if (errorBody != null && errorBody.getCode() == 200099) {
      AnalyticsTracker.recordError(new FraudAccountLockedException(error, appContext), "4449");
      return new FraudAccountLockedException(error, appContext);
    } else {
      return error;
    }
  }

  protected <T> void notifySuccess(ResultCallback<T> resultCallback, T data) {
    // A null callback is silently skipped.
    if (resultCallback != null) {
      resultCallback.onSuccess(data);
    }
  }

  protected <T> void notifyFailure(ResultCallback<T> resultCallback, Throwable error) {
    if (resultCallback != null) {
      resultCallback.onError(error);
    }
  }

  protected ECommerceClaimErrorResponse parseErrorResponse(RetrofitError error) {
    try {
      Logger2.log("retrofit::E-Commerce API - ERROR");

      // Returns null when there is no response, when the data is absent, or when parsing throws.
      if (error.getResponse() != null) {
        Type cls =
            new TypeReference<ApiResponse<ECommerceClaimErrorResponse>>() {}.getType();

        ApiResponse<ECommerceClaimErrorResponse> response = (ApiResponse<ECommerceClaimErrorResponse>) error.getBodyAs(cls);
        if (response != null && response.getData() != null) {
          return response.getData();
        }
      }
    } catch (Exception e) {
      Logger2.logError(e, null);
    }

    return null;
  }

  protected void logErrorBody(RetrofitError error) {
    try {
      Logger2.log("retrofit::API - ERROR");

      Object errorResponse = error.getBody();
      if (errorResponse != null) {

        Logger2.log(errorResponse.toString());

        // The body must be JSON with a string "data" field. Anything else only logs an exception,
        // and the decrypted text is used solely for the log.
        String encryptResult =
            new JSONObject(errorResponse.toString())
                .getString("data");
        String decryptResult = CipherUtils.decrypt(encryptResult, true);
        Logger2.log("retrofit::data: " + decryptResult);
      }
    } catch (Exception e) {
      Logger2.logError(e, null);
    }
  }

  protected <T> void notifyError(ResultCallback<T> resultCallback, RetrofitError error) {
    notifyFailure(resultCallback, mapError(error));
  }

  protected <T> void executeAsync(final ResultCallback<T> callback, final ValueSupplier<T> dataProvider) {
    // Only the automatic-time setting is checked, not connectivity. A null listener keeps the
    // check from calling back, so failure is reported just once.
    if (!checkInternetAccess((ResultCallback) null)) {
      notifyFailure(callback, new LocalAutoTimeErrorException(appContext));
    } else {
      AsyncTaskRunner.runAsync(dataProvider,
              //On success
              new Converter() {
                @Override
                public Object apply(Object data) {
                  return handle((T) data);
                }

                public Void handle(T data) {
                  notifySuccess(callback, data);
                  return null;
                }
              },
              //On Error
              new Converter() {
                @Override
                public Object apply(Object failure) {
                  return handle((Throwable) failure);
                }

                public Void handle(Throwable failure) {
                  // The original failure is discarded; callers always see
                  // LocalNetworkFailureException.
                  notifyFailure(callback, new LocalNetworkFailureException(appContext));
                  return null;
                }
              }
      );
    }
  }

  protected <T> boolean checkConnected(ResultCallback<T> listener) {
    // Connectivity first, then automatic time. The listener gets at most one error, and false is
    // returned on the first failed check.
    if (!ConnectivityUtil.isConnected(getAppContext())) {
      if (listener != null) {
        listener.onError(new LocalNetworkErrorException(appContext));
      }

      return false;
    }

    return checkInternetAccess(listener);
  }

  protected <T> boolean checkInternetAccess(ResultCallback<T> listener) {
    // check if auto time match
    if (!DeviceInfo2.isAutoTimeEnabled(getAppContext())) {
      if (listener != null) {
        listener.onError(new LocalAutoTimeErrorException(appContext));
      }

      return false;
    }

    return true;
  }

  protected <T> boolean checkSessionValid(ResultCallback<T> listener) {
    AppSyncManager appSyncManager = new AppSyncManager(getAppContext());
    // A false result from AppSyncManager's resetRequestClient reports
    // LocalSessionUnavailableException.
    if (!appSyncManager.resetRequestClient()) {
      if (listener != null) {
        listener.onError(new LocalSessionUnavailableException(appContext));
      }

      return false;
    }

    return true;
  }

  /**
   * Creates the default request with specific timeout according to current context.
   * 
   * @return the api service interface
   */
  public ApiService createDefaultRequestWithTimeout(long timeout) {
    return createRequestWithTimeout(getAppContext(), timeout);
  }

  /**
   * Creates the default request according to current context.
   * 
   * @return the api service interface
   */
  protected ApiService createDefaultRequest() {
    return createRequest(getAppContext());
  }

  /**
   * To parse the API error failure object.
   * 
   * @param error the retrofit error response type, contain error response returned by API
   * @return result object for parsing Object
   */
  protected ApiResult parseErrorBody(RetrofitError error) {
    return parseBodyAs(error, ApiResult.class);
  }

  /**
   * Parse response body as a class type mention.
   * 
   * @param error the retrofit error response type
   * @param resultType class type for body response
   * @param <T> generic type class
   * @return result object for parsing Object
   */
  protected <T extends ApiResult> T parseBodyAs(RetrofitError error, Class<T> resultType) {
    T result = null;

    // A null error or a RuntimeException while parsing both yield null.
    if (error != null) {
      try {
        result = (T) error.getBodyAs(resultType);
      } catch (RuntimeException ignored) {
      }
    }

    return result;
  }

  /**
   * Reset current user data, keeping the privacy valid date. Useful
   * when getting error invalid user.
   */
  protected void clearUserData() {
    AppPreferences appPreferences = AppPreferences.getInstance(getAppContext());
    // Read before clearAllPreferences, which would otherwise erase it, and restored as the last
    // step.
    String validDate = appPreferences.getValidDatePrivacy();

    // Clear user repository
    (new OfferDao(getAppContext())).deleteAll();
    (new GeolocationDao(getAppContext())).deleteAll();
    (new ProductRepository(getAppContext())).deleteAll();
    (new VoucherDao(getAppContext())).deleteAll();
    (new OutletDao(getAppContext())).deleteAll();
    (new InboxDao(getAppContext())).deleteAll();
    (new BannerDao(getAppContext())).deleteAll();
    (new GamificationDao(getAppContext())).deleteAll();
    (new OfferCityDao(getAppContext())).deleteAll();
    (new GameDao(getAppContext())).deleteAll();
    (new TemplateAttributeRepository(getAppContext())).deleteAll();
    (new SamsungCarePlusPolicyRepository(getAppContext())).deleteAll();
    (new DealsCategoryDao(getAppContext())).deleteAll();
    (new PaysgiftVoucherRepository(getAppContext())).deleteAll();
    (new VidioContentRepository(getAppContext())).deleteAll();
    (new VidioPackageRepository(getAppContext())).deleteAll();

    // Clear Shared Prefs
    appPreferences.clearAllPreferences();

    // Make sure TNC and Walkthrough not shown in the next
    appPreferences.saveTncFinish(true);
    // These flags are written after the clear so they survive it.
    appPreferences.saveWalkthroughFinish(true);
    appPreferences.saveOpeningTutorialFinished(true);

    appPreferences.saveValidDatePrivacy(validDate);
  }

  /**
   * Reset request client.
   */
  private void resetRequestClient() {
    ApiClientFactory.getInstance().reset();
  }

  public Context getAppContext() {
    return appContext;
  }
}
