/*
 * Keeps a local record of unconfirmed standalone orders and drives their checking with native code
 * through AndroidNDKHelper messages on the "receiveCallBack" channel. saveDJOrder stores an order
 * with an attempt count of zero. issueDJOrders reads every stored order and passes their ids to
 * queryDJOrder, joined by "_" in groups of up to ten. Answers come back into
 * setRequestDJOrderInfo, which uses the count kept in the stored row to choose between a success
 * callback, a delayed re-query or a failure callback, then deletes or updates that row. All order
 * state lives in the database, and the object itself holds only the helper.
 */
package com.platform.main.sdk.db;

import android.content.Context;
import android.text.TextUtils;

import com.platform.main.sdk.bean.OrderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import newsdk.base.InterfaceSDK;
import newsdk.base.SDKHelper;
import newsdk.easyndk.AndroidNDKHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBOrderDao {

    private DatabaseHelper databaseHelper;

    public DBOrderDao(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * Builds the single-order query payload. WebInfo is a JSON string rather than a nested object,
     * and it holds one id, the same shape queryDJOrder sends for a batch of ids.
     */
    private JSONObject callBackCPP(OrderBean orderBean) {
        JSONObject param = new JSONObject();
        try {
            JSONObject WebInfo = new JSONObject();
            WebInfo.put("id", orderBean.getOrderId());
            param.put("WebInfo", WebInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Builds the flat payload reported for a paid or failed order. Price comes from the bean's
     * ProductPrice, which setRequestDJOrderInfo replaces with the returned money before calling
     * this.
     */
    private JSONObject callBackLua(OrderBean orderBean) {
        JSONObject param = new JSONObject();
        try {
            param.put("OrderId", orderBean.getOrderId());
            param.put("PayType", orderBean.getPayType());
            param.put("ProductId", orderBean.getProductId());
            param.put("Price", orderBean.getProductPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Sends every stored order id for checking, ten ids per message at most. With no rows it still
     * reports through queryDJOrder(null), so the caller always gets an answer.
     */
    public void issueDJOrders(JSONObject parameters) {
        ArrayList<OrderBean> orderList = databaseHelper.queryAllData();
        if (orderList.size() <= 0) {
            queryDJOrder(null);
        } else {
            String orderId = null;
            for (int i = 0; i < orderList.size(); i++) {
                if (orderId == null)
                    orderId = orderList.get(i).getOrderId();
                else orderId = orderId + "_" + orderList.get(i).getOrderId();
                // Sends after every tenth id and after the last one. Example: 23 rows are sent at
                // i=9, i=19 and i=22, giving queries of 10, 10 and 3 ids.
                if (i == (orderList.size() - 1) || (i + 1) % 10 == 0) {
                    queryDJOrder(orderId);
                    orderId = null;
                }
            }
        }
    }

    /**
     * A null or empty id list reports queryDJOrderError=1 under kIssueDJOrders, not a query.
     */
    public void queryDJOrder(String orderId) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(orderId)) {
            try {
                JSONObject WebInfo = new JSONObject();
                WebInfo.put("id", orderId);
                map.put("WebInfo", WebInfo.toString());
                // The query goes out as a FAILED kIssueDJOrders callback whose WebInfo string is
                // {"id":"a_b_c"}, carrying one to ten ids joined by underscores.
                AndroidNDKHelper.SendMessageWithParameters(
                        "receiveCallBack",
                        SDKHelper.callBack(
                                InterfaceSDK.kIssueDJOrders,
                                InterfaceSDK.FAILED,
                                "查询单机掉单",
                                map
                        ));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            map.put("queryDJOrderError", "1");
            AndroidNDKHelper.SendMessageWithParameters(
                    "receiveCallBack",
                    SDKHelper.callBack(
                            InterfaceSDK.kIssueDJOrders,
                            InterfaceSDK.FAILED,
                            "无单机掉单",
                            map
                    ));
        }
    }

    /**
     * 保存单机掉单
     */
    public void saveDJOrder(JSONObject parameters) {
        try {
            // WebInfo arrives as a JSON string. If it is missing, optString returns an empty
            // string, the parse throws, and nothing is stored.
            String webinfo = parameters.optString("WebInfo");
            JSONObject WebInfo = new JSONObject(webinfo);
            String orderid = WebInfo.optString("id");

            // optString turns missing fields into empty strings, so the getBytes calls in
            // DatabaseHelper never receive null.
            String paytype = parameters.optString("PayType");
            String productid = parameters.optString("ProductId");
            String productprice = parameters.optString("ProductPrice");

            OrderBean orderBean = new OrderBean();
            // Count starts at zero. Each answer handled by setRequestDJOrderInfo adds one, and the
            // next step is chosen from that value.
            orderBean.setCount(0);
            orderBean.setOrderId(orderid);
            orderBean.setPayType(paytype);
            orderBean.setProductId(productid);
            orderBean.setProductPrice(productprice);
            // insertData skips ids that are already stored, so saving the same order twice keeps
            // the existing count.
            databaseHelper.insertData(orderBean);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理单机掉单
     * 1. 解析WebInfo字段
     * 2. 没有返回数据：直接回调充值失败
     * 3. 有返回数据，判断status(0=成功，其他=未成功，重新查询，第3次仍未成功则回调充值失败)
     */
    public void setRequestDJOrderInfo(JSONObject parameters) {
        try {
            String strWebInfo = parameters.optString("WebInfo");
            if (!TextUtils.isEmpty(strWebInfo)) {
                String isIssueOrder = "";
                // An isIssueOrder value of "1" marks an answer to an issueDJOrders batch. Any
                // other value, or no value, takes the single-order path.
                if (parameters.has("isIssueOrder")) {
                    isIssueOrder = parameters.optString("isIssueOrder");
                }
                JSONObject WebInfo = new JSONObject(strWebInfo);
                String strList = WebInfo.optString("list");
                // If the list is empty, the final else branch reports a failed kPay with isConfirm
                // straight away.
                if (!strList.equals("")) {
                    JSONObject listInfo = new JSONObject(strList);
                    Iterator<String> keys = listInfo.keys();
                    if (!isIssueOrder.equals("1")) {

                        // Only the first key is read. An order id not stored (an answer repeated
                        // after its row was removed) is passed over.
                        String key = keys.next();
                        String data = listInfo.optString(key);
                        JSONObject dataObj = new JSONObject(data);
                        String status = dataObj.getString("status");
                        String money = dataObj.getString("money");

                        OrderBean orderBean = databaseHelper.queryDataByOrderId(key);
                        if (orderBean == null) {
                            return;
                        }
                        // The count is raised before the status check, so the first answer is
                        // handled with count 1.
                        orderBean.setCount(orderBean.getCount() + 1);
                        orderBean.setProductPrice(money);
                        // Status "0" means paid. The returned item_id replaces the stored product,
                        // success is sent with isConfirm 1, and the row is removed so later
                        // answers for this id are passed over.
                        if (status.equals("0")) {
                            orderBean.setProductId(dataObj.getString("item_id"));
                            JSONObject param = callBackLua(orderBean);
                            param.put("isConfirm", "1");
                            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack(InterfaceSDK.kPay, InterfaceSDK.SUCCESS, "充值成功", param, null));
                            databaseHelper.deleteData(orderBean.getOrderId());
                        } else {
                            // Retry steps by count: 1 re-sends the query after 1500 ms, 2 re-sends
                            // it after 2500 ms, 3 sends the final failure, and higher counts send
                            // nothing.
                            if (orderBean.getCount() <= 2) {
                                JSONObject callBackJsonObject = callBackCPP(orderBean);
                                // A new Timer is created for each retry. Cancelling it inside its
                                // own task ends its thread after the one run.
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack(InterfaceSDK.kPay, InterfaceSDK.FAILED, "查询单机订单", callBackJsonObject, null));
                                        timer.cancel();
                                    }
                                }, (orderBean.getCount() == 2) ? 2500 : 1500);
                            } else if (orderBean.getCount() == 3) {
                                JSONObject param = callBackLua(orderBean);
                                param.put("isConfirm", "1");
                                AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack(InterfaceSDK.kPay, InterfaceSDK.FAILED, "充值失败(2-301)", param, null));
                            }
                            // Every unpaid answer stores the raised count and the returned money,
                            // which is how the next answer finds its retry step.
                            databaseHelper.updateData(orderBean);
                        }
                    } else {
                        // Batch mode: every returned order is handled, and all paid ones are sent
                        // together in one kIssueDJOrders callback.
                        JSONArray issueDJOrders = new JSONArray();
                        // Counts the paid orders, so the batch callback is sent only when at least
                        // one was found.
                        int isIssueDJOrders = 0;
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String data = listInfo.getString(key);
                            JSONObject dataObj = new JSONObject(data);
                            String status = dataObj.getString("status");
                            String money = dataObj.getString("money");

                            OrderBean orderBean = databaseHelper.queryDataByOrderId(key);
                            if (orderBean == null) {
                                continue;
                            }
                            orderBean.setCount(orderBean.getCount() + 1);
                            orderBean.setProductPrice(money);
                            if (status.equals("0")) {
                                isIssueDJOrders += 1;
                                orderBean.setProductId(dataObj.getString("item_id"));
                                JSONObject param = callBackLua(orderBean);
                                issueDJOrders.put(param);
                                databaseHelper.deleteData(orderBean.getOrderId());
                            } else {
                                // An unpaid row is dropped once its count passes 10, that is on
                                // its eleventh unpaid answer, and no failure callback is sent for
                                // it.
                                if (orderBean.getCount() > 10) {
                                    databaseHelper.deleteData(orderBean.getOrderId());
                                } else {
                                    databaseHelper.updateData(orderBean);
                                }
                            }
                        }
                        if (isIssueDJOrders > 0) {
                            JSONObject param = new JSONObject();
                            param.put("isConfirm", "1");
                            // The paid orders are sent as a JSON array string of callBackLua
                            // payloads, not as a nested array.
                            param.put("issueDJOrders", issueDJOrders.toString());
                            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack(InterfaceSDK.kIssueDJOrders, InterfaceSDK.SUCCESS, "补单成功", param, null));
                        }
                    }
                } else {
                    JSONObject param = new JSONObject();
                    param.put("isConfirm", "1");
                    AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack(InterfaceSDK.kPay, InterfaceSDK.FAILED, "充值失败(2-301)", param, null));
                }
            }
        } catch (JSONException e) {
            // A malformed WebInfo, list or entry, or a missing status, money or item_id, ends
            // handling here. Rows already updated or deleted before the error keep those changes.
            e.printStackTrace();
        }
    }

}
