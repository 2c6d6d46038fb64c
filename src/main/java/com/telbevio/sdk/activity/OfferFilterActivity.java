/*
 * Builds the offer filter screen in code as a vertical stack of sections inside one scroll view.
 * onCreate only lays out the empty stack and asks the database store to load filters, with a
 * callback bound to this activity. setFilterSource, fillTypeList and the three fillList overloads
 * each append a header and its rows to the same stack, in call order. setFilterSource clears the
 * stack first, so it has to run before the other fill methods or their sections are lost. Each row
 * listener writes its choice through the inner Filter into filterSource.
 */
package com.telbevio.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbevio.sdk.Brand;
import com.telbevio.sdk.Category2;
import com.telbevio.sdk.CategoryFilterItem;
import com.telbevio.sdk.FilterSelection;
import com.telbevio.sdk.FilterSource;
import com.telbevio.sdk.Location2;
import com.telbevio.sdk.LocationFilterItem;
import com.telbevio.sdk.OfferCategoryOption;
import com.telbevio.sdk.OfferFilterAdapter;
import com.telbevio.sdk.OfferFilterCategoryAdapter;
import com.telbevio.sdk.OfferFilterCategoryCheckListener;
import com.telbevio.sdk.OfferFilterDataCallback;
import com.telbevio.sdk.OfferFilterItemClickListener;
import com.telbevio.sdk.OfferFilterItemSelectListener;
import com.telbevio.sdk.OfferFilterRadioListener;
import com.telbevio.sdk.OfferFilterTypeCheckListener;
import com.telbevio.sdk.OfferTypeOption;
import com.telbevio.sdk.ResourceHelper;
import com.telbevio.sdk.ScreenSprite;
import com.telbevio.sdk.SortingOption;
import com.telbevio.sdk.ZeeDatabase;
import com.telbevio.sdk.locale.LocalizedActivity;
import com.telbevio.sdk.ui.CompoundListView;
import com.telbevio.sdk.ui.LoginForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The offer filter: brands, offer types, location, category and the sort order; each change is stored at once
 */
public class OfferFilterActivity extends LocalizedActivity {
    /**
     * Target of every write made through Filter; it stays null until setFilterSource runs, and
     * that method may also set it to null.
     */
    private FilterSource filterSource;
    private FilterSelection selection;
    /**
     * A single Filter per activity, handed to listeners through getFilter so that all writes reach
     * the same filterSource.
     */
    private final Filter filter = new Filter();
    /**
     * The vertical stack that holds every header, list and sort row; section, setFilterSource and
     * the sort overload of fillList all add to it.
     */
    private LinearLayout lists;

    /** Writes the screen's choices into the filter source. */
    public final class Filter {
        public void selectCategory(CategoryFilterItem item) {
            // Replaces whatever category the source held before; the category lists are built as
            // single-choice lists.
            filterSource.setCategory(item.category);
        }

        public void selectLocation(LocationFilterItem item) {
            // Like selectCategory, this stores one location and replaces any earlier one.
            filterSource.setLocation(item.location);
        }

        public void setCategoryChecked(OfferCategoryOption option, boolean checked) {
            // Brands can be chosen several at a time, so the option's brand is switched on or off,
            // not replaced.
            filterSource.setBrandSelected(option.brand, checked);
        }

        public void setTypeChecked(OfferTypeOption option, boolean checked) {
            filterSource.setOfferSelected(option.type, checked);
        }

        public void setSortOption(SortingOption option, int[] order) {
            // The row's checked flag becomes its direction before the source sees it, so a checked
            // option is sent as ascending.
            option.ascending = option.checked;
            // order lists option indexes in display order, like the array getSortGroup builds.
            filterSource.setSorting(option, order);
        }
    }

    /** The sort options, the primary one first; each row picks its direction. */
    public static final class SortingAdapter extends ArrayAdapter<SortingOption> {
        private final OfferFilterActivity owner;

        SortingAdapter(OfferFilterActivity owner, List<SortingOption> options) {
            // The adapter keeps its own copy of the options. Resource id 0 is never inflated,
            // because getView builds each row itself.
            super(owner, 0, new ArrayList<SortingOption>(options));
            this.owner = owner;
        }

