package com.ixdeto.sdk.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.ixdeto.sdk.ui.bean.CarouselImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomViewPagerTest {

    @Test
    public void twoPicturesShowOnBothSidesOfTheCurrentOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<CarouselImageInfo> pictures = new ArrayList<CarouselImageInfo>();
        for (String id : new String[] {"a", "b"}) {
            CarouselImageInfo info = new CarouselImageInfo();
            info.setBusiId(id);
            pictures.add(info);
        }
        CustomViewPager pager = new CustomViewPager(activity);
        activity.setContentView(pager);
        List<String> tapped = new ArrayList<String>();
        pager.setOnClickCallBackListener((type, id) -> tapped.add(id));
        pager.initImageView(pictures);
        pager.initData(pictures.size());
        pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 300, 100);

        // The current page and the pages on its left and right, each in a view of its own.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        Collections.sort(tapped);
        assertEquals("[a, b, b]", tapped.toString());
    }
}
