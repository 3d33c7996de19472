package com.mivorio.dev518376.app490368;

import com.bumptech.glide.GlideBuilder;

/**
 * Glide module that asks for ARGB_8888 decoding, four bytes per pixel.
 */
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public void a(GlideBuilder builder) {
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
