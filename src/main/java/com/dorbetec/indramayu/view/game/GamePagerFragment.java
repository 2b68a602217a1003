/*
 * Shows up to five games in a looping banner carousel, along with the current game's title, a
 * terms link and a button to the full list. onViewCreated configures the pager and adds a layout
 * listener that sizes the items once the pager has been measured. onResume starts the progress
 * animation and loads games on every resume. A successful load trims the list to five games, gives
 * it to the adapter and jumps the pager to a large index. The page listener and the terms click
 * then map pager positions back to games with modulo. The games field is shared by the page
 * listener, the terms click and both load callbacks.
 */
package com.dorbetec.indramayu.view.game;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;
import butterknife.OnClick;

import com.jude.rollviewpager.RollPagerView;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.BaseFragment;
import unnamed.BaseWebViewClient;
import unnamed.DialogBuilder;
import unnamed.DotHintView;
import unnamed.GameBannerAdapter;
import unnamed.GameRepository;
import unnamed.Navigator;
import unnamed.ResultCallback;

public class GamePagerFragment extends BaseFragment {
    @InjectView(R.id.game_pager_progress) ImageView mGameProgress;
    @InjectView(R.id.game_banner_empty_view) ImageView mEmptyView;
    @InjectView(R.id.btn_list_games) AppCompatButton mBtnAllGames;
    @InjectView(R.id.tv_tnc) TextView mGameTnc;
    @InjectView(R.id.tv_game_title) TextView mGameTitle;
    @InjectView(R.id.game_pager_view) RollPagerView mGameRollPagerView;

    private GameRepository gameLoader;
    /**
     * Rebuilt on each terms click for the game currently shown.
     */
    private DialogBuilder tncDialog;

    private GameBannerAdapter rollAdapter;
    /**
     * Starts empty rather than null, so onError can test isEmpty before any load succeeds.
     */
    private List<Game> games = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameLoader = new GameRepository(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_game_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Measured sizes exist only after layout. The listener removes itself on its first call,
        // so sizing runs once per view.
        mGameRollPagerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older releases only have the
                // earlier method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mGameRollPagerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mGameRollPagerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                adjustRollPagerSize();
                // Children are redrawn so they pick up the new item size.
                for (int i = 0; i < mGameRollPagerView.getChildCount(); i++) {
                    mGameRollPagerView.getChildAt(i).invalidate();
                }
            }

