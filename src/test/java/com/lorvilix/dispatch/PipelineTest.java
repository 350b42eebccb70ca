package com.lorvilix.dispatch;

import static org.junit.Assert.*;

import android.app.Application;

import com.lorvilix.TestServer;
import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.config.AppConstants;
import com.lorvilix.dispatch.handler.RequestCallback;
import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.stub.AdServerStub;
import com.lorvilix.view.BannerBusinssDirector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    private AdServerStub stub;
    private Application app;
    private final List<RootNode<?>> replies = new ArrayList<>();
    private final List<RequestResult> results = new ArrayList<>();
    private final RequestCallback callback = (result, request, response) -> {
        results.add(result);
        replies.add(response);
    };

    @Before
    public void setUp() {
        stub = TestServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRequestIsSentDecodedAndCached() throws Exception {
        BannerBusinssDirector director = BannerBusinssDirector.startPolling();
        director.init(app, "key-1");
        director.requestAd(AppConstants.ACTION_LOAD_AD, director.createAdRootNode(0), callback);
        TestServer.await(() -> !results.isEmpty());
        assertEquals(200, results.get(0).statusCode);
        assertFalse(results.get(0).cached);
        assertEquals(3, replies.get(0).getAd().getAdList().size());
        assertNotNull(BaseAdManager.getAdList2(director.cacheStore, 2));
    }
}
