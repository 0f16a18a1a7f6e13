package com.norvino.swipefruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import gpu.GpuStandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SwipeFruitsTest {

    /** The example: libGDX's Android backend hosting SwipeFruits, as a device would. */
    public static class SwipeFruitsActivity extends AndroidApplication {
        /**
         * Created with the activity, so the test can reach the same instance through
         * controller.get().
         */
        SwipeFruits fruits = new SwipeFruits();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initialize(fruits, false);
        }
    }

    private static List<TextureRegion> frames(SwipeFruits f) {
        return Arrays.asList(f.appleFrame, f.bananaFrame, f.pearFrame, f.strawberryFrame,
                f.watermelonFrame, f.lemonFrame, f.mangoFrame, f.grapeFrame);
    }

    /** eight looping 20-frame animations whose frames advance with time. */
    @Test
    public void animationsAdvanceWithTime() {
        ActivityController<SwipeFruitsActivity> controller = Robolectric.buildActivity(SwipeFruitsActivity.class).setup();
        SwipeFruits fruits = controller.get().fruits;
        GpuStandIn gpu = new GpuStandIn(controller.get());
        gpu.start();
        gpu.frame(0.01f);
        List<TextureRegion> first = frames(fruits);
        // Eight distinct textures: each fruit's frames come from its own sheet.
        assertEquals(8, first.stream().map(TextureRegion::getTexture).distinct().count());
        // 0.05 s moves every animation by one frame, which the next check sees as a region 102
        // pixels further along.
        gpu.frame(0.05f);
        List<TextureRegion> second = frames(fruits);
        for (int k = 0; k < 8; k++) {
            assertNotSame(first.get(k), second.get(k));
            assertEquals(first.get(k).getRegionX() + 102, second.get(k).getRegionX());
        }
        // The total time is now 1.01 s; 20 frames of 0.05 s make a 1 s cycle, so the animations
        // are back on the same frames as at 0.01 s.
        gpu.frame(0.95f);
        assertEquals(first, frames(fruits));
        controller.get().finish();
        // Finished and torn down the same way GameTest.close does it.
        gpu.drawWhile(() -> controller.pause().stop().destroy());
    }
}