        public static OfferFilterActivity getOwner(SortingAdapter adapter) {
            return adapter.owner;
        }

        /** The options' indexes in their present order. */
        public static int[] getSortGroup(SortingAdapter adapter) {
            // The result follows the adapter's row order, not the index values. For example, three
            // rows whose indexes are 2, 0 and 1 in that order give {2, 0, 1}.
            int[] order = new int[adapter.getCount()];
            for (int i = 0; i < order.length; i++) {
                order[i] = adapter.getItem(i).index;
            }
            return order;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call builds a brand-new row.
            Context c = getContext();
            SortingOption option = getItem(position);
            LinearLayout row = new LinearLayout(c);
            TextView label = new TextView(c);
            label.setText(ResourceHelper.getString(c, option.labelKey));
            RadioGroup group = new RadioGroup(c);
            group.setOrientation(RadioGroup.HORIZONTAL);
            RadioButton ascending = new RadioButton(c);
            // RadioGroup.check selects by view id, so each button needs an id of its own.
            // generateViewId gives ids that do not clash with other rows.
            ascending.setId(View.generateViewId());
            ascending.setText("\u2191");
            RadioButton descending = new RadioButton(c);
            descending.setId(View.generateViewId());
            descending.setText("\u2193");
            group.addView(ascending);
            group.addView(descending);
            // The starting button follows option.ascending: true checks the up arrow, false checks
            // the down arrow.
            group.check(option.ascending ? ascending.getId() : descending.getId());
            // The listener is added after the check, so setting the starting state does not report
            // a change. It receives the ascending button's id so it can tell which arrow was
            // picked.
            group.setOnCheckedChangeListener(new OfferFilterRadioListener(this, option, ascending.getId()));
            row.addView(label);
            row.addView(group);
            return row;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen scrolls as one, so every section stays reachable however many rows it
        // has.
        ScrollView scroll = new ScrollView(this);
        lists = new LinearLayout(this);
        lists.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(lists);
        setContentView(scroll);
        ((ZeeDatabase) ZeeDatabase.getStore(this)).loadFilters(new OfferFilterDataCallback(this));
    }

    public static Filter getFilter(OfferFilterActivity activity) {
        return activity.filter;
    }

    /** The filter's data is known: its brands are listed first. */
    public static void setFilterSource(OfferFilterActivity activity, FilterSource source) {
        // The source is stored before any rows are built, because the row listeners write into it
        // through Filter.
        activity.filterSource = source;
        // Every view added so far goes, sections from the fill methods included, which leaves the
        // done button as the first view.
        activity.lists.removeAllViews();
        // The done button only finishes the screen, since each choice has already been written
        // through Filter.
        activity.lists.addView(LoginForm.button(activity, "telbevio_filter_done", new View.OnClickListener() {
            public void onClick(View v) {
                ((OfferFilterActivity) v.getContext()).finish();
            }
        }));
        // With a null source the screen keeps only the done button.
        if (source == null) {
            return;
        }
        ArrayList<OfferCategoryOption> brands = new ArrayList<OfferCategoryOption>();
        ArrayList<OfferCategoryOption> checked = new ArrayList<OfferCategoryOption>();
        // Each brand is compared by its i value with every selected brand. A brand that appears
        // twice among the selected brands is added to checked twice.
        for (Brand b : source.getBrands()) {
            OfferCategoryOption option = new OfferCategoryOption(b);
            brands.add(option);
            for (Brand s : source.getSelectedBrands()) {
                if (s.i == b.i) {
                    checked.add(option);
                }
            }
        }
        // false is passed to CompoundListView for brands, as for offer types; the location and
        // category lists pass true.
        CompoundListView list = activity.section("telbevio_filter_brands", false);
        list.setOnItemClickListener(new OfferFilterCategoryCheckListener(activity));
        // The checked options come from the same instances as the rows, so the list can match them
        // by identity.
        list.setAdapter(activity.rows(brands), checked);
    }

