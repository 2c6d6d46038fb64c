/*
 * The SDK's home screen. It inflates telbevio_entry, adds a TopMenuFragment, and on create
 * requests the game list and the offers sorted by popularity, handing each listener its own
 * progress bar. The games slider is an auto-scrolling HorizontalScrollView; onResume posts
 * SliderStartTask and onPause posts SliderStopTask. A button opens FeaturedOffersActivity.
 */
package com.telbevio.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

import com.telbevio.sdk.GameListResponseListener;
import com.telbevio.sdk.GamesRequest;
import com.telbevio.sdk.GetOffersRequest;
import com.telbevio.sdk.PopularOffersListener;
import com.telbevio.sdk.RequestManager;
import com.telbevio.sdk.ResourceHelper;
import com.telbevio.sdk.SliderStartTask;
import com.telbevio.sdk.SliderStopTask;
import com.telbevio.sdk.SortByPopularity;
import com.telbevio.sdk.SortingOption;
import com.telbevio.sdk.fragment.TopMenuFragment;
import com.telbevio.sdk.locale.LocalizedActivity;

import java.util.Collections;

/**
 * The SDK's home: the top bar, a slider of games and the most popular offers
 */
public class EntryActivity extends LocalizedActivity {
    /** Scroll step of the games slider, in ms. */
    private static final int SCROLL_DELAY = 3000;

    public Slider slider;
    private final Handler handler = new Handler();

    /** The games slider; it scrolls by itself until it is touched. */
    public static class Slider extends HorizontalScrollView {
        private final Handler handler = new Handler();
        /**
         * True while step keeps reposting itself. step checks this flag first, so a run that was
         * already queued when scrolling stopped does nothing.
         */
        private boolean scrolling;
        private final Runnable step = new Runnable() {
            public void run() {
                if (!scrolling) {
                    return;
                }
                // Each step moves half a width, and the scroll returns to 0 once the next position
                // reaches the last scroll position (range minus width). With width 400 and range
                // 1200, the positions run 0, 200, 400, 600, then 0.
                int next = getScrollX() + getWidth() / 2;
                smoothScrollTo(next >= computeHorizontalScrollRange() - getWidth() ? 0 : next, 0);
                handler.postDelayed(this, SCROLL_DELAY);
            }
        };

        public Slider(Context context, AttributeSet attrs) {
            // This constructor, which takes an AttributeSet, lets the layout inflate the view from
            // XML.
            super(context, attrs);
        }

        public void startAutoScroll() {
            // The flag keeps repeated starts from queuing step more than once; the first step runs
            // after SCROLL_DELAY.
            if (!scrolling) {
                scrolling = true;
                handler.postDelayed(step, SCROLL_DELAY);
            }
        }

        public void stopAutoScroll() {
            scrolling = false;
            handler.removeCallbacks(step);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "layout", "telbevio_entry"));
        getSupportFragmentManager().beginTransaction()
                .add(ResourceHelper.getIdentifier(this, "id", "telbevioTopMenu"), new TopMenuFragment()).commit();
        slider = (Slider) findViewById(ResourceHelper.getIdentifier(this, "id", "telbevioGamesSlider"));
        findViewById(ResourceHelper.getIdentifier(this, "id", "telbevioAllOffers")).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(EntryActivity.this, FeaturedOffersActivity.class));
                    }
                });
        loadContent();
    }

    private void loadContent() {
        ProgressBar gamesProgress = (ProgressBar) findViewById(ResourceHelper.getIdentifier(this, "id", "telbevioGamesProgress"));
        ProgressBar offersProgress = (ProgressBar) findViewById(ResourceHelper.getIdentifier(this, "id", "telbevioOffersProgress"));
        gamesProgress.setVisibility(View.VISIBLE);
        offersProgress.setVisibility(View.VISIBLE);
        // The two requests are sent separately, so either list can appear first.
        GamesRequest games = new GamesRequest();
        games.addListener(new GameListResponseListener(this, gamesProgress));
        RequestManager.getInstance().sendRequest(games);
        GetOffersRequest offers = new GetOffersRequest(0, 0);
        offers.addSegments(Collections.<SortingOption>singletonList(new SortByPopularity(false)));
        offers.addListener(new PopularOffersListener(this, offersProgress));
        RequestManager.getInstance().sendRequest(offers);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The task is posted rather than run at once, so it runs after onResume returns.
        handler.post(new SliderStartTask(this));
    }

    @Override
    protected void onPause() {
        // The task is posted before super.onPause, so it runs only after onPause has returned.
        handler.post(new SliderStopTask(this));
        super.onPause();
    }
}
