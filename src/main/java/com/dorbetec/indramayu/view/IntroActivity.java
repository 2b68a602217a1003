/*
 * Runs the pre-login intro screen. onCreate sends a user who already has a profile straight on;
 * otherwise it builds the intro pager and login links, checks auto time, root and network, and
 * validates the app session. Each login tap opens one shared captcha dialog, and the dialog's tag
 * (email, Facebook or Google) decides in onCaptchaResult which flow starts. When the request
 * client is not ready, the chosen provider is recorded and validateSession runs again, and
 * resumePendingLogin continues that login later. Facebook tokens and Google profile results both
 * end in FeedbackService login calls, whose callbacks reach navigateAfterLogin or showLoginError
 * through the public static bridge methods.
 */
package com.dorbetec.indramayu.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookAuthorizationException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.AppUpdate;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.model.UIIndicatorModel;
import com.dorbetec.indramayu.view.dialog.CaptchaDialogFragment;
import com.dorbetec.indramayu.view.ui.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnalyticsTracker;
import unnamed.AppSyncManager;
import unnamed.AppUtils;
import unnamed.BaseRetrofitException;
import unnamed.ConnectivityUtil;
import unnamed.DeviceInfo2;
import unnamed.DeviceUtils;
import unnamed.AuthTokenCallback;
import unnamed.CaptchaListener;
import unnamed.CredentialsCallback;
import unnamed.DateFormatter;
import unnamed.DeviceChecker;
import unnamed.DialogCancelListener;
import unnamed.DialogHelper;
import unnamed.EmailDialog;
import unnamed.FacebookStatusCallback;
import unnamed.FeedbackService;
import unnamed.FontUtils;
import unnamed.GoogleApiClient;
import unnamed.GoogleApiClientBuilder;
import unnamed.GoogleServices;
import unnamed.IntroPagerAdapter;
import unnamed.LoadProfileTask;
import unnamed.Logger;
import unnamed.NetworkErrorCallback;
import unnamed.PageIndicator;
import unnamed.PlayStoreClickListener;
import unnamed.PreferenceStore;
import unnamed.RootCheckCallback;
import unnamed.ServerTokenCallback;
import unnamed.SessionLoadCallback;
import unnamed.Tracker;
import unnamed.ToastHelper;
import unnamed.TimeSettingNegativeListener;
import unnamed.TimeSettingPositiveListener;

/**
 * Implements the click, captcha, Facebook request and Google connection callbacks itself, so this
 * one instance is registered with each of them.
 */
public class IntroActivity extends FragmentActivity implements View.OnClickListener, CaptchaListener, Request.Callback, ConnectionCallbacks, OnConnectionFailedListener {
	
	/**
	 * Set to this in onCreate and passed to Tracker and loginWithFacebook.
	 */
	private FragmentActivity hostActivity;
	/**
	 * These three flags are static, so every instance in the process shares them and their values
	 * outlive a single screen; onCreate resets them, and onRestoreInstanceState then puts back the
	 * two login flags.
	 */
	private static boolean facebookLogin = false;
	private static boolean googleLogin = false;
	private static boolean loginInProgress = false;
	private AppSyncManager sessionManager;
	private FeedbackService profileManager;
	private DeviceChecker deviceChecker;
	IntroPagerAdapter pagerAdapter;
	ViewPager viewPager;
	PageIndicator pageIndicator;
	ImageView facebookLogo;
	ImageView googleLogo;
	ProgressBar progressBar;
	ProgressDialog progressDialog;
	