    /**
     * Builds the offer-type section the same way setFilterSource builds the brand section: types
     * are matched with selected ones by i, and the list gets its own check listener.
     */
    public static void fillTypeList(OfferFilterActivity activity, ArrayList<ScreenSprite> types, ArrayList<ScreenSprite> selected) {
        ArrayList<OfferTypeOption> options = new ArrayList<OfferTypeOption>();
        ArrayList<OfferTypeOption> checked = new ArrayList<OfferTypeOption>();
        for (ScreenSprite t : types) {
            OfferTypeOption option = new OfferTypeOption(t);
            options.add(option);
            for (ScreenSprite s : selected) {
                if (s.i == t.i) {
                    checked.add(option);
                }
            }
        }
        CompoundListView list = activity.section("telbevio_filter_types", false);
        list.setOnItemClickListener(new OfferFilterTypeCheckListener(activity));
        list.setAdapter(activity.rows(options), checked);
    }

    /**
     * Here section gets null, so it adds only a header and returns no list. The sort rows are then
     * added straight into the stack rather than into a list view. The selected argument is not
     * read.
     */
    public void fillList(List<SortingOption> options, SortingOption selected) {
        section("telbevio_filter_sort", null);
        SortingAdapter adapter = new SortingAdapter(this, options);
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView is called directly with no view to reuse, so each option gets a fresh row
            // built with its own radio group.
            lists.addView(adapter.getView(i, null, lists));
        }
    }

    /**
     * Each location whose i equals selected's i is checked. A null selected leaves every row
     * unchecked.
     */
    public void fillList(ArrayList<Location2> locations, Location2 selected) {
        ArrayList<LocationFilterItem> items = new ArrayList<LocationFilterItem>();
        List<LocationFilterItem> checked = new ArrayList<LocationFilterItem>();
        for (Location2 l : locations) {
            LocationFilterItem item = new LocationFilterItem(l);
            items.add(item);
            if (selected != null && selected.i == l.i) {
                checked.add(item);
            }
        }
        // true is passed to CompoundListView here, as for categories; brand and type lists pass
        // false.
        CompoundListView list = section("telbevio_filter_locations", true);
        list.setOnItemClickListener(new OfferFilterItemClickListener(this));
        list.setAdapter(new OfferFilterCategoryAdapter(this, this, 0, items), checked);
    }

    /**
     * Same shape as the location overload, but with category items, a select listener that leads
     * to Filter.selectCategory, and OfferFilterAdapter.
     */
    public void fillList(ArrayList<Category2> categories, Category2 selected) {
        ArrayList<CategoryFilterItem> items = new ArrayList<CategoryFilterItem>();
        List<CategoryFilterItem> checked = new ArrayList<CategoryFilterItem>();
        for (Category2 c : categories) {
            CategoryFilterItem item = new CategoryFilterItem(c);
            items.add(item);
            if (selected != null && selected.i == c.i) {
                checked.add(item);
            }
        }
        CompoundListView list = section("telbevio_filter_categories", true);
        list.setOnItemClickListener(new OfferFilterItemSelectListener(this));
        list.setAdapter(new OfferFilterAdapter(this, this, 0, items), checked);
    }

    /**
     * Stores the selection on the activity and does nothing else with it.
     */
    public static void setSelection(OfferFilterActivity activity, FilterSelection selection) {
        activity.selection = selection;
    }

    /**
     * title is a string resource key, resolved at run time for the header text. A null flag means
     * a header only, and the method then returns null.
     */
    private CompoundListView section(String title, Boolean singleChoice) {
        TextView header = new TextView(this);
        header.setText(ResourceHelper.getString(this, title));
        lists.addView(header);
        if (singleChoice == null) {
            return null;
        }
        CompoundListView list = new CompoundListView(this, singleChoice);
        lists.addView(list);
        return list;
    }

    /**
     * Both the row layout and the text view id are looked up by name at run time, so the layout
     * must contain a view named zee_compound_button.
     */
    private <T> ArrayAdapter<T> rows(List<T> items) {
        return new ArrayAdapter<T>(this, ResourceHelper.getIdentifier(this, "layout", "offer_filter_item"),
                ResourceHelper.getIdentifier(this, "zee_compound_button"), items);
    }
}
