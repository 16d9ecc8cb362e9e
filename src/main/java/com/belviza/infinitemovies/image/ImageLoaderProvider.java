/*
 * Gives one lazily created, process-wide loader that is separate from the library's own singleton,
 * so it can carry a different configuration.
 */
package com.belviza.infinitemovies.image;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A second image loader beside ImageLoader.getInstance(), with its own configuration (small icons
 * and logos). MoviesApplication initialises it.
 */
public class ImageLoaderProvider extends ImageLoader {

    private static volatile ImageLoaderProvider imageLoader;

    /**
     * Double-checked locking: the volatile field ensures other threads see a fully built instance
     * when they skip the lock.
     */
    public static ImageLoaderProvider getImageLoader() {
        if (imageLoader == null) {
            synchronized (ImageLoaderProvider.class) {
                if (imageLoader == null) {
                    imageLoader = new ImageLoaderProvider();
                }
            }
        }
        return imageLoader;
    }
}
