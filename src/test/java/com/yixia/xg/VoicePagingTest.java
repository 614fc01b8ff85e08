package com.yixia.xg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The voice list's pages: a fling at the end of the first page loads the next one. */
@RunWith(RobolectricTestRunner.class)
public class VoicePagingTest {
    private VoiceHarness v;

    @Before
    public void setUp() throws Exception {
        v = new VoiceHarness();
    }

    @After
    public void tearDown() {
        v.screen.server.stop();
    }

    @Test
    public void aFlingAtTheEndOfTheFirstPageLoadsTheSecondPageOnce() throws Exception {
        for (int i = 0; i < 25; i++) {
            v.voice("m101", "u" + i, 3);
        }
        v.startHome();
        v.until("the first page", () -> v.list().getAdapter().getItemCount() == 23);
        v.list().scrollToPosition(22);
        v.screen.frame();
        // the fling and its stop each change the scroll state at the list's end
        v.list().fling(0, 8000);
        v.list().stopScroll();
        v.until("the second page", () -> v.list().getAdapter().getItemCount() == 28);
    }
}
