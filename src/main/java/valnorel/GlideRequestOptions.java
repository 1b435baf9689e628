package valnorel;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type GlideRequestManager keeps, so options read back from it are always of
 * this class.
 */
public final class GlideRequestOptions extends RequestOptions {
}
