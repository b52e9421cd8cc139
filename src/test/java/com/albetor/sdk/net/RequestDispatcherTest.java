/*
 * Submits one request each through a new RequestDispatcher to a LocalServer that answers "ok",
 * then polls until the request has been seen. One test checks the method the server recorded; the
 * other checks that a request supplying a host resolver still gets its parsed answer delivered.
 */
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
            // The 0 passed as the first argument is the method this test expects to go out as GET.
            new RequestDispatcher().submit(new BaseRequest<String>(0, server.url + "/ping", null) {
                @Override
                public void deliverResponse(String result) {
                }

                @Override
                public Callbacks<String> parseResponse(Response response) {
                    return Callbacks.success(response.data);
                }
            });
            // submit returns before the request arrives, so the test polls until the server has
            // recorded a method.
            assertTrue(LocalServer.waitFor(() -> !server.methods.isEmpty()));
            assertEquals("[GET]", server.methods.toString());
        }
    }

    @Test
    public void aRequestWithAHostResolverIsSentAndItsAnswerDelivered() throws Exception {
        try (LocalServer server = new LocalServer(request -> "ok")) {
            Object[] heard = new Object[1];
            // The error listener writes into heard as well, so a failure also ends the wait and
            // then fails the equality check with the error shown.
            new RequestDispatcher().submit(new BaseRequest<String>(0, server.url + "/ping", error -> heard[0] = error) {
                @Override
                public HostIpResolver getHostResolver() {
                    return new HostIpResolver("ping", new String[] {"127.0.0.1"});
                }

                @Override
                public void deliverResponse(String result) {
                    heard[0] = "answered";
                }

                @Override
                public Callbacks<String> parseResponse(Response response) {
                    return Callbacks.success(response.data);
                }
            });
            assertTrue(LocalServer.waitFor(() -> heard[0] != null));
            assertEquals("answered", heard[0]);
        }
    }
}
