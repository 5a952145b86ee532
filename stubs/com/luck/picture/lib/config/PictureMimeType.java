package com.luck.picture.lib.config;

/** Stand-in for PictureSelector 2's PictureMimeType: the gallery's kinds of media (images only here). */
public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
