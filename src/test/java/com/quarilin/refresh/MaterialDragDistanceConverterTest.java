/*
 * Pins two results of the drag converter and checks that the constants in ResourceIds equal the
 * generated R values for the refresh layout, its text view, the loading drawable, a padding
 * dimension and the rotate animation.
 */
package com.quarilin.refresh;

import static org.junit.Assert.assertEquals;

import com.belnodex.video.R;
import com.quarilin.resources.ResourceIds;

import org.junit.Test;

public class MaterialDragDistanceConverterTest {

    @Test
    public void convertsDragAndPinsResourceIds() {
        // With a limit of 100, a 150 drag comes out as 143 and a -50 drag as 50; both are compared
        // exactly, with a delta of zero.
        assertEquals(143f, new MaterialDragDistanceConverter().convert(150f, 100f), 0f);
        assertEquals(50f, new MaterialDragDistanceConverter().convert(-50f, 100f), 0f);
        assertEquals(R.layout.layout_refresh_view, ResourceIds.LayoutIds.layout_refresh_view);
        assertEquals(R.id.pull_to_refresh_text, ResourceIds.ViewIds.pull_to_refresh_text);
        assertEquals(R.drawable.main_loading_anim, ResourceIds.DrawableIds.main_loading_anim);
        assertEquals(R.dimen.indicator_right_padding, ResourceIds.DimenIds.indicator_right_padding);
        assertEquals(R.anim.anim_rotate, ResourceIds.AnimIds.anim_rotate);
    }
}
