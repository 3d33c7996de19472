/*
 * Builds a gallery page from its arguments: newInstance stores the asset path, title, caption and
 * caption visibility in a Bundle, onCreateView loads the photo through Glide, fills both texts and
 * applies the stored visibility without animation, and setCaptionVisible writes the new visibility
 * back to the arguments before touching the view. Because the Bundle is the source of truth, a
 * page inflated after a toggle still shows the toggled state.
 */
package com.mivorio.dev518376.app490368;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the gallery: the photo from assets, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    /**
     * Set only by newInstance as a plain field; unlike the arguments, it is not restored when the
     * system re-creates the fragment.
     */
    private AdStateHolder adStateHolder;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, AdStateHolder adStateHolder) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.adStateHolder = adStateHolder;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_ASSET_PATH))).into(photo);
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // false, so a page that appears or is rebuilt does not fade its caption.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);
        return view;
    }

    /**
     * Kept in the arguments, so a page whose view is not yet created shows it once it is.
     */
    public void setCaptionVisible(boolean visible, boolean animated) {
        // Needs arguments from newInstance; getArguments() is null otherwise.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionView == null)
            return;
        if (animated)
            captionView.startAnimation(AnimationUtils.loadAnimation(getContext(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
