/*
 * Process-wide holder for one width and height, used through the eagerly created instance. Both
 * values stay 0 until updateSize runs, and updateSize takes the height first.
 */
package com.valsaro.player.widget;

/**
 * 记录最近一次创建的视频区域尺寸
 */
public class SurfaceSizeHolder {

    private static final SurfaceSizeHolder instance = new SurfaceSizeHolder();
    private int height;
    private int width;

    public static SurfaceSizeHolder getInstance() {
        return instance;
    }

    public void updateSize(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
