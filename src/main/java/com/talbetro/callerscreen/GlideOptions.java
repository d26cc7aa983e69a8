package com.talbetro.callerscreen;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's default request options, as GlideRequests stores them.
 */
public final class GlideOptions extends RequestOptions {
}
