/*
 * Offers a Handler on the main looper and one on a worker HandlerThread that starts when the class
 * loads, so the worker's looper already exists when getWorkHandler is first used. Nothing here
 * stops the thread, and every caller in the process shares both handlers.
 */
package com.letv.push.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 线程执行工具类，提供两个线程handler：
 * 
 * <p>
 * 1：主线程handler。
 * <p>
 * 2：改类维护了一个工作线程， 供业务开发者使用
 * 
 *<p> 
 * 注意：这个工作线程的name是{@value ThreadHandlers#THREAD_NAME}
 *
 */
public class ThreadHandlers {

    private ThreadHandlers() {
    }

    private static final String THREAD_NAME = "HandlerUtils";

    private static final Handler mainHandler = new Handler(
            Looper.getMainLooper());

    private static final HandlerThread handlerThread = new HandlerThread(
            THREAD_NAME);

    private static Handler workHandler = null;

    static {
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getWorkHandler() {
        return workHandler;
    }
}
