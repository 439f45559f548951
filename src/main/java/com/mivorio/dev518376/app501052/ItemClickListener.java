package com.mivorio.dev518376.app501052;

/**
 * Hears taps on the index grid's thumbnails.
 */
public interface ItemClickListener {
    /** Opens the photo at the given adapter position. */
    void openDetail(int itemPosition);
}