            // Items keep a 2:3 width-to-height ratio within two thirds of the pager width.
            // Example: a 900x600 pager gives width 600 and itemWidth 400, so width becomes 400.
            // The margin is then -(900-400)*11/10 = -550. Example: a 900x1200 pager gives
            // itemWidth 800 >= 600, so height becomes 900.
            private void adjustRollPagerSize() {
                int rollViewHeight = mGameRollPagerView.getMeasuredHeight();
                int rollViewWidth = mGameRollPagerView.getMeasuredWidth() * 2 / 3;
                int itemWidth = rollViewHeight * 2 / 3;
                if (itemWidth >= rollViewWidth) {
                    rollViewHeight = rollViewWidth * 3 / 2;
                } else {
                    rollViewWidth = itemWidth;
                }
                // A negative page margin pulls the neighbouring pages in, so they show at the
                // sides of the current one.
                int pageTranslation = - (mGameRollPagerView.getMeasuredWidth() - rollViewWidth) * 11 / 10;
                mGameRollPagerView.getViewPager().setPageMargin(pageTranslation);
                rollAdapter.setItemSize(rollViewWidth, rollViewHeight);
            }
        });

        // The adapter is created before the first layout pass, so it exists when the layout
        // listener uses it.
        rollAdapter = new GameBannerAdapter(activity, mGameRollPagerView);
        mGameRollPagerView.getViewPager().addOnPageChangeListener(pageChangeListener);
        // Keeps three pages on each side built, so the shrunken neighbours stay drawn.
        mGameRollPagerView.getViewPager().setOffscreenPageLimit(3);
        mGameRollPagerView.getViewPager().setPageTransformer(false, pageTransformer);
        mGameRollPagerView.setAdapter(rollAdapter);
        mGameRollPagerView.setHintView(new DotHintView(activity, R.drawable.dot_highlight, R.drawable.dot_normal, 0));

        // setPaintFlags replaces all paint flags, leaving only the underline.
        mGameTnc.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        AnalyticsTracker.trackGame(activity, "game_screen", null, null, null, null);

        mBtnAllGames.setOnClickListener(view1 -> onAllGamesClicked(view1));
    }

    private void onAllGamesClicked(View view) {
        AnalyticsTracker.trackGame(activity, "game_more_title_screen", null, null, null, null);
        Navigator.openGameList(activity);
    }

    /**
     * Positions start near 1000000, so modulo maps them to a game. With five games, 1000000 % 5 =
     * 0 selects the first game; with three games, it gives 1, the second.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
        @Override public void onPageSelected(int position) {
            if (games != null && !games.isEmpty()) {
                mGameTitle.setText(games.get(position % games.size()).getTitle());
            }
        }

        // This only acts with exactly one game, setting the title while scrolling as well.
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (games != null && !games.isEmpty() && games.size() == 1) {
                mGameTitle.setText(games.get(position % games.size()).getTitle());
            }
        }
    };

    private ViewPager.PageTransformer pageTransformer = (view, position) -> applyPageTransform(view, position);

    @Override
    public void onResume() {
        super.onResume();
        // Both the progress display and the load repeat on every resume, so returning to the
        // screen refreshes the carousel.
        startProgressAnimation();
        loadGames();
    }

    @OnClick(R.id.tv_tnc) void onTncButtonClicked() {
        // The same modulo mapping as the page listener picks the game whose terms are shown. The
        // link is hidden whenever a load returns no games.
        int whichGameTnc = mGameRollPagerView.getViewPager().getCurrentItem() % games.size();
        String gameTnc = games.get(whichGameTnc).getTnc();
        AnalyticsTracker.trackGame(activity, "game_snk", Long.toString(games.get(whichGameTnc).getId()), null, null, null);
        // The web client is tagged with the game id, which is also sent to analytics above.
        tncDialog = DialogBuilder.create(activity)
                .setTitle(getString(R.string.title_product_tnc))
                .setWebMessage(gameTnc)
                .setPositiveListener(view -> onTncDialogDismissed(view))
                .setPositiveButton(getString(R.string.message_ok))
                .setDialogTag("TAG_TNC_DIALOG")
                .setWebViewClient(new GameTncWebViewClient(Long.toString(games.get(whichGameTnc).getId())))
                .prepare();
        tncDialog.show();
    }

    private void onTncDialogDismissed(View view) {
        tncDialog.dismiss();
        // Re-enables the terms link after the dialog closes.
        mGameTnc.setEnabled(true);
    }

    /**
     * The button shows only when more games exist than the carousel holds: 6 games make it
     * visible, 5 leave it invisible. INVISIBLE keeps its space, and the null check skips the
     * button once the views are reset.
     */
    private void setAllGamesVisibility(int totalGameSize) {
        if(mBtnAllGames != null) {
            mBtnAllGames.setVisibility(totalGameSize > 5 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Copies at most the first five games into a new list, so 8 games give 5 and 3 give 3; the
     * input list is left unchanged.
     */
    private List<Game> takeFirstFive(List<Game> games) {
        List<Game> newGames = new ArrayList<>();
        for(int i = 0; i < Math.min(5, games.size()); i++)
        {
            newGames.add(games.get(i));
        }
        return newGames;
    }

    private void loadGames() {
        gameLoader.loadGames(new ResultCallback<List<Game>>() {
            @Override
            public void onSuccess(List<Game> data) {
                if (!isAdded()) {
                    return;
                }

                mGameProgress.setVisibility(View.GONE);
                // The empty image replaces the title and terms link when no games come back.
                if (data.size() != 0) {

                    mEmptyView.setVisibility(View.GONE);
                    mGameTitle.setVisibility(View.VISIBLE);
                    mGameTnc.setVisibility(View.VISIBLE);
                } else {
                    mGameTnc.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mGameTitle.setVisibility(View.GONE);
                }

                // games is replaced even when the list is empty. The all-games button uses the
                // untrimmed count from data.
                games = takeFirstFive(data);
                rollAdapter.setGames(games);
                rollAdapter.notifyDataSetChanged();
                // Starting far from zero lets the user swipe both ways; the modulo maps the index
                // back to a game.
                mGameRollPagerView.getViewPager().setCurrentItem(1000000, false);
                setAllGamesVisibility(data.size());
            }

            @Override
            public void onError(Throwable error) {
                if (!isAdded()) {
                    return;
                }

                mGameProgress.setVisibility(View.GONE);
                // Games from an earlier successful load stay on screen; the empty state shows only
                // if nothing has loaded yet.
                if (games.isEmpty()) {
                    mGameTnc.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mGameTitle.setVisibility(View.GONE);
                }
                BaseActivity.showError(activity, error);
            }
        });
    }

    private void startProgressAnimation() {
        // The cast requires the progress image's drawable to be an AnimationDrawable.
        AnimationDrawable progressDrawable = (AnimationDrawable) mGameProgress.getDrawable();
        mGameProgress.setVisibility(View.VISIBLE);
        // Passing restart true rewinds the animation to its first frame each time it is shown.
        progressDrawable.setVisible(true, true);
        progressDrawable.start();
    }

    /**
     * Pages more than one position away are fixed at 0.7 height with their details pushed down by
     * 2.5 times their height. Nearer pages scale to max(0.7, 1-|p|): p=0.2 gives 0.8 with a
     * 0.5-height shift, p=0.5 gives 0.7, and p=0 gives full size with no shift. The outer branches
     * set only Y scale.
     */
    private static void applyPageTransform(View page, float position) {
        LinearLayout linearLayout = (LinearLayout) page.findViewById(R.id.game_detail);

        if (position < -1){    // [-Infinity,-1)
            page.setScaleY(0.7f);
            linearLayout.setTranslationY(linearLayout.getHeight() * 2.5f);
        } else if (position > 1) { // (1,+Infinity]
            page.setScaleY(0.7f);
            linearLayout.setTranslationY(linearLayout.getHeight() * 2.5f);
        } else { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(0.7f, 1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            linearLayout.setTranslationY(linearLayout.getHeight() * Math.abs(position) * 2.5f);
        }
    }

    /**
     * Passes "game" and the game id to the base client.
     */
    class GameTncWebViewClient extends BaseWebViewClient {

        public GameTncWebViewClient(String gameUid) {
            super(activity, "game", gameUid);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A transparent page lets the dialog's own background show through the terms text.
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base result is ignored. Every link is opened outside the dialog through
            // resolveUrl, and returning true stops the WebView from loading it itself.
            super.shouldOverrideUrlLoading(view, url);
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resolveUrl(url))));
            } catch (ActivityNotFoundException e) {
                // No installed app handles this link; it is not opened.
            }
            return true;
        }
    }
}
