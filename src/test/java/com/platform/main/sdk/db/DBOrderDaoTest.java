/*
 * Checks DBOrderDao's store, query and deliver cycle on one order, saved before each test with
 * WebInfo id A1. issueDJOrders sends the engine a code "24" query message for the stored orders.
 * setRequestDJOrderInfo takes the server's status list keyed by order id. A paid status ("0")
 * sends a code "6" success built from the answer, and the order is then gone. An unpaid status
 * ("1") asks again, and the third unpaid answer fails the order. Engine.awaitMessage(code, n, ms)
 * waits up to ms for the n-th message with that code.
 */
package com.platform.main.sdk.db;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Engine;

@RunWith(RobolectricTestRunner.class)
public class DBOrderDaoTest {

    private DBOrderDao dao;

    @Before
    public void saveOrder() throws Exception {
        dao = new DBOrderDao(RuntimeEnvironment.getApplication());
        dao.saveDJOrder(new JSONObject()
                .put("WebInfo", "{\"id\":\"A1\"}")
                .put("PayType", "google")
                .put("ProductId", "gem_1")
                .put("ProductPrice", "0.99"));
    }

    /**
     * money 1.99 and item gem_9 differ from the stored 0.99 and gem_1, so the assertions show that
     * the paid message takes the answer's values.
     */
    private void answer(String status) throws Exception {
        String list = "{\"A1\":{\"status\":\"" + status + "\",\"money\":\"1.99\",\"item_id\":\"gem_9\"}}";
        dao.setRequestDJOrderInfo(new JSONObject().put("WebInfo", new JSONObject().put("list", list).toString()));
    }

    @Test
    public void aPaidOrderIsDeliveredAndForgotten() throws Exception {
        dao.issueDJOrders(null);
        JSONObject query = Engine.awaitMessage("24", 1, 1000);
        // The query message carries errornu "1" and the stored WebInfo, so its id can be read
        // back.
        assertEquals("1", query.getString("errornu"));
        assertEquals("A1", new JSONObject(query.getString("WebInfo")).getString("id"));

        answer("0");
        JSONObject paid = Engine.awaitMessage("6", 1, 1000);
        assertEquals("0", paid.getString("errornu"));
        assertEquals("A1", paid.getString("OrderId"));
        assertEquals("google", paid.getString("PayType"));
        assertEquals("gem_9", paid.getString("ProductId"));
        assertEquals("1.99", paid.getString("Price"));
        assertEquals("1", paid.getString("isConfirm"));
        // A repeat paid answer is given after delivery. The next issue reports queryDJOrderError
        // "1", because no order is left.
        answer("0");

        dao.issueDJOrders(null);
        assertEquals("1", Engine.awaitMessage("24", 2, 1000).getString("queryDJOrderError"));
    }

    @Test
    public void aBatchAnswerDeliversItsPaidOrdersAndPassesOverOnesNotStored() throws Exception {
        String list = "{\"A1\":{\"status\":\"0\",\"money\":\"1.99\",\"item_id\":\"gem_9\"},"
                + "\"Z9\":{\"status\":\"0\",\"money\":\"4.99\",\"item_id\":\"gem_5\"}}";
        // With isIssueOrder "1", every paid entry is matched to a stored order. Z9 was never
        // saved, so only A1 is delivered.
        dao.setRequestDJOrderInfo(new JSONObject().put("isIssueOrder", "1")
                .put("WebInfo", new JSONObject().put("list", list).toString()));

        JSONArray delivered = new JSONArray(Engine.awaitMessage("24", 1, 1000).getString("issueDJOrders"));
        assertEquals(1, delivered.length());
        assertEquals("A1", delivered.getJSONObject(0).getString("OrderId"));
    }

    @Test
    public void anUnpaidOrderIsAskedAgainAndFailsOnItsThirdUnpaidAnswer() throws Exception {
        answer("1");
        // An unpaid answer leads to a code "6" failure that carries the order's WebInfo. It comes
        // after a delay, hence the 3000 and 4000 waits.
        JSONObject again = Engine.awaitMessage("6", 1, 3000);
        assertEquals("1", again.getString("errornu"));
        assertEquals("A1", new JSONObject(again.getString("WebInfo")).getString("id"));

        answer("1");
        Engine.awaitMessage("6", 2, 4000);
        answer("1");
        JSONObject failed = Engine.awaitMessage("6", 3, 1000);
        // The third unpaid answer ends with this error description and the order id.
        assertEquals("充值失败(2-301)", failed.getString("errordesc"));
        assertEquals("A1", failed.getString("OrderId"));

        // A failed order is still stored, so the next issue lists A1 again.
        dao.issueDJOrders(null);
        assertEquals("A1", new JSONObject(Engine.awaitMessage("24", 1, 1000).getString("WebInfo")).getString("id"));
    }
}
