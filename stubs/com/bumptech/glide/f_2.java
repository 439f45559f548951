package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Stand-in for Glide's builder under the name this app was built against, which the served Glide
 * does not have: it holds the decode format that a module sets.
 */
public class f_2 {
    public DecodeFormat g = DecodeFormat.DEFAULT;
}
