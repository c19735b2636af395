package com.weldafen.app.util;

/**
 * Another name for ImageLoader, under which a screen keeps its image loader.
 */
public class ImageHelper extends ImageLoader {
}
