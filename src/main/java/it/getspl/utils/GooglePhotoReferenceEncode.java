/*
 * Builds a Google Places photo request URL from a photo reference and size limits; toString
 * formats it anew on each call.
 */
package it.getspl.utils;

import it.getspl.model.communication.remote.RequestUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The Google Places photo URL of a photo reference, at most maxWidth by maxHeight.
 */
public class GooglePhotoReferenceEncode {

    private final String mPhotoReference;
    private final int mMaxWidth;
    private final int mMaxHeight;

    public GooglePhotoReferenceEncode(String photoReference, int maxWidth, int maxHeight) {
        mPhotoReference = photoReference;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    @Override
    public String toString() {
        try {
            // The arguments must follow the placeholder order in GOOGLE_PLACES_PHOTO_URL; the
            // reference is URL-encoded so its characters cannot break the URL.
            return String.format(RequestUrls.GOOGLE_PLACES_PHOTO_URL, mMaxWidth, mMaxHeight,
                    URLEncoder.encode(mPhotoReference, "UTF-8"), SplitNetworksConstants.GOOGLE_API_KEY);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
