/*
 * Shows the account's rewards in a list under two fragment frames, one for featured offers and one
 * for a coupon. onCreate adds the featured fragment only on a fresh start, then requests the
 * rewards and appends them to the adapter. A tap passes the row position to the select listener,
 * and onRewardSelected swaps the coupon frame's fragment for the chosen reward. The featured
 * frame's id is saved and restored so that a restored fragment finds its container again.
 */
package com.telbevio.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.telbevio.sdk.ApiResponse;
import com.telbevio.sdk.ErrorMessages;
import com.telbevio.sdk.RequestManager;
import com.telbevio.sdk.ResourceHelper;
import com.telbevio.sdk.ResponseListener;
import com.telbevio.sdk.RewardsAdapter;
import com.telbevio.sdk.RewardsRequest;
import com.telbevio.sdk.RewardsResponse;
import com.telbevio.sdk.RewardsSelectListener;
import com.telbevio.sdk.fragment.FeaturedRewardsFragment;
import com.telbevio.sdk.fragment.SingleRewardFragment;

/**
 * The account's rewards (bought offers) under a row of featured offers; a reward opens its coupon
 */
public class RewardsActivity extends BarActivity {
    private RewardsAdapter adapter;
    private int couponFrameId;
    private int featuredFrameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout featured = new FrameLayout(this);
        // A generated id can change between instances, so the saved one is reused; without a saved
        // state a new id is generated.
        featuredFrameId = savedInstanceState != null
                ? savedInstanceState.getInt("featuredFrameId", View.generateViewId()) : View.generateViewId();
        featured.setId(featuredFrameId);
        content.addView(featured);
        FrameLayout coupon = new FrameLayout(this);
        // The coupon frame's id comes from resources by name, so it is the same after recreation
        // and needs no saving.
        couponFrameId = ResourceHelper.getIdentifier(this, "rewardsCoupon");
        coupon.setId(couponFrameId);
        content.addView(coupon);
        // the bar's scroll moves the screen: the list takes the height of all its rows
        ListView list = new ListView(this) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // MEASURED_SIZE_MASK is the largest size a measure spec can carry, so AT_MOST with
                // it lets the list ask for the full height of its rows.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
            }
        };
        content.addView(list);
        adapter = new RewardsAdapter(this);
        adapter.setEndReached(true);
        list.setAdapter(adapter);
        final RewardsSelectListener selectListener = new RewardsSelectListener(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks go through the select listener by position instead of calling
                // onRewardSelected directly.
                selectListener.onResult(position);
            }
        });
        // After recreation the fragment manager restores the featured fragment into the frame with
        // the restored id, so adding it again would create a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(featured.getId(), new FeaturedRewardsFragment()).commit();
        }
        RewardsRequest request = new RewardsRequest();
        request.addListener(new ResponseListener() {
            public void onSuccess(ApiResponse response) {
                // Rewards are appended to the adapter; a failure shows the server's error code and
                // message on this screen.
                adapter.addRewards(((RewardsResponse) response).getRewards());
            }

            public void onError(ApiResponse response) {
                ErrorMessages.showError(response.getErrorCode(), response.getErrorMessage(), RewardsActivity.this);
            }
        });
        RequestManager.getInstance().sendRequest(request);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("featuredFrameId", featuredFrameId);
    }

    public static void onRewardSelected(RewardsActivity activity, Integer index) {
        // index is a list position; the reward's server id, not the position, goes to the coupon
        // fragment.
        int rewardId = activity.adapter.getItem(index).getId();
        // replace drops any coupon shown before, so at most one coupon fragment sits in the frame.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(activity.couponFrameId, SingleRewardFragment.create(rewardId)).commit();
    }
}
