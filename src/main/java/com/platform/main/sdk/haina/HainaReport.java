/*
 * Queues tracking events, keeps them in the encrypted database and uploads them in batches.
 * addRetention builds a bean and adds it to the insertBean queue. After init, a SQL thread moves
 * queued beans one by one into DBCipherManager. The send thread runs run(), which reads all stored
 * rows, merges their bracketed contents into one array, signs and posts it, then sleeps ten
 * seconds. A response deletes the posted rows by id, while a failure keeps them for the next
 * cycle.
 */
package com.platform.main.sdk.haina;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.branefen.http.HttpClient;
import com.platform.sdk.tools.https.HttpParams;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import newsdk.base.GameConfigObject;
import newsdk.base.LogUnitils;

/**
 * 打点上报
 * 
 */
public class HainaReport implements Runnable {
	private final int DELETE_DB = 1001, REMOVE_VECTOR = 1002;
	private static final String TAG = "HainaReport";
	private static HainaReport hainaReport = new HainaReport();
	private Vector<HainaBean> vector;
	/**
	 * Beans waiting to be written: filled by addRetention on callers' threads and drained in order
	 * by the SQL thread.
	 */
	private Vector<HainaBean> insertBean;
	private HandlerThread mSendThread = null;
	private Handler mSendThreadHandler = null;
	private HandlerThread mSqlThread = null;
	private Handler mSqlThreadHandler = null;
	private HainaDBHelper mHelper;
	/**
	 * Idle-sleep multiplier for the SQL thread, in seconds, ranging from 0 to 5.
	 */
	private static int wait_count = 1;
	private DBCipherManager dbCipherManager;

	public static HainaReport getInstance() {
		return hainaReport;
	}

	public HainaReport() {
		vector = new Vector<HainaBean>();
		insertBean = new Vector<HainaBean>();
	}

	/**
	 * Returns 32 lowercase hex digits, padding single-digit bytes with a leading 0 (0x0a gives
	 * "0a"); if MD5 is unavailable the result is empty.
	 */
	private String getMD5(String info) {
		String result = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = md5.digest(info.getBytes());
			for (byte b : buffer) {
				String temp = Integer.toHexString(b & 0xff);
				if (temp.length() == 1) {
					temp = "0" + temp;
				}
				result += temp;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	private String getUpSign(HttpParams params, String trackKey) {
		String sign = "";
		List<Map.Entry<String, String>> infoIds = new LinkedList<Map.Entry<String, String>>(
				params.entrySet());
		// Sorting by key makes the sign independent of map order; for appId, data and r the string
		// is appId=...data=...r=1 with no separators, then trackKey is appended before hashing.
		Collections.sort(infoIds,
				new Comparator<Map.Entry<String, String>>() {
					@Override
					public int compare(Map.Entry<String, String> o1,
							Map.Entry<String, String> o2) {
						return (o1.getKey()).compareTo(o2.getKey());
					}
				});
		for (int i = 0; i < infoIds.size(); i++) {
			sign += infoIds.get(i).getKey() + "=" + infoIds.get(i).getValue();
		}
		LogUnitils.printLog("sign:\n" + sign);
		sign += trackKey;
		return getMD5(sign);
	}
	
    private void send(HainaBean bean) {
        HttpParams params = new HttpParams();

        params.put("appId", bean.getAppid());
        params.put("data", bean.getContent());
        params.put("r", "1");

        // A missing track_key entry gives "" here (GameConfigObject.get), where addRetention
        // falls back to a placeholder.
        String trackKey = GameConfigObject.getInstance().get("track_key").toString();
        String c = getUpSign(params, trackKey);
        params.put("c", c);

        String url = bean.getUrl();
        
        // Both callbacks act on the rows of this send, not on the vector field that run() replaces
        // each cycle.
        final Vector<HainaBean> vector = this.vector;
        HttpClient.defaultClient().httpPost(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            	// On failure only the in-memory list is cleared; the rows stay in the database and
            	// are read again by the next run() cycle.
            	Log.d(TAG, "移除(内存):" + vector.size());
            	vector.clear();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            	// Any response, whatever its HTTP status, counts as delivered: the body is logged
            	// and each row sent in this batch is deleted by id.
            	Log.d(TAG, response.body().string());
            	
            	for (int i = 0; i < vector.size(); i++) {
					HainaBean bean = vector.get(i);
					dbCipherManager.deleteData(String.valueOf(bean.getId()));
				}
            	vector.clear();
            }
        });
    }

