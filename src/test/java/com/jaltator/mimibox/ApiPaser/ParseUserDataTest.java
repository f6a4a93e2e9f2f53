/*
 * Plain JUnit tests of ParseUserData with no Robolectric runner. The first shows that a full login
 * reply maps to AppData's token, user fields and lists. The second shows that a visitor reply
 * keeps only the cash list and client version.
 */
package com.jaltator.mimibox.ApiPaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaltator.mimibox.Data.AppData;

import org.junit.Test;

public class ParseUserDataTest {

    @Test
    public void loginReplyBecomesAppData() {
        // vip has one entry and cashTxList none, giving the sizes 1 and 0 checked below.
        String reply = "{\"isSuccessFlag\":true,\"loginToken\":\"t-1\",\"giftStock\":\"3\",\"clientVersion\":\"5.0.2\","
                + "\"userInfo\":{\"userId\":\"10001\",\"userAlias\":\"amy\",\"eMoney\":\"50\"},"
                + "\"vip\":[{\"vipId\":\"1\",\"cost\":\"30\"}],\"cashTxList\":[],\"vipGiftList\":[]}";
        AppData data = new ParseUserData().parseUserLoginAppData(reply);
        assertEquals("t-1", data.getLoginToken());
        assertEquals("10001", data.getUserInfo().getUserId());
        assertEquals("50", data.getUserInfo().geteMoney());
        assertEquals("3", data.getGiftStock());
        assertEquals(1, data.getVip().size());
        assertEquals(0, data.getCashTxList().size());
    }

    @Test
    public void visitorReplyKeepsOnlyCashListAndVersion() {
        AppData data = new ParseUserData().parseVisitorData("{\"cashTxList\":[{\"txName\":\"p1\"}],\"clientVersion\":\"5.0.2\",\"loginToken\":\"x\"}");
        assertEquals("p1", data.getCashTxList().get(0).getTxName());
        assertEquals("5.0.2", data.clientVersion);
        // The visitor JSON has a loginToken, yet the result holds null, so parseVisitorData does
        // not take the token.
        assertNull(data.getLoginToken());
    }
}
