/*
 * Lists offers page by page under the bar, with a button that opens OfferFilterActivity. Each
 * onResume shows a progress dialog and asks ZeeDatabase for the saved filters; onFilterLoaded then
 * clears the list and loads the first page. The adapter's load-more callback asks for each later
 * page by offset. loadPage turns the selection in filterSource into request fields, and the static
 * accessors let the listeners in com.telbevio.sdk reach the adapter, the dialog and the count.
 */
package com.telbevio.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telbevio.sdk.Brand;
import com.telbevio.sdk.FeaturedOffersLoadCallback;
import com.telbevio.sdk.FeaturedOffersLoadListener;
import com.telbevio.sdk.FilterSelection;
import com.telbevio.sdk.FilterSource;
import com.telbevio.sdk.GetOffersRequest;
import com.telbevio.sdk.OfferListAdapter;
import com.telbevio.sdk.ProgressDialog2;
import com.telbevio.sdk.RequestManager;
import com.telbevio.sdk.ScreenSprite;
import com.telbevio.sdk.ValueCallback;
import com.telbevio.sdk.ZeeDatabase;
import com.telbevio.sdk.ui.LoginForm;

import java.util.ArrayList;

/**
 * All offers, ten a page, with the filter's brands, types, location and sorting
 */
public class FeaturedOffersActivity extends BarActivity {
    public FilterSource filterSource;
    private OfferListAdapter adapter;
    private ProgressDialog2 progressDialog;
    private Integer count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content.addView(LoginForm.button(this, "telbevio_offers_filter", new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(FeaturedOffersActivity.this, OfferFilterActivity.class));
            }
        }));
        ListView list = new ListView(this);
        content.addView(list);
        adapter = new OfferListAdapter(this);
        adapter.setLoadMoreListener(new ValueCallback<Integer>() {
            // The adapter passes in the offset of the next page to load.
            public void onResult(Integer offset) {
                loadPage(offset);
            }
        });
        list.setAdapter(adapter);
        list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FeaturedOffersActivity.this, SingleOfferActivity.class);
                // The tapped offer's i is passed to SingleOfferActivity as OFFER_ID.
                intent.putExtra("OFFER_ID", adapter.getItem(position).i);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the filter may have changed in OfferFilterActivity: start again from the first page
        progressDialog = ProgressDialog2.createAndShow(this);
        ((ZeeDatabase) ZeeDatabase.getStore(this)).loadFilters(new FeaturedOffersLoadCallback(this));
    }

    /**
     * progressDialog must already exist, as created in onResume, and filterSource is read as it
     * stands at the time of the call.
     */
    private void loadPage(int offset) {
        GetOffersRequest request = new GetOffersRequest(0, offset);
        if (filterSource != null) {
            // Only the ids (i) of the selected brands and offer types go into the request.
            ArrayList<Integer> brands = new ArrayList<Integer>();
            for (Brand b : filterSource.getSelectedBrands()) {
                brands.add(b.i);
            }
            ArrayList<Integer> types = new ArrayList<Integer>();
            for (ScreenSprite t : filterSource.getSelectedOffers()) {
                types.add(t.i);
            }
            // An empty brand or type selection sets nothing, so it does not narrow the request;
            // location and sort order are likewise added only when chosen.
            if (!brands.isEmpty()) {
                request.setBrands(brands);
            }
            if (!types.isEmpty()) {
                request.setTypes(types);
            }
            FilterSelection selection = filterSource.getSelectedFilters();
            if (selection.selectedLocation != null) {
                request.setLocationCode(selection.selectedLocation.getType(), selection.selectedLocation.i);
            }
            if (selection.sortOrder != null) {
                request.addSegments(selection.sortOrder);
            }
        }
        request.addListener(new FeaturedOffersLoadListener(this));
        // If the dialog is still up from onResume, it is kept rather than shown a second time.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        RequestManager.getInstance().sendRequest(request);
    }

    public static OfferListAdapter getAdapter(FeaturedOffersActivity activity) {
        return activity.adapter;
    }

    public static ProgressDialog2 getProgressDialog(FeaturedOffersActivity activity) {
        return activity.progressDialog;
    }

    public static void onCountLoaded(FeaturedOffersActivity activity, Integer count) {
        activity.count = count;
    }

    /** The filter is known (or null when it could not be had): the list starts from the first page. */
    public static void onFilterLoaded(FeaturedOffersActivity activity, FilterSource filter) {
        // Because the adapter is cleared and its end flag reset before loadPage(0), later pages
        // are requested again rather than treated as exhausted.
        activity.adapter.clear();
        activity.adapter.setEndReached(false);
        activity.loadPage(0);
    }
}
