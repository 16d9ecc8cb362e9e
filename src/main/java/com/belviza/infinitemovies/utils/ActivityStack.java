/*
 * Holds a static, shared list of activities and a static size value.
 */
package com.belviza.infinitemovies.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    public static List<Activity> activities = new ArrayList<>();

    public static int maxSize = 9;
}
