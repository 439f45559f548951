package com.mivorio.dev518376.app501052;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public final void a(f_2 builder) {
        // Decodes images as ARGB_8888, four bytes per pixel, rather than a smaller format.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
