/*
 * Runs one HTTP or HTTPS request on an AsyncTask background thread and delivers an HttpResult to a
 * listener on the UI thread. doInBackground unpacks the execute arguments, turns the
 * HttpRequestParamManager into a URL-encoded string, sends it as the body for POST or as the query
 * for GET, and picks httpsRequest or httpRequest by URL prefix. Both static request methods
 * swallow every exception and return whatever text was read, so network errors surface as an empty
 * response and code 1.
 */
package com.platform.sdk.tools.https;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * http请求封装
 */
public class HttpRequest extends AsyncTask<Object, Integer, HttpResult> {
    public static final String POST = "POST";
    public static final String GET = "GET";

    /**
     * May be null; onPostExecute then drops the result.
     */
    private HttpRequestListener listener;

    public HttpRequest(HttpRequestListener listener) {
        this.listener = listener;
    }

    /**
     * 请求http连接
     * @return string
     */
    public static String httpRequest(String url, String method, String params) {
        StringBuffer sbf = new StringBuffer();
        try {
            URL ul = new URL(url);
            HttpURLConnection con = (HttpURLConnection) ul.openConnection();
            // Only the connect timeout is set to 3000 ms; no read timeout is configured.
            con.setConnectTimeout(3000);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod(method);
            // A body is written before the answer is read, which connects.
            con.setDoOutput(null != params);
            if (null != params) {
                OutputStream os = con.getOutputStream();
                os.write(params.getBytes("UTF-8"));// 注意编码格式
                os.close();
            }
            // 将返回的输入流转换成字符串
            InputStream is = con.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String str = null;
            // readLine strips line terminators, so a multi-line body comes back joined without
            // newlines.
            while ((str = br.readLine()) != null) {
                sbf.append(str);
            }
            br.close();
            isr.close();
            is.close();
            con.disconnect();

        } catch (Exception e) {
            // Any failure, including error statuses that make getInputStream throw, ends here and
            // the text gathered so far is returned, usually empty.
            e.printStackTrace();
        }
        return sbf.toString();
    }

    /**
     * 请求https连接
     * @return string
     */
    @SuppressLint("TrulyRandom")
    public static String httpsRequest(String requestUrl, String requestMethod, String outputStr) {
        StringBuffer buffer = new StringBuffer();
        try {
            // 创建SSLContext对象，并使用系统默认的信任管理器初始化
            SSLContext sslContext = SSLContext.getInstance("SSL", "AndroidOpenSSL");
            // Null key and trust managers make the context use the platform's default key material
            // and certificate trust.
            sslContext.init(null, null, new SecureRandom());
            // 从上述SSLContext对象中得到SSLSocketFactory对象
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            URL url = new URL(requestUrl);
            HttpsURLConnection httpsUrlConn = (HttpsURLConnection) url.openConnection();
            httpsUrlConn.setSSLSocketFactory(ssf);
            httpsUrlConn.setConnectTimeout(3000);
            httpsUrlConn.setDoInput(true);
            httpsUrlConn.setUseCaches(false);
            // 设置请求方式（GET/POST）
            httpsUrlConn.setRequestMethod(requestMethod);
            httpsUrlConn.setDoOutput(null != outputStr);
            // 当有数据需要提交时
            if (null != outputStr) {
                OutputStream os = httpsUrlConn.getOutputStream();
                // 注意编码格式，防止中文乱码
                os.write(outputStr.getBytes("UTF-8"));
                os.close();
            }

            // 将返回的输入流转换成字符串
            InputStream isr = httpsUrlConn.getInputStream();
            InputStreamReader bis = new InputStreamReader(isr, "utf-8");
            BufferedReader br = new BufferedReader(bis);
            String str;
            while ((str = br.readLine()) != null) {
                buffer.append(str);
            }
            br.close();
            bis.close();
            isr.close();
            httpsUrlConn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * execute must get four arguments in this order: URL string, HttpRequestParamManager, method
     * string and an Integer stored as result.what.
     */
    @Override
    protected HttpResult doInBackground(Object... params) {
        HttpResult result=new HttpResult();
        if (params != null) {
            String url = (String) params[0];
            HttpRequestParamManager pm = (HttpRequestParamManager) params[1];
            String method = (String) params[2];
            result.what= (int)params[3];
            String param = UrlUtil.parameters2String(pm);
            // POST keeps the encoded string as the body; GET appends it to the URL and sends no
            // body; any other method sends neither.
            if(POST.equals(method)) {
            	
            }else if(GET.equals(method)) {
            	url = UrlUtil.constructUrl(url, param);
            	param=null;
            }else {
            	param=null;
            }
            String data = null;
            if(url!=null) {
                // https is tested first because every https URL also starts with http; any other
                // scheme leaves data null and yields code 1.
                if(url.startsWith("https")) {
            	  data = httpsRequest(url,method, param);
                }else if(url.startsWith("http")) {
              	  data = httpRequest(url,method, param);
                }
               
                // Code 0 with the body in obj means a non-empty response; an empty one gives code
                // 1 with no msg, which is also how network errors look.
                if (data != null && !"".equals(data)) {
                	result.code=0;
                	result.obj=data;
                } else {
                	result.code=1;
                	result.obj=null;
                }
            }else {
            	result.code=1;
            	result.msg="url is null";
            }
         
        } else {
        	result.code=1;
        	result.msg="params is null";
        	result.obj=null;
        }
        return result;
    }

    /**
     * Runs on the UI thread after doInBackground returns.
     */
    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        if(listener!=null) {
        	 listener.onResult( result);
        }
    }
}