	private GoogleApiClient googleApiClient;
	/**
	 * Set by startGoogleLogin and cleared when the client connects or a resolution is cancelled;
	 * onConnectionFailed starts a resolution only while it is true.
	 */
	private boolean pendingGoogleSignIn;
	/**
	 * Last failure kept by onConnectionFailed and read by resolveGoogleError.
	 */
	private ConnectionResult connectionResult;
	/**
	 * True while a resolution activity started with request code 0 is open, so failures that
	 * arrive meanwhile do not replace connectionResult; it is cleared in onActivityResult or when
	 * starting the resolution throws.
	 */
	private boolean isResolvingError;
	private String googleClientId;
	private UiLifecycleHelper uiLifecycleHelper;
	private Session.StatusCallback statusCallback;
	private final String tokenPrefix = "oauth2:server:client_id:";
	private final String tokenSuffix = ":api_scope:https://www.googleapis.com/auth/plus.login";
	private final String appActions = "http://schemas.google.com/AddActivity http://schemas.google.com/BuyActivity";
	/**
	 * Elapsed-realtime stamp of the last handled click; starting at 0 lets the first click through
	 * once the device has been up more than 3 seconds.
	 */
	private long lastClickTime = 0;
	/**
	 * Reused for every cancellation, so a "google_plus_exception" entry written once stays in this
	 * map.
	 */
	private HashMap<String, String> loginResult = new HashMap<String, String>();
	private Map<String, String> loginExceptions = new HashMap<String, String>();

	/**
	 * Record which provider waits for validateSession to finish, so resumePendingLogin can start
	 * it; setting one clears the other.
	 */
	private boolean pendingFacebookLogin = false;
	private boolean pendingGoogleLogin = false;
	/**
	 * Incremented each time a captcha-passed login has to wait for the session.
	 */
	private int loginAttempts = 0;
	/**
	 * One dialog instance serves all three login kinds; the tag it is shown with tells
	 * onCaptchaResult which kind passed.
	 */
	private CaptchaDialogFragment captchaDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = this;
		sessionManager = new AppSyncManager(this);
		profileManager = new FeedbackService(this);
		deviceChecker = new DeviceChecker(this);
		// The static flags outlive earlier instances, so each new screen starts with no login
		// chosen.
		googleLogin = false;
		facebookLogin = false;
		loginInProgress = false;
		// If a profile exists this calls finish(), but onCreate still runs to the end, because
		// finishing only takes effect after this method returns.
		redirectIfLoggedIn();
		getActionBar().hide();
		setContentView(R.layout.activity_intro);


		// Both the Google client and the Facebook lifecycle helper must exist before onResume,
		// onPause and onActivityResult, which use them without null checks.
		initGoogleClient();
		initUiLifecycle(savedInstanceState);
		getSharedPreferences("com.example.jdoe.poc_ui_ggi", Context.MODE_PRIVATE).edit().putInt("test", 0).apply();

		initViews();
		validateSession();

		// Must run before any click can arrive, because onClick calls show on captchaDialog
		// without a null check.
		restoreCaptchaDialog(savedInstanceState);

		//root and time manipulation validation
		if(!DeviceInfo2.isAutoTimeEnabled(this)){
			DialogHelper.showDialog(this, getString(R.string.app_name), getString(R.string.autotime_not_enable_notification));
		}
		if(DeviceUtils.isRooted(this)){
			DialogHelper.showDialog(this, getString(R.string.app_name), getString(R.string.message_unauthorized_device_root));
		}
		
