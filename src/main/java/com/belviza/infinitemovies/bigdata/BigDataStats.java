package com.belviza.infinitemovies.bigdata;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BigDataStats {
  public static boolean enabled = false;
  private static StatsThread statsThread;
  private static Context appContext;
  
  public static void setEnabled(boolean enabled) {
    BigDataStats.enabled = enabled;
  }
  
  public static void init(Context context, StatParams params) {
    appContext = context;
    CacheStore.init(context.getApplicationContext());
    StatConfig2.initialize(context.getApplicationContext(), params);
    statsThread = new StatsThread();
    statsThread.setName("bigdata-stats-thread");
    statsThread.setPriority(4);
    statsThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
      }
    });
    statsThread.start();
    statsThread.enqueue(new Runnable() {
      @Override
      public void run() {
        Logger.info("BigData is ready for launch!");
      }
    });
  }
  
  public static void reportEnvironment() {
    String todayDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
    CacheStore.getInstance().put("env_report_date", todayDate);
    BigDataStats.post(new LoginStat());
  }
  
  public static void reportEnvironmentIfNewDay() {
    String todayDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
    String record = CacheStore.getInstance().get("env_report_date");
    if (!TextUtils.equals(record, todayDate)) { // new day
      post(new LoginStat());
      CacheStore.getInstance().put("env_report_date", todayDate);
    }
  }
  
  public static void post(StatTask task) {
    statsThread.enqueue(task);
  }
  
  public static Context getContext() {
    return appContext;
  }
}
