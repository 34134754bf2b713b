/*
 * Checks the requests behind the home tabs and the local store rules that work on their results,
 * against StubServer. load runs GetMediumTask with the given arguments and blocks through
 * StartTest.await until its callback fires, so each test reads the result in order. The tests
 * cover how many items a request returns, that failed HTTP calls return null and give their
 * connections back, and that reloading the list or the topics keeps the flags the user set in the
 * store.
 */
package com.selnevo.app114;

import com.selnevo.app114.entity.MPart;
import com.selnevo.app114.entity.Topic;
import com.selnevo.app114.http.HttpClients;
import com.selnevo.app114.task.MediumTask;
import com.selnevo.app114.task.TopicTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The content requests and the store rules the home tabs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /**
     * Arrays hold the result and the done flag because the callback lambda can only capture
     * effectively final locals. A null passed to the callback comes back as null.
     */
    static ArrayList<?> load(String... params) throws Exception {
        final Object[] result = { null };
        final boolean[] done = { false };
        new MediumTask.GetMediumTask(MoFangApplication.application, data -> {
            result[0] = data;
            done[0] = true;
        }, null).execute(params);
        StartTest.await("the list", () -> done[0]);
        return (ArrayList<?>) result[0];
    }

    @Test
    public void listPagesFiltersAndReportsFailureAsNull() throws Exception {
        // The same request with its second argument changed from 2 to 3 gives 2 items and then
        // none.
        assertEquals(2, load("1", "2", "20", "1", "最新资讯", "").size());
        assertEquals(0, load("1", "3", "20", "1", "最新资讯", "").size());

        // Failed answers give their connections back: more of them than the pool holds.
        String bad = Constant.BASE_URL_STRING + "nosuch.aspx";
        // 21 rounds of six failing calls each: 126 failed requests in all.
        for (int i = 0; i < 21; i++) {
            assertNull(HttpClients.doGetBytes(bad));
            assertNull(HttpClients.doGetJson(bad));
            assertNull(HttpClients.doGetJsonArray(bad));
            assertNull(HttpClients.doGetStrings(bad));
            assertNull(HttpClients.doPostJson(bad, new ArrayList<>()));
            assertNull(HttpClients.doPostBytes(bad, new ArrayList<>()));
        }
        // This full list of 20 comes back only if the failed calls released their connections.
        assertEquals(20, load("2", "1", "20", "1", "美图精选", "").size());

        String base = Constant.BASE_URL_STRING;
        // One port above the server, where nothing is expected to answer, so the load reports
        // failure as null.
        Constant.BASE_URL_STRING = "http://127.0.0.1:" + (StubServer.PORT + 1) + "/app/";
        try {
            assertNull(load("1", "1", "20", "1", "", ""));
        } finally {
            // The base URL is static, so it is restored even when the assert throws, or later
            // tests would call the dead port.
            Constant.BASE_URL_STRING = base;
        }
    }

    @Test
    public void listedPartsKeepTheirLikeStateAcrossLoads() throws Exception {
        MPart part = (MPart) load("6", "1", "20", "1", "热门段子", "").get(0);
        // Listing the part creates its "nomal" history entry with is_ding "false", and no
        // "favrate" entry.
        assertEquals("false", MoFangApplication.application.manager.quareMPartHistoryById(part.getId(), "nomal").getIs_ding());
        assertNull(MoFangApplication.application.manager.quareMPartHistoryById(part.getId(), "favrate"));

        MoFangApplication.application.manager.updataMPartHistoryIsDing("true", part.getId());
        load("6", "1", "20", "1", "热门段子", "");
        // The reload leaves the flag set by the user at "true" instead of resetting it.
        assertEquals("true", MoFangApplication.application.manager.quareMPartHistoryById(part.getId(), "nomal").getIs_ding());
    }

    @Test
    public void refreshedTopicsKeepTheUsersSubscriptions() throws Exception {
        // Each topic-task callback appends its list, so the size shows how many answers have
        // arrived.
        final ArrayList<ArrayList<Topic>> got = new ArrayList<ArrayList<Topic>>();
        TopicTask.GetTopicListener listener = result -> got.add(result);
        new TopicTask(listener, MoFangApplication.application).execute("114", "content_item", "1");
        StartTest.await("the topics", () -> got.size() == 1);
        MoFangApplication.application.manager.addTopics(got.get(0));
        // Of the 4 stored topics of type 1, 3 are subscribed.
        assertEquals(3, MoFangApplication.application.manager.queryTopicByTypeidAndRss("1", "true").size());
        assertEquals(4, MoFangApplication.application.manager.queryTopicByTypeid("1").size());

        // One subscribed topic is turned off and one unsubscribed topic turned on before the
        // refresh.
        MoFangApplication.application.manager.updateTopic("娱乐", "false", "1");
        MoFangApplication.application.manager.updateTopic("体育", "true", "1");
        new TopicTask(listener, MoFangApplication.application).execute("114", "content_item", "1");
        StartTest.await("the topics again", () -> got.size() == 2);
        // setTopics merges the refreshed list, and the user's choices must survive that merge.
        MoFangApplication.application.manager.setTopics(got.get(1));
        ArrayList<Topic> shown = MoFangApplication.application.manager.queryTopicByTypeidAndRss("1", "true");
        assertEquals(3, shown.size());
        // The subscribed topics keep this order, with the newly subscribed one last.
        assertEquals("最新资讯", shown.get(0).getTitle());
        assertEquals("科技", shown.get(1).getTitle());
        assertEquals("体育", shown.get(2).getTitle());
    }
}
