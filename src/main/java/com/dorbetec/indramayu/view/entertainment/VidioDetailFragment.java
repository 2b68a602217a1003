/*
 * Shows the detail screen for one video item taken from the activity's intent: banner, title,
 * genre, directors, description, a horizontal list of subscription packages, and a button.
 * onCreate reads the item and creates the repositories and adapter. onViewCreated fills the views,
 * starts the package load and wires the button. The button either opens the item's watch URL
 * through Navigator or, for movies and series, plays the embed URL inline via setupWebView. The
 * back callback, the fullscreen listener and VideoWebViewClient share videoChromeClient, videoUrl
 * and the progress bar. videoChromeClient stays null until inline playback has been started.
 */
package com.dorbetec.indramayu.view.entertainment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.VidioContent;
import com.dorbetec.indramayu.core.data.VidioPackage;
import com.dorbetec.indramayu.view.ui.VideoEnabledWebView;
import com.todkars.shimmer.ShimmerRecyclerView;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

import unnamed.AnalyticsTracker;
import unnamed.BannerRepository;
import unnamed.DisplayUtils;
import unnamed.BaseFragment;
import unnamed.BaseWebViewClient;
import unnamed.CardStyler;
import unnamed.HorizontalSpacingItemDecoration;
import unnamed.ImageLoader;
import unnamed.Navigator;
import unnamed.PackageAdapter;
import unnamed.ResultCallback;
import unnamed.VideoChromeClient;
import unnamed.VideoPackageService;

public class VidioDetailFragment extends BaseFragment {

    @InjectView(R.id.image) protected ImageView mBanner;
    @InjectView(R.id.layoutContent) protected FrameLayout mFrameLayout;
    @InjectView(R.id.view) protected VideoEnabledWebView mWebView;
    @InjectView(R.id.progressBarWebView) protected ProgressBar mProgressBar;
    @InjectView(R.id.vidio_title) protected TextView mTitle;
    @InjectView(R.id.vidio_genre) protected TextView mGenre;
    @InjectView(R.id.vidio_package) protected ShimmerRecyclerView mVidioPackageRecyclerView;
    @InjectView(R.id.button) protected AppCompatButton mButton;
    @InjectView(R.id.vidio_directors) protected TextView mDirectors;
    @InjectView(R.id.vidio_description) protected TextView mDescription;
    @InjectView(R.id.scroll) protected NestedScrollView mScrollView;
    /**
     * Created in onCreate with a null item list; PackageListCallback.onSuccess fills it.
     */
    protected PackageAdapter packageAdapter;
    private VidioContent content;
    private BannerRepository bannerRepository;
    private VideoPackageService packageRepository;
    /**
     * Null until setupWebView runs; the back callback treats null as no video having been started.
     */
    private VideoChromeClient videoChromeClient;
    private WebSettings webSettings;
    /**
     * Set from the embed URL in setupWebView. VideoWebViewClient reloads it whenever navigation
     * leaves a vidio embed page.
     */
    private String videoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the activity's intent, not from fragment arguments, so the hosting activity
        // must be started with this extra.
        content = activity.getIntent().getParcelableExtra("BUNDLE_VIDIO_CONTENT");
        bannerRepository = new BannerRepository(activity);
        packageRepository = new VideoPackageService(activity);

        packageAdapter = new PackageAdapter(activity, R.layout.vidio_package_item, null, "detail");

