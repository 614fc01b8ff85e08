package com.yixia.xg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A config host that is down for a moment: the push client asks again and connects. */
@RunWith(RobolectricTestRunner.class)
public class PushRetryTest {
    private PushHarness push;

    @Before
    public void setUp() throws Exception {
        push = new PushHarness(1);
    }

    @After
    public void tearDown() {
        push.stop();
    }

    @Test
    public void aFailedConfigRequestIsRetriedAndTheClientConnects() throws Exception {
        push.waitUntilRegistered();
        assertEquals(0, push.host.unavailable);
    }
}
