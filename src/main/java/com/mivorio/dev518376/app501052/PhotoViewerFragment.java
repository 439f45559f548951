/*
 * Builds one photo page from its arguments: the title, the caption, the caption visibility and the
 * asset path whose image comes from ImageCache. The caption state lives in the arguments, so it
 * survives re-creation and reaches a page whose view is not yet built. The cache is a plain field
 * set by newInstance; a page that the fragment manager rebuilds falls back to the app-wide cache.
 */
package com.mivorio.dev518376.app501052;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, its title and its caption. A long press on the photo
 * opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * The cache is not kept in the arguments, so it is null after the fragment manager rebuilds
     * the page.
     */
    private ImageCache imageCache;
    /**
     * Null until onCreateView runs; setCaptionsVisible checks it.
     */
    private View captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = view.findViewById(R.id.caption);
        ((TextView) captionView).setText(args.getString(CAPTION));
        // No fade on first layout, so the saved state shows at once.
        setCaptionsVisible(args.getBoolean(CAPTIONS_VISIBLE), false);

        ImageView photo = view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        // A page that the fragment manager restores was handed no cache: it takes the app's one.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(PATH);
        // Tagged before the request, so a callback that lands later matches this path.
        photo.setTag(path);
        BitmapDrawable cached = imageCache.getDrawable(path, new ImageLoadCallback(photo, path));
        if (cached != null) {
            photo.setImageDrawable(cached);
            // Cleared just as ImageLoadCallback clears it after a late load.
            photo.setTag(null);
        }
        return view;
    }

    /** Shows or hides the caption, fading it when animate; a page not yet laid out keeps the state. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Written first, so a view built later by onCreateView starts in this state.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captionView != null) {
            if (animate) {
                TransitionManager.beginDelayedTransition((ViewGroup) captionView.getParent(), new Fade());
            }
            // GONE rather than INVISIBLE, so the caption's space goes to the rest of the page.
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
