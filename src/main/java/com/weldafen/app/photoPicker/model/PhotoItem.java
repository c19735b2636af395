package com.weldafen.app.photoPicker.model;

import java.io.Serializable;

/**
 * One picked photo: the local file path. The album screen returns a list of these in the
 * "photos" extra.
 */
public class PhotoItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;

    public PhotoItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
