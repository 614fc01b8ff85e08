package com.yixia.base.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.feedclick.api.MediaApi;
import com.yixia.xg.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HTTP client core as the app's API interfaces use it, offline: the screens' tests take its other paths. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StubServer server;
    private final List<Object> results = new ArrayList<>();

    private <T> SimpleApiCall<T> recorder() {
        return new SimpleApiCall<T>() {
            @Override
            public void onNext(T response) {
                results.add(response);
            }

            @Override
            public void onError(Throwable e) {
                results.add(e);
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offlineGivesNetWorkInvalidExceptionAndSendsNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        int before = server.requests().size();
        ApiFactory.create().create(MediaApi.class).getMediaInfo("m101").subscribe(this.<FeedBean>recorder());
        AppHarness.waitUntil("offline error", () -> !results.isEmpty());
        assertTrue(results.get(0) instanceof NetWorkInvalidException);
        assertEquals(before, server.requests().size());
    }
}
