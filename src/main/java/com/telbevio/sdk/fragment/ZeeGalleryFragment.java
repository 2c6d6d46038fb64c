/*
 * Shows a gallery whose id comes from the gallery_id argument. onCreateView creates a ZeeGallery
 * and sends a GalleryRequest with a ZeeGalleryListener for this fragment. showItems puts a list of
 * items into a gallery and selects a position, then starts a background thread that loads the
 * first item's URL as the gallery's background. getGallery and getSelectedPosition are the static
 * accessors for the gallery and the selected position.
 */
package com.telbevio.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbevio.sdk.GalleryRequest;
import com.telbevio.sdk.RequestManager;
import com.telbevio.sdk.ZeeGalleryListener;
import com.telbevio.sdk.ui.ZeeGallery;

import java.util.List;

/**
 * A game's gallery (argument "gallery_id"), its first image behind it
 */
public class ZeeGalleryFragment extends Fragment {
    private ZeeGallery gallery;
    private int selectedPosition;

    /**
     * onCreateView reads gallery_id from the arguments, which are null unless the fragment was
     * built here.
     */
    public static ZeeGalleryFragment create(int galleryId) {
        ZeeGalleryFragment fragment = new ZeeGalleryFragment();
        Bundle args = new Bundle();
        args.putInt("gallery_id", galleryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gallery = new ZeeGallery(getActivity());
        GalleryRequest request = new GalleryRequest(getArguments().getInt("gallery_id"));
        request.addListener(new ZeeGalleryListener(this));
        RequestManager.getInstance().sendRequest(request);
        return gallery;
    }

    /**
     * The items are set before the selection is made, so the position indexes the new list.
     */
    public static void showItems(ZeeGalleryFragment fragment, List<String> items, ZeeGallery gallery, int position) {
        gallery.setItems(items);
        gallery.select(position);
        // An empty list has no first item, and a detached fragment has no activity, so no loader
        // starts in either case.
        if (!items.isEmpty() && fragment.getActivity() != null) {
            // Each call starts a new thread, and the first item is used as a URL.
            new Thread(new ZeeGalleryFragment$BackgroundLoader(fragment, gallery, items.get(0))).start();
        }
    }

    public static ZeeGallery getGallery(ZeeGalleryFragment fragment) {
        return fragment.gallery;
    }

    public static int getSelectedPosition(ZeeGalleryFragment fragment) {
        return fragment.selectedPosition;
    }
}
