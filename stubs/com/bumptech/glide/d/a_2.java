package com.bumptech.glide.d;

import com.bumptech.glide.f_2;

/**
 * Stand-in for Glide's module interface under the name this app was built against, which the
 * served Glide does not have: a module is handed the builder to set its options on.
 */
public interface a_2 {
    void a(f_2 builder);
}
