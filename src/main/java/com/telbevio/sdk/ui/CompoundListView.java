/*
 * Vertical list of rows built from a ListAdapter, each row holding a CompoundButton with the id
 * zee_compound_button. setAdapter removes the old rows, builds every row with getView, sets each
 * button's checked state from a collection and wires its click. In single-choice mode a click
 * first checks only the clicked row through check. The listener then receives the adapter, the
 * position and the button's state.
 */
package com.telbevio.sdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.telbevio.sdk.ResourceHelper;

import java.util.Collection;

/**
 * A list whose rows carry a check box (or radio button, with single choice), laid out in full
 */
public class CompoundListView extends LinearLayout {
    /** Told the row that was checked or unchecked. */
    public interface OnItemClickListener {
        void onItemClick(ListAdapter adapter, int position, boolean isChecked);
    }

    private ListAdapter adapter;
    private OnItemClickListener listener;
    /**
     * Fixed at construction; when true, checking one row unchecks all the others.
     */
    private final boolean singleChoice;

    public CompoundListView(Context context, boolean singleChoice) {
        super(context);
        this.singleChoice = singleChoice;
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /** Fills the rows; those whose item is in checked start checked. */
    public void setAdapter(final ListAdapter adapter, Collection<?> checked) {
        this.adapter = adapter;
        removeAllViews();
        // The button id is looked up by name; every row must contain a CompoundButton with it, or
        // the cast or the setChecked call fails.
        int buttonId = ResourceHelper.getIdentifier(getContext(), "zee_compound_button");
        for (int i = 0; i < adapter.getCount(); i++) {
            // No view is recycled: each item gets a fresh row and all of them are added, so the
            // whole list stays in memory.
            View row = adapter.getView(i, null, this);
            final CompoundButton button = (CompoundButton) row.findViewById(buttonId);
            // A null collection leaves every row unchecked; otherwise a row is checked when
            // contains finds its item, which uses equals.
            button.setChecked(checked != null && checked.contains(adapter.getItem(i)));
            final int position = i;
            button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The click has already toggled the button, so in single-choice mode check
                    // sets the clicked row back to checked; a click on a row that was already
                    // checked still reports true.
                    if (singleChoice) {
                        check(position);
                    }
                    if (listener != null) {
                        listener.onItemClick(adapter, position, button.isChecked());
                    }
                }
            });
            addView(row);
        }
    }

    /**
     * Child index i matches adapter position i because setAdapter adds the rows in order and adds
     * nothing else.
     */
    private void check(int position) {
        int buttonId = ResourceHelper.getIdentifier(getContext(), "zee_compound_button");
        for (int i = 0; i < getChildCount(); i++) {
            ((CompoundButton) getChildAt(i).findViewById(buttonId)).setChecked(i == position);
        }
    }
}
