package com.github.florent37.glidepalette;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Stand-in for the GlidePalette library, which no registry serves: the one member the app calls.
 * The library colours the views it is given from the loaded image's palette; the app gives it
 * none, so this listener only lets Glide carry on with the load.
 */
public class GlidePalette implements RequestListener<String, GlideDrawable> {
    public static GlidePalette with(String url) {
        return new GlidePalette();
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                               boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model,
                                   Target<GlideDrawable> target, boolean isFromMemoryCache,
                                   boolean isFirstResource) {
        return false;
    }
}