        // Opens in portrait. Landscape is requested only while the video is fullscreen.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true){
            @Override
            public void handleOnBackPressed() {
                // Once inline playback exists and is not fullscreen, back first steps through the
                // web view's history and finishes only when that history is empty. With no video
                // started, or with the video fullscreen, back finishes the activity at once.
                if (videoChromeClient != null && !videoChromeClient.isFullscreen()) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }
            }
        };
        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_vidio_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // The banner spans the screen width (measured here before layout, an empty ImageView is 0
        // wide), so the lookup takes the screen width with the id.
        mBanner.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Banner banner = bannerRepository.findByRank(content.getVidioId(), DisplayUtils.getScreenWidth(activity));
        ImageLoader.with(mBanner.getContext()).load(banner.getUrl()).placeholder(R.drawable.placeholder_large).error(R.drawable.placeholder_large).fit().centerCrop().into(mBanner);
        mTitle.setText(content.getTitle());
        // Only commas count as word breaks, then each comma becomes a bullet. For example,
        // "drama,comedy" becomes "Drama,Comedy" and then "Drama • Comedy". A space after a comma
        // would leave the next word lowercase.
        mGenre.setText(WordUtils.capitalize(content.getGenre(), ',').replaceAll(",", " \u2022 "));


        AnalyticsTracker.trackVideo(activity, "entertainment_video_detail_screen", null, content.getVidioId(), content.getTitle(), banner.getUrl(), content.getGenre(), null);

        // Horizontal list spaced by the small_l dimension. The shimmer placeholder shows until
        // PackageListCallback hides it on success, or on error when the list is empty.
        mVidioPackageRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mVidioPackageRecyclerView.addItemDecoration(new HorizontalSpacingItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.small_l)));
        mVidioPackageRecyclerView.setAdapter(packageAdapter);
        mVidioPackageRecyclerView.showShimmer();

        // Until packages arrive, the package title is hidden and the subscription info is shown.
        // The callback then sets both from the result.
        activity.findViewById(R.id.vidio_package_title).setVisibility(View.GONE);
        activity.findViewById(R.id.subscription_info).setVisibility(View.VISIBLE);

        loadPackages();

        // Directors are shown only for movies and series; for other content mDirectors keeps its
        // layout visibility.
        if (content.isMovie() || content.isSeries()) {
            mDirectors.setText(content.getDirectors());
            mDirectors.setVisibility(View.VISIBLE);
        }

        mDescription.setText(content.getDescription());

        if (content.isHighlight()) {
            mButton.setText(getString(R.string.label_watch_now));
        } else {
            mButton.setText(getString(R.string.label_registration));
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Content that is neither a movie nor a series leaves the app through its watch
                // URL. Movies and series play inline, and each branch logs one URL to analytics.
                if (!content.isMovie() && !content.isSeries()) {
                    AnalyticsTracker.trackVideo(activity, "entertainment_video_detail_screen", null, null, null, null, null, content.getEmbedUrl());
                    Navigator.openUri(activity, Uri.parse(content.getWatchUrl()));
                } else {
                    AnalyticsTracker.trackVideo(activity, "entertainment_video_detail_screen", null, null, null, null, null, content.getWatchUrl());
                    setupWebView();
                    setLoading(true);
                    // INVISIBLE rather than GONE keeps the banner's layout space.
                    mBanner.setVisibility(View.INVISIBLE);
                    // Disabling the button means a second tap cannot run setupWebView again and
                    // replace the chrome client and load.
                    mButton.setEnabled(false);
                    // Scrolls back to the top over 1000 ms so the player area comes into view.
                    mScrollView.smoothScrollTo(0,0,1000);
                }
            }
        });
    }

    private void loadPackages() {
        packageRepository.getVideoPackages(new PackageListCallback());
    }

    private void setupWebView() {
        videoUrl = content.getEmbedUrl();
        // A zero color is fully transparent, so the layout shows behind the page until it draws.
        mWebView.setBackgroundColor(0);
        webSettings = mWebView.getSettings();
        // The embed player needs JavaScript and DOM storage. Mixed content is never allowed, so
        // http resources on an https page are blocked.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        mWebView.setPadding(0, 0, 0, 0);
        mFrameLayout.setPadding(0, 0, 0, 0);
        final View nonVideoLayout = activity.findViewById(R.id.scroll);
        final ViewGroup videoLayout = activity.findViewById(R.id.main_video_layout);

        videoChromeClient = new VideoChromeClient(nonVideoLayout, videoLayout, null, mWebView);
        videoChromeClient.setFullscreenListener(new VideoChromeClient.FullscreenListener() {

            // Looked up once, when setupWebView creates the listener, and reused on every
            // fullscreen change.
            View header = activity.findViewById(R.id.app_bar_layout);

            @Override public void onFullscreenChanged(boolean fullscreen) {
                // Entering fullscreen forces landscape, hides the app bar and system bars, and ORs
                // in FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON so the display stays on during
                // playback. Leaving reverses each step by masking out only those two flags, so
                // other window flags are untouched.
                if (fullscreen) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    header.setVisibility(View.GONE);
                    setSystemBarsHidden(true);

                    final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    activity.getWindow().setAttributes(attrs);
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    header.setVisibility(View.VISIBLE);
                    setSystemBarsHidden(false);

                    final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    activity.getWindow().setAttributes(attrs);

                    // On leaving fullscreen, the web view gets fresh match-parent width and
                    // wrap-content height params.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mWebView.setLayoutParams(params);

                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }

        });

       // Both clients are set before loadUrl, so the first load already goes through
       // VideoWebViewClient. Its onPageFinished hides the progress bar that the click handler
       // showed.
       mWebView.setWebChromeClient(videoChromeClient);
       mWebView.setWebViewClient(new VideoWebViewClient());
       mWebView.loadUrl(videoUrl);
    }

    public void setLoading(boolean loading) {
        // Returns quietly once the injector's reset has cleared mProgressBar, because web view
        // callbacks may still arrive.
        if (mProgressBar == null) {
            return;
        }

        if (loading) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    protected class PackageListCallback implements ResultCallback<List<VidioPackage>> {

        @Override public void onSuccess(List<VidioPackage> result) {
            // The result can arrive after the fragment is detached. isAdded gates every use of
            // activity and the views.
            if (isAdded()) {
                if (packageAdapter != null) {
                    packageAdapter.setItems(result);
                    packageAdapter.notifyDataSetChanged();
                    // A non-empty list shows both the package title and the subscription info, and
                    // an empty one hides both. For example, 3 packages give VISIBLE and 0 give
                    // GONE.
                    int visibility = (result.size() > 0) ? View.VISIBLE : View.GONE;
                    activity.findViewById(R.id.vidio_package_title).setVisibility(visibility);

                    View view = activity.findViewById(R.id.subscription_info);
                    if (view != null) {
                        view.setVisibility(visibility);
                    }

                    mVidioPackageRecyclerView.hideShimmer();
                    CardStyler.setForceDark(mVidioPackageRecyclerView, true);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (isAdded()) {
                // Hides the section only when nothing is loaded, including the initial null list.
                // An error after an earlier success leaves the loaded packages visible.
                if (packageAdapter.getItems() == null || packageAdapter.getItems().size() < 1) {
                    activity.findViewById(R.id.vidio_package_title).setVisibility(View.GONE);
                    final View content = activity.findViewById(R.id.subscription_info);
                    if (content != null) {
                        content.setVisibility(View.GONE);
                    }
                    mVidioPackageRecyclerView.hideShimmer();
                    CardStyler.setForceDark(mVidioPackageRecyclerView, true);
                }
            }
        }
    }

    class VideoWebViewClient extends BaseWebViewClient {

        public VideoWebViewClient() {
            super(activity, null, null);
        }

        // Only vidio.com embed pages may load; any other navigation reloads the video instead.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            boolean override = false;
            Uri uri = Uri.parse(url);

            if (!isVidioHost(uri)) {
                setLoading(true);
                mWebView.setVisibility(View.GONE);
                mWebView.loadUrl(videoUrl);
                override = true;
            } else if (!uri.getPathSegments().contains("embed")) {
                    setLoading(true);
                    mWebView.setVisibility(View.GONE);
                    mWebView.loadUrl(videoUrl);
                    override = true;
            }
            return override;
        }

        private boolean isVidioHost(Uri uri) {
            String host = uri.getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("vidio.com") || host.endsWith(".vidio.com");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The null check covers a page finishing after the views were cleared. The injected
            // script zeroes the body's margin and padding and sizes it to 100%, and only then is
            // the web view shown and the progress bar hidden.
            if (mWebView != null) {
                mWebView.loadUrl("javascript:(function() {"
                        + "document.getElementsByTagName(\"body\")[0].style.cssText = \"margin:0px; padding: 0px; "
                        + "width: 100%; height:100% \";" + "})()");
                mWebView.setVisibility(View.VISIBLE);
                setLoading(false);
            }
        }
    }

    private void setSystemBarsHidden(boolean hidden) {
        final WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(activity.getWindow().getDecorView());
        // With no insets controller available, the call leaves the system bars unchanged.
        if (controller == null) {
            return;
        }
        // 2: hidden bars reappear transiently on swipe
        controller.setSystemBarsBehavior(2);
        if (hidden) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars());
        }
    }
}