		// An intent carrying UNAUTHORIZED=true just closes the screen; when the key is present but
		// false nothing happens, and the network check runs only when the key is absent.
		if(getIntent()!=null && getIntent().getExtras()!=null
				&& getIntent().getExtras().containsKey("UNAUTHORIZED")){
			boolean value = getIntent().getBooleanExtra("UNAUTHORIZED", false);
			if(value){
				finish();
			}
		}else{
			checkAccessAllowed();
		}
		
		
	}

	/**
	 * After recreation the fragment manager may still hold the captcha dialog under one of three
	 * tags; reusing it wires that dialog to this new activity. The tags are tried in the order
	 * email, Facebook, Google, and the first match wins.
	 */
	private void restoreCaptchaDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (getSupportFragmentManager().findFragmentByTag("TAG_CAPTCHA_DIALOG_EMAIL") != null)
				captchaDialog = (CaptchaDialogFragment)getSupportFragmentManager().findFragmentByTag("TAG_CAPTCHA_DIALOG_EMAIL");
			else if (getSupportFragmentManager().findFragmentByTag("TAG_CAPTCHA_DIALOG_FACEBOOK") != null)
				captchaDialog = (CaptchaDialogFragment)getSupportFragmentManager().findFragmentByTag("TAG_CAPTCHA_DIALOG_FACEBOOK");
			else if (getSupportFragmentManager().findFragmentByTag("TAG_CAPTCHA_DIALOG_GPLUS") != null)
				captchaDialog = (CaptchaDialogFragment)getSupportFragmentManager().findFragmentByTag("TAG_CAPTCHA_DIALOG_GPLUS");
		}

		if (captchaDialog == null)
			captchaDialog = new CaptchaDialogFragment();

		// Done for both a reused and a new dialog, so results always reach this instance.
		captchaDialog.setCallback(this);
	}

	/**
	 * Checks the device, then loads session data or the auth token;
	 * shows an error if the device is not allowed
	 */
	public void validateSession() {
		//check if root
		if (deviceChecker.isDeviceAllowed()) {
			// The same resetRequestClient check gates the captcha and Facebook flows: only when it
			// returns true does a login go ahead at once.
			if (!sessionManager.resetRequestClient()) {
				loadSessionData();
			} else {
				loadAuthToken();
			}
		} else {
			DialogHelper.showDialog(this, this.getString(R.string.app_name),
					this.getString(R.string.message_unauthorized_device_root),
					R.string.tutorial_close_button, false,
						new RootCheckCallback(this));
		}
	}
	
	/**
	 * Returns true only when the network is valid; onCreate ignores the returned value and relies
	 * on the dialog it shows.
	 */
	public boolean checkAccessAllowed(){
		boolean isAllowed = false;
		if(!deviceChecker.isNetworkValid()){
			DialogHelper.showDialog(this, this.getString(R.string.app_name),
					deviceChecker.getErrorMessage(),
					R.string.tutorial_close_button, false, new NetworkErrorCallback(this));
		}else{
			isAllowed = true;
		}
		return isAllowed;
	}

	/** Activity Lifecycle events */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(getApplicationContext());
		// The gender is sent only when a date of birth is stored, and any value other than "male"
		// (case ignored) is sent as 0.
		Profile currentProfile = profileManager.getProfile();
		if (!TextUtils.isEmpty(currentProfile.getDateOfBirth())) {
			if (currentProfile.getGender().equalsIgnoreCase("male")) {
				FlurryAgent.setGender((byte) 1);
			} else {
				FlurryAgent.setGender((byte) 0);
			}

			// The stored birth date must follow the dd/MM/yyyy pattern, for example "05/11/1990".
			FlurryAgent.setAge(DateFormatter.ageInYears(currentProfile.getDateOfBirth(), "dd/MM/yyyy"));
		}
		AnalyticsTracker.startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends both analytics sessions, so each stop pairs with the starts made in onStart.
		FlurryAgent.onEndSession(getApplicationContext());
		AnalyticsTracker.endSession(this);
	}

	/**
	 * Chooses the same destinations as navigateAfterLogin, but sets no after_login extra and no
	 * AFTER_USER_LOGIN preference.
	 */
	private void redirectIfLoggedIn() {
		if (profileManager.hasProfile()) {
			if (profileManager.needsProfileEdit()) {
				Intent profileEdit = new Intent(this, EditProfileActivity.class);
				profileEdit.putExtra("EDIT_PROFILE", "EDIT");
				profileEdit.putExtra("NO_PRIVELEGE", true);
				profileEdit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(profileEdit);
			} else {
				startActivity(new Intent(this, ItemListActivity.class));
			}
			finish();
		}
	}

	/** Initializing login dialog */
	private void initLoadingDialog() {
		// progressBar must be assigned here, before hideLoadingDialog dereferences it. The dialog
		// is shown and hidden at once, so this only leaves progressDialog non-null and the bar
		// hidden; unlike showLoadingDialog's dialog, this one is cancelable.
		progressBar = (ProgressBar) findViewById(R.id.hideBackground);
		progressDialog = ProgressDialog.show(this,
				getString(R.string.login_title),
				getString(R.string.state_loading), true, true);
		hideLoadingDialog();
	}

	/** Dismiss login dialog */
	private void hideLoadingDialog() {
		// progressBar has no null check, so this may only run after initLoadingDialog, which
		// initViews calls.
		progressBar.setVisibility(View.GONE);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/** Show loading dialog */
	private void showLoadingDialog() {
		// Replaces the reference in progressDialog with a dialog that cannot be cancelled, so it
		// stays up until hideLoadingDialog dismisses it.
		progressDialog = ProgressDialog.show(this,
				this.getString(R.string.login_title),
				this.getString(R.string.state_loading), true, false);
	}

	/** Underlines the text of the given view */
	private void underlineText(TextView textview) {
		// The underline flag is ORed in, so existing paint flags are kept.
		textview.setPaintFlags(textview.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
	}

	/** Initializing view components. ViewPager config, images, buttons etc */
	private void initViews() {
		initPager();
		facebookLogo = (ImageView) findViewById(R.id.intro_facebook_logo);
		facebookLogo.setOnClickListener(this);

		googleLogo = (ImageView) findViewById(R.id.intro_google_logo);
		googleLogo.setOnClickListener(this);

		// Must follow setContentView, because it looks up the hideBackground view.
		initLoadingDialog();

		TextView link = (TextView) findViewById(R.id.intro_email_login);
		underlineText(link);
		link.setOnClickListener(this);
		// init login, terms of service, and service policy text views
		TextView tv = (TextView) findViewById(R.id.loginTNC);
		underlineText(tv);
		tv.setOnClickListener(IntroActivity.this);


		TextView loginPP =  (TextView) findViewById(R.id.loginPP);
		underlineText(loginPP);
		loginPP.setOnClickListener(IntroActivity.this);

	}

	/** Captcha result callback */
	@Override
	public void onCaptchaResult(boolean isSuccess) {
		// A failed captcha does nothing and leaves the dialog open.
		if (isSuccess) {
			// The tag is the one given to show in onClick, or the tag of the dialog restored after
			// recreation.
			if (captchaDialog.getTag().contentEquals("TAG_CAPTCHA_DIALOG_EMAIL")) {
				EmailDialog emailDialog = new EmailDialog();
				emailDialog.show(getSupportFragmentManager(), "EmailActivity");
			}else if (captchaDialog.getTag().contentEquals("TAG_CAPTCHA_DIALOG_FACEBOOK")) {
				// With a ready client the login starts now; otherwise the provider is recorded and
				// the session is validated again, and resumePendingLogin picks the login up.
				if (sessionManager.resetRequestClient()) {
					AppUtils.setLoading(this, true);
					loginWithFacebook(hostActivity);
				} else {
					pendingFacebookLogin = true;
					pendingGoogleLogin = false;
					loginAttempts++;
					validateSession();
				}
			}else if (captchaDialog.getTag().contentEquals("TAG_CAPTCHA_DIALOG_GPLUS")) {
				if (sessionManager.resetRequestClient()) {
					AppUtils.setLoading(this, true);
					startGoogleLogin();
				} else {
					pendingFacebookLogin = false;
					pendingGoogleLogin = true;
					loginAttempts++;
					validateSession();
				}
			}
			// Dismissed once any of the three tags has been handled.
			captchaDialog.dismiss();
		}
	}

	/** Initializing view pager and pager adapter */
	private void initPager() {
		getIntroPageCount();
		pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager(),
				getIntroPageCount());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);

		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
	}

	/** Gets intro screen page count from resource xml file */
	private int getIntroPageCount() {
		// Falls back to 4 pages when the service_intro_number_pages resource is missing.
		int adsCount = 4;
		try {
			adsCount = getResources().getInteger(
					R.integer.service_intro_number_pages);
		} catch (Resources.NotFoundException e) {
			Logger.log("DEBUG", "initUI() IntroActivity initUI",e.getMessage());
		}
		return adsCount;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.intro, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		 // elapsedRealtime is monotonic, so changes to the wall clock do not affect the debounce.
		 long clickTime = SystemClock.elapsedRealtime();
	  	 long elapsedTime = clickTime - lastClickTime;
	  	 // ignore clicks within 3 seconds of the last handled one
	  	 if(elapsedTime > 3000){
	  	 	lastClickTime = clickTime;
	  	 	switch (v.getId()) {
	  	 		case R.id.intro_facebook_logo:
	  	 			// The flag is set before the connectivity check, so it stays true even when
	  	 			// only the offline toast appears.
	  	 			facebookLogin  = true;
	  	 			UIIndicatorModel.reset(this);
	  	 			Tracker.track(hostActivity, "TAPPED_LOGIN_FACEBOOK");
	  	 			if (ConnectivityUtil.isConnected(this)) {
	  	 				captchaDialog.show(getSupportFragmentManager(), "TAG_CAPTCHA_DIALOG_FACEBOOK");
	  	 			} else {
	  	 				ToastHelper.show(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
	  	 			}
	  	 			break;
	  	 		case R.id.intro_google_logo:
	  	 			googleLogin = true;
	  	 			UIIndicatorModel.reset(this);
	  	 			Tracker.track(hostActivity, "TAPPED_LOGIN_GOOGLE");
	  	 			if (ConnectivityUtil.isConnected(this)) {
	  	 				captchaDialog.show(getSupportFragmentManager(), "TAG_CAPTCHA_DIALOG_GPLUS");
	  	 			} else {
	  	 				ToastHelper.show(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
	  	 			}
	  	 			break;
	  	 		case R.id.intro_email_login:
	  	 			// The email login skips the connectivity check that the other two logins make.
	  	 			captchaDialog.show(getSupportFragmentManager(), "TAG_CAPTCHA_DIALOG_EMAIL");
	  	 			break;
	  	 		case R.id.loginTNC:
	  	 			DialogHelper.showDialog(this, getString(R.string.title_terms_conditions), "");
	  	 			break;
	  	 		case R.id.loginPP:
	  	 			DialogHelper.showDialog(this, getString(R.string.title_service_policy), "");
	  	 			break;
	  	 		default:
	  	 			break;
	  	 		}
	  	 	

	  	 }

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Facebook helper must receive resume, pause, destroy, save and activity-result events
		// to track its session.
		uiLifecycleHelper.onResume();
		
		// Runs on every resume, offering yes and no listeners; on first launch the user may also
		// see the plainer notice from onCreate.
		if(!DeviceInfo2.isAutoTimeEnabled(this)){
			DialogHelper.showDialog(this, getResources().getString(R.string.title_autotime), getResources().getString(R.string.autotime_not_enable_notification), 
					R.string.button_yes, R.string.button_no, false, new TimeSettingPositiveListener(this), new TimeSettingNegativeListener(this));
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiLifecycleHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiLifecycleHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys are read back in onRestoreInstanceState.
		outState.putBoolean("facebook_login", facebookLogin);
		outState.putBoolean("google_login", googleLogin);
		uiLifecycleHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		googleLogin = savedInstanceState.getBoolean("google_login", false);
		facebookLogin = savedInstanceState.getBoolean("facebook_login", false);
	}

	private void onFacebookSessionStateChanged(final Session session, SessionState state, Exception exception) {
		Logger.log("DEBUG", "facebook onSessionStateChange", session.getState());

		// An authorization exception only clears the loading indicator; the state below is still
		// examined.
		if (exception instanceof FacebookAuthorizationException) {
			AppUtils.setLoading(this, false);
			Logger.log("DEBUG", "facebook FacebookAuthorizationException", exception.getMessage());
		}

		if (state.isOpened()) {
			Logger.log("DEBUG", "Logged in", "...");
			String t = session.getAccessToken();
			AnalyticsTracker.logEvent(this, "REQUEST_FACEBOOK_LOGIN");
			Logger.log("DEBUG", "FacebookToken", "***");
			// The token goes to the server only when resetRequestClient returns true; otherwise
			// nothing more happens here and the loading indicator stays on.
			if (sessionManager.resetRequestClient()) {
				loginWithServerToken(t);
			}
			Logger.log("DEBUG", "facebook onSessionStateChange Your token is", "***");
		} else if (state.isClosed()) {
			AppUtils.setLoading(this, false);
			Logger.log("DEBUG", "Logged out", "...");
		}

	}

	private void initUiLifecycle(Bundle savedInstanceState) {
		// FacebookStatusCallback receives this activity and reports back through
		// onFacebookSessionState.
		statusCallback = new FacebookStatusCallback(this);
		uiLifecycleHelper = new UiLifecycleHelper(this, statusCallback);
		uiLifecycleHelper.onCreate(savedInstanceState);
	}

	private void loginWithFacebook(FragmentActivity activity) {
		// add the permission to the list
		List<String> permissions = new ArrayList<String>();
		permissions.add("user_photos");
		permissions.add("user_birthday");
		permissions.add("email");

		permissions.add("read_friendlists");
		// allowLoginUI is true, so openFacebookSession always opens a session on this path.
		openFacebookSession(activity, true, statusCallback, permissions);
	}

	/** Calls Open Facebook session */
	private Session openFacebookSession(Activity activity,
			final boolean allowLoginUI, Session.StatusCallback statusCallback,
			List<String> permissions) {
		final Session.OpenRequest attempt = new Session.OpenRequest(activity)
				.setPermissions(permissions)
				.setCallback(statusCallback);

		// SSO_WITH_FALLBACK tries single sign-on first and falls back to the login dialog.
		attempt.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
		// A new session is built on every call; null is returned only when no cached token exists
		// and the login UI is not allowed.
		Session session = new Session.Builder(activity).build();

		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())
				|| allowLoginUI) {
			Session.setActiveSession(session);
			session.openForRead(attempt);
			return session;
		}

		return null;
	}

	@Override
	public void onCompleted(Response response) {
	}

	// google+

	/** Initializing Google Api client on activity create */
	private void initGoogleClient() {
		// This activity is registered for both connection callbacks, so connect() always ends in
		// onConnected or onConnectionFailed here.
		googleApiClient = new GoogleApiClientBuilder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(GoogleServices.api)
				.addScope(GoogleServices.scope).build();
		googleClientId = getResources().getString(R.string.google_client_id);
	}

	/** Connected to Google Api service */
	@Override
	public void onConnected(Bundle connectionHint) {
		// Clears the pending flag before loading the profile; LoadProfileTask reports back through
		// onGoogleLoginResult.
		pendingGoogleSignIn = false;
		fetchGoogleToken();
	}

	/** Reconnects when the connection is suspended */
	@Override
	public void onConnectionSuspended(int cause) {
		googleApiClient.connect();
	}

	/** Handling connection failed messages from Google API */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// The loading indicator is cleared for any failure. An unsuccessful result only shows the
		// Play services error dialog with request code 0, which onActivityResult treats like a
		// resolution result. Otherwise the result is kept unless a resolution is already running,
		// and the resolution starts only when a sign-in was requested.
		AppUtils.setLoading(this, false);
		if (!result.isSuccess()) {
			GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(), 0).show();
			return;
		}

		if (!isResolvingError) {
			connectionResult = result;
			if (pendingGoogleSignIn) {
				resolveGoogleError();
			}
		}
	}

	private void resolveGoogleError() {
		AppUtils.setLoading(this, false);
		if (connectionResult.isSuccess()) {
			try {
				// Set before starting, so failures that arrive during the resolution are not
				// stored.
				isResolvingError = true;
				connectionResult.startResolutionForResult(this, 0);
			} catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, the flag is cleared and a fresh connect
				// is tried.
				isResolvingError = false;
				googleApiClient.connect();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {

		// Request code 1 is not started in this class. An OK result retries the profile load;
		// otherwise a client that is still connecting is disconnected and a cancel is reported.
		if (requestCode == 1) {
			if (responseCode == RESULT_OK) {
				data.getExtras();
				fetchGoogleToken();
			} else if (googleApiClient.isConnecting()) {
				googleApiClient.disconnect();
				loginResult.put("google_plus_exception", "Cancel");
				// The 200 code is passed on, but handleLoginResult does not read it.
				handleLoginResult(200, loginResult);
			}
		} else if (requestCode == 0) {
			// Code 0 covers the resolution from resolveGoogleError and the error dialog from
			// onConnectionFailed. The client reconnects in either case, and a connect that
			// succeeds leads to onConnected.
			if (responseCode != RESULT_OK) {
				pendingGoogleSignIn = false;
				loginResult.put("google_plus_exception", "Cancel");
				handleLoginResult(200, loginResult);
			}
			isResolvingError = false;
			if (!googleApiClient.isConnected()) {
				googleApiClient.connect();
			}
		} else {
			// Any other request code goes to the Facebook helper.
			uiLifecycleHelper.onActivityResult(requestCode, responseCode, data);
		}
	}

	private void startGoogleLogin() {
		// The flag is set before connect, so a failure arriving from connect can start a
		// resolution.
		showLoadingDialog();
		pendingGoogleSignIn = true;
		googleApiClient.connect();
	}

	/** Call Load profile info task. The token is fetched by the task */
	private void fetchGoogleToken() {
		new LoadProfileTask(this)
		.execute();
	}

	/** Initializing google profile and ID, send credentials to server */
	private void handleLoginResult(int responseCode, HashMap<String, String> result) {

		// Any non-null result hides the dialog. Only the exact text "java.io.IOException:
		// NetworkError" gives the network toast; other exception texts, such as "Cancel", are only
		// logged and recorded. A result with neither key does nothing further.
		if (result != null) {
			hideLoadingDialog();
			if (result.get("google_plus_exception") != null) {
				if (result.get("google_plus_exception").equals(
						"java.io.IOException: NetworkError")) {
					loginExceptions.put("login exception", "network error");
					ToastHelper.show(this, getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT);
				} else {
					Logger.log("DEBUG", "onLoginResult >>",
							result.get("google_plus_exception"));
					loginExceptions.put("login exception",
							result.get("google_plus_exception"));
				}

			} else if (result.get("google_plus_id") != null) {

				loginWithCredentials(result.get("google_plus_id"),
						result.get("google_plus_auth"));
			}
		} else {
			loginExceptions.put("login exception", "empty return from google");
			ToastHelper.show(this, getResources().getString(R.string.error_google_plus),Toast.LENGTH_SHORT);
		}
	}

	/** SessionManager & ProfileManager calls
	 */

	public void loadAuthToken() {
		// The startup response is handled by AuthTokenCallback, which holds this activity.
		sessionManager.fetchAppStartUp(new AuthTokenCallback(this));
	}

	/** Open home activity */
	private void navigateAfterLogin() {
		// Server callbacks can arrive after the screen has started finishing; they are then
		// ignored.
		if (!isFinishing()) {
			AppUtils.setLoading(this, false);
			if (profileManager.needsProfileEdit()) {
				Intent profileEdit = new Intent(this, EditProfileActivity.class);
				profileEdit.putExtra("EDIT_PROFILE", "EDIT");
				profileEdit.putExtra("NO_PRIVELEGE", true);
				profileEdit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(profileEdit);
			} else {
				Intent intent = new Intent(IntroActivity.this, ItemListActivity.class);
				intent.putExtra("after_login", true);
				startActivity(intent);
				// The AFTER_USER_LOGIN preference is stored only on the item-list branch.
				PreferenceStore.getInstance().put(this, "AFTER_USER_LOGIN", Boolean.valueOf(true));
			}
			finish();
			hideLoadingDialog();
		}
	}

	private void showLoginError(Throwable exc) {
		if (!isFinishing()) {
			AppUtils.setLoading(this, false);

			// The generic message is replaced by the server's text only for BaseRetrofitException.
			String message = getString(R.string.login_server_failed);
			if (exc instanceof BaseRetrofitException) {
				message = ((BaseRetrofitException)exc).getErrorMessage();
			}

			ToastHelper.show(this, message, Toast.LENGTH_SHORT);
			hideLoadingDialog();
		}
	}

	private void loginWithServerToken(String token) {
		// ServerTokenCallback and CredentialsCallback report back through onLoginSuccess and
		// onLoginError.
		profileManager.loginWithToken(token, new ServerTokenCallback(this));
	}

	private void loginWithCredentials(String id, String token) {
		profileManager.login(id, token, new CredentialsCallback(this));
	}

	public void loadSessionData() {
		// SessionLoadCallback handles the result for this activity.
		sessionManager.forwardFcmToken(new SessionLoadCallback(this));
	}

	/**
	 * Entry points of the intro's separate callback classes (AuthTokenCallback, SessionLoadCallback,
	 * ServerTokenCallback, CredentialsCallback, FacebookStatusCallback, LoadProfileTask), which
	 * cannot reach the private members.
	 */
	public static void onFacebookSessionState(IntroActivity activity, Session session, SessionState state, Exception exception) {
		activity.onFacebookSessionStateChanged(session, state, exception);
	}

	public static void onGoogleLoginResult(IntroActivity activity, int responseCode, HashMap<String, String> result) {
		// responseCode is passed through, but handleLoginResult does not use it.
		activity.handleLoginResult(responseCode, result);
	}

	public static void onLoginSuccess(IntroActivity activity) {
		activity.navigateAfterLogin();
	}

	public static void onLoginError(IntroActivity activity, Throwable throwable) {
		activity.showLoginError(throwable);
	}

	/**
	 * The device session is ready: the login whose provider was recorded before the session was
	 * validated again goes on.
	 */
	public static void resumePendingLogin(IntroActivity activity) {
		// Skipped when the screen is finishing, for example after a redirect.
		if (activity.isFinishing()) {
			return;
		}
		// Facebook is checked first, and each flag is cleared before its login starts, so a
		// repeated call does not start the login twice; if neither flag is set, nothing happens.
		if (activity.pendingFacebookLogin) {
			activity.pendingFacebookLogin = false;
			AppUtils.setLoading(activity, true);
			activity.loginWithFacebook(activity);
		} else if (activity.pendingGoogleLogin) {
			activity.pendingGoogleLogin = false;
			AppUtils.setLoading(activity, true);
			activity.startGoogleLogin();
		}
	}

	public static boolean showForceUpdateDialog(
			Activity activity,
			AppUpdate appUpdate) {

		// A null activity gives false without touching appUpdate; when activity is non-null,
		// appUpdate must not be null.
		boolean isRequiredUpdate = activity != null && appUpdate.isForceUpdate();
		if (isRequiredUpdate) {
			final Dialog dialog = new Dialog(activity,
					R.style.ForceDialog);
			dialog.setContentView(R.layout.layout_force_update);
			dialog.setTitle(FontUtils.applyFont(activity.getApplicationContext(),
					activity.getResources().getString(
							R.string.force_update_progress_title)));
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.WHITE));

			// The app version from appUpdate fills the placeholder in the message.
			String dialogMessage = String.format(activity.getResources()
					.getString(R.string.force_update_message2),
					appUpdate.getAppVersion());
			TextView textDialog2 = (TextView) dialog.findViewById(R.id.textDialog2);
			textDialog2.setText(dialogMessage);
			ImageButton btnPlayStore = (ImageButton) dialog.findViewById(R.id.btnPlayStore);
			btnPlayStore.setOnClickListener(new PlayStoreClickListener(activity));
			// Back cancels through DialogCancelListener, while touches outside the dialog are
			// ignored.
			dialog.setOnCancelListener(new DialogCancelListener(activity));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		// Tells the caller whether the blocking dialog was shown.
		return isRequiredUpdate;
	}
}