    public void addRetention(String data){
        // Missing config keys fall back to built-in host and key defaults, while a missing gn
        // gives an empty appid, which the overload below rejects, so nothing is queued.
        String host = GameConfigObject.getInstance().isMapKey("track_host") ? (GameConfigObject.getInstance().get("track_host").toString()) : "https://track.example";
        String appid = GameConfigObject.getInstance().isMapKey("gn") ? GameConfigObject.getInstance().get("gn").toString() : "";
        String trackKey = GameConfigObject.getInstance().isMapKey("track_key") ? GameConfigObject.getInstance().get("track_key").toString() : "TRACK_KEY_PLACEHOLDER";
        addRetention(host, appid, trackKey, data);
    }

	public void addRetention(String host, String appid, String trackKey, String data) {
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(appid) || TextUtils.isEmpty(trackKey)
				|| TextUtils.isEmpty(data)) {
			Log.d(TAG, "打点参数不能为空");

			return;
		}
		
		// run() strips the first and last character of each content, so data must be at least two
		// characters long, e.g. "[]".
		if (data.length() < 2) { 
			Log.d(TAG, "打点数据长度不符合标准，至少含有[]的长度。");

			return;
		}

		String url = host + "/c.gif?";

		HttpParams params = new HttpParams();
		params.put("appId", appid);
		params.put("data", data);
		params.put("r", "1");

		// This sign is kept on the bean, but DBCipherManager.insertData does not store it; send()
		// signs the merged batch again.
		String c = getUpSign(params, trackKey);

		HainaBean bean = new HainaBean(); 
		bean.setTimestamp(System.currentTimeMillis() + "");
		bean.setUrl(url);
		bean.setAppid(appid);
		bean.setContent(data); 
		bean.setSign(c);

		synchronized (insertBean) {
        	insertBean.add(bean);
		}
		
		Log.d(TAG, "bean:" + bean.toString());
	}

	/**
	 * Each call creates a new database manager and starts two more threads; the manager is
	 * assigned before the send thread is posted because run() uses it at once.
	 */
	public void init(Context context) {

		dbCipherManager = new DBCipherManager(context);
		
    	mHelper = new HainaDBHelper(context);

		mSendThread = new HandlerThread("haina_send_thread");
		mSendThread.start();
		mSendThreadHandler = new Handler(mSendThread.getLooper());
		mSendThreadHandler.post(this);
    	
    	// mSqlThread数据库操作线程。
    	mSqlThread = new HandlerThread("haina_sql_thread");
    	mSqlThread.start();
    	mSqlThreadHandler = new Handler(mSqlThread.getLooper());
    	mSqlThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						if (insertBean.size() > 0) {
							// Only this thread removes entries from the queue, so reading index 0
							// before taking the lock still gets the head; after an insert the loop
							// checks again without sleeping.
							wait_count = 0;
							HainaBean bean = insertBean.get(0);
		    				synchronized (insertBean) {
								insertBean.remove(0);
							}
		    				dbCipherManager.insertData(bean); 
		    				continue;
		    			}
						// Idle sleeps grow by one second per empty pass and stop growing at 5:
						// starting from 0 after an insert, they run 1, 2, 3, 4, 5, 5 seconds.
						wait_count = (wait_count < 5 ?  wait_count+1 : wait_count);
						Thread.sleep(1000 * wait_count);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
 
	@Override
	public void run() {
		while (true) {
			try {
				vector = dbCipherManager.queryAllData();
				int nSize = vector.size();
				if (nSize > 0) { 
					String data = "";
					for (int i = 0; i < nSize; i++) {
						String s = vector.get(i).getContent();
						// Merges the arrays by stripping their outer brackets and joining with
						// commas, e.g. [a] and [b,c] become [a,b,c]; the first row's url and appid
						// are used for the whole batch.
						s = s.substring(1, s.length() - 1);
						data += (i == 0) ? s : ("," + s);
					} 
					
					data = "[" + data + "]"; 
					HainaBean bean = vector.get(0);
					bean.setContent(data); 
					send(bean);
				}
				
				Thread.sleep(1000 * 10);
			} catch (Exception e) { 			
				e.printStackTrace();
			}
		}
	}
}
