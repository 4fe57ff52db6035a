/*
 * Tests LoginMgr's ranking helpers and the static helper LoginMgrBase.getPositionAtRank on
 * hand-built JSON and RankUserInfo lists. LoginSDK.init runs first with the keys and game callback
 * from LoginMgrTest. The parsers are checked field by field. The share-picture window is turned
 * into a string of fbids, so each case reads as one short expected value.
 */
package com.telvevio.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginMgrBaseTest {
    /**
     * getTopChartsFromJson hands back the same list object on later calls, so parse results stay
     * shared between calls.
     */
    private final LoginMgr mgr = LoginMgr.getInstance();

    @Before
    public void setUp() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses the same keys and callback type as LoginMgrTest, so the SDK is set up the same way
        // here.
        LoginSDK.init(game, "LoginObj", LoginMgrTest.KEYS, new LoginMgrTest.Game(), null);
    }

    /**
     * Builds users that carry only an fbid, in the given order. The fbid is all that
     * getPositionAtRank and the window helper compare.
     */
    private static List<RankUserInfo> ranks(String... fbids) {
        List<RankUserInfo> list = new ArrayList<>();
        for (String fbid : fbids) {
            RankUserInfo user = new RankUserInfo();
            user.fbid = fbid;
            list.add(user);
        }
        return list;
    }

    /**
     * Joins the fbids of the window around me. For example, players "1", "2" and "3" give "123",
     * and an empty string means no window.
     */
    private String window(String me, List<RankUserInfo> data) {
        StringBuilder out = new StringBuilder();
        for (RankUserInfo user : mgr.getRankUserForSharePic(me, data)) {
            out.append(user.fbid);
        }
        return out.toString();
    }

    @Test
    public void topChartsKeepGivenFieldsAndRefillOneList() {
        List<RankUserInfo> list = mgr.getTopChartsFromJson("{\"rank_list\":[{\"fbid\":\"A\",\"nickname\":\"a\","
                + "\"crown\":3,\"star\":2,\"level\":5,\"score\":9},{\"nickname\":\"b\",\"crown\":null}]}");
        assertEquals(2, list.size());
        RankUserInfo first = list.get(0);
        // The joined string reads nickname a, crown 3, star 2, level 5 and score 0. Score 9 in the
        // JSON is not kept by the top-charts parse.
        assertEquals("a3250", first.nickname + first.crown + first.star + first.level + first.score);
        // The picture URL is built from the fbid with plain http and no access token.
        assertEquals("http://graph.facebook.com/A/picture?type=large", first.pic);
        assertNull(list.get(1).fbid);
        // The second entry has no fbid and a null crown: the fbid stays null and the crown reads
        // as 0.
        assertEquals(0, list.get(1).crown);

        // An empty string returns the same list object, now cleared, so earlier references see it
        // emptied too.
        assertSame(list, mgr.getTopChartsFromJson(""));
        assertTrue(list.isEmpty());
        // A non-numeric level ends the parse with the entries read before it.
        assertEquals(1, mgr.getTopChartsFromJson("{\"rank_list\":[{\"fbid\":\"A\"},{\"fbid\":\"B\",\"level\":\"x\"}]}").size());
    }

    @Test
    public void singlesRankingReadsScoreNotCrown() {
        RankUserInfo user = mgr.getSinglesRankingFromJson("{\"rank_list\":[{\"fbid\":\"A\",\"crown\":3,\"star\":2,"
                + "\"level\":5,\"score\":9}]}").get(0);
        // Here the crown stays 0 and the score is read. "0259" is crown 0, star 2, level 5 and
        // score 9.
        assertEquals("0259", "" + user.crown + user.star + user.level + user.score);
        // Null input also clears the list and returns the same one that getSinglesRankingList
        // hands out.
        assertSame(mgr.getSinglesRankingList(), mgr.getSinglesRankingFromJson(null));
        assertTrue(mgr.getSinglesRankingList().isEmpty());
    }

    @Test
    public void positionAtRankIgnoresCaseAndGivesMinusOneWhenAbsent() {
        // The first case-insensitive match wins: "b" matches "B" at index 1 before it reaches "b"
        // at index 2.
        assertEquals(1, LoginMgrBase.getPositionAtRank("b", ranks("A", "B", "b")));
        assertEquals(-1, LoginMgrBase.getPositionAtRank("C", ranks("A", "B")));
        // An empty id and a null list both give -1 rather than an error.
        assertEquals(-1, LoginMgrBase.getPositionAtRank("", ranks("A")));
        assertEquals(-1, LoginMgrBase.getPositionAtRank("A", null));
    }

    @Test
    public void sharePicWindowIsThePlayerAndNeighboursUpToThree() {
        List<RankUserInfo> five = ranks("0", "1", "2", "3", "4");
        // Near an edge the window moves inwards to keep three players. The first player gives
        // 0,1,2, the last gives 2,3,4, and a middle player gets one neighbour on each side.
        assertEquals("012", window("0", five));
        assertEquals("234", window("4", five));
        assertEquals("123", window("2", five));
        // Lists shorter than three give every player. A player who is not in the list gives an
        // empty window.
        assertEquals("01", window("1", ranks("0", "1")));
        assertEquals("0", window("0", ranks("0")));
        assertEquals("", window("9", five));
    }
}
