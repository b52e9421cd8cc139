/*
 * Two Robolectric tests call RedPointUtil.fetchRedPointData against a LocalServer that gives a
 * fixed answer. Each then polls with LocalServer.waitFor for the asynchronous result. The first
 * waits for an observer registered under 1441 to be told. The second waits for MyApplication's
 * redPointTree to hold the "newsfeed" module.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.base.MyApplication;

import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedPointUtilTest {

    @Test
    public void aFirstAnswerWithoutTheAppTreeStillTellsThatTheRedPointsWereFetched() throws Exception {
        AtomicBoolean told = new AtomicBoolean();
        Observer observer = (source, data) -> told.set(true);
        EventCenter.getInstance().registerObserver(1441, observer);
        try (LocalServer server = new LocalServer(request -> "{\"success\":true,\"data\":{}}")) {
            RedPointUtil.fetchRedPointData();
            assertTrue(LocalServer.waitFor(told::get));
        } finally {
            // Unregistering in finally keeps the observer from outliving this test, even when the
            // wait fails.
            EventCenter.getInstance().unregisterObserver(1441, observer);
        }
    }

    @Test
    public void anAnswerWithAnotherModuleBesideTheAppTreeStillBuildsTheAppTree() throws Exception {
        // Cleared first, so the wait below can only pass on a tree that this fetch builds.
        MyApplication.getInstance().redPointTree = null;
        try (LocalServer server = new LocalServer(request -> "{\"success\":true,\"data\":{\"usercenter\":{\"notice_version\":\"3\"},"
                + "\"app\":{\"submodules\":{\"newsfeed\":{\"notice_version\":\"1\"}}}}}")) {
            RedPointUtil.fetchRedPointData();
            assertTrue(LocalServer.waitFor(() -> MyApplication.getInstance().redPointTree != null
                    && MyApplication.getInstance().redPointTree.getModule("newsfeed") != null));
        }
    }
}
