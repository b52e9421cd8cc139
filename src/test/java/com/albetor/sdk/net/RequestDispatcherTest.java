package com.albetor.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinodor.mmbang.activity.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {

    @Test
    public void aRequestMadeAsGetIsSentAsGet() throws Exception {
        try (LocalServer server = new LocalServer(request -> "ok")) {
            new RequestDispatcher().submit(new BaseRequest<String>(0, server.url + "/ping", null) {
                @Override
                public void deliverResponse(String result) {
                }

                @Override
                public Callbacks<String> parseResponse(Response response) {
                    return Callbacks.success(response.data);
                }
            });
            assertTrue(LocalServer.waitFor(() -> !server.methods.isEmpty()));
            assertEquals("[GET]", server.methods.toString());
        }
    }
}
