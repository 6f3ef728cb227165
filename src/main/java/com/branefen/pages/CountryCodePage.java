/*
 * Shows a list of country calling codes read from a raw JSON resource and returns the one the user
 * taps. The JSON array is parsed once in onCreate and handed to the list adapter. A tap reads the
 * CountryCodePair at that position and forwards its country and code with result code 14 to the
 * previous page.
 */
package com.branefen.pages;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branefen.adapter.CountryCodeAdapter;
import com.branefen.bean.CountryCodePair;
import com.branefen.utils.Utils;

import java.io.InputStream;

import org.json.JSONArray;

public class CountryCodePage extends ToolBarPage {

    private ListView countryCodeList;
    
    /**
     * Unlike the other constructors, this one passes an explicit null previous page.
     */
    public CountryCodePage(Activity activity) {
        super(activity, null);
    }

    public CountryCodePage(Activity activity, Page prevPage) {
        super(activity, prevPage);
    }

    public CountryCodePage(Activity activity, Page prevPage, Bundle parameter) {
        super(activity, prevPage, parameter);
    }
    
    @Override
    protected float getScaleHeight() {
        return 0.72f;
    }
    
    /**
     * The content height is a fixed share of the screen; for example, 1920 pixels times 0.72 gives
     * 1382.4, which the int cast truncates to 1382.
     */
    @Override
    protected int getContentHeight() {
        return (int) (screenHeight * getScaleHeight());
    }

    @Override
    protected void initView(String layout) {
        super.initView(layout);
        countryCodeList = (ListView) findViewById("gamesdk_country_code_list");
    }
    
    /**
     * Reads the whole resource into one buffer sized by available(), decodes it with the platform
     * default charset and parses it as a JSON array. On any error the stack trace is printed and
     * null is returned, and that null is still passed to the adapter.
     */
    private JSONArray readJson() {
        Resources resources = activity.getResources();
        InputStream is = resources.openRawResource(Utils.findResID(activity, "countrycode", "raw"));
        JSONArray jsonArr = null;
        try {
            byte[] buf = new byte[is.available()];
            is.read(buf);
            is.close();
            String text = new String(buf);
            jsonArr = new JSONArray(text);
        } catch(Exception e){
            e.printStackTrace();
        }
        return jsonArr;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        
        initView("gamesdk_country_code");
        mTxtTitle.setText(findStringID("gamesdk_string_areacode_title"));
        // Only the close button is hidden here; the title and list stay as in the layout.
        mBtnClose.setVisibility(View.GONE);
        
        JSONArray jsonArr = readJson();
        CountryCodeAdapter adapter = new CountryCodeAdapter(activity, jsonArr);
        countryCodeList.setAdapter(adapter);
        countryCodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's item, which must be a CountryCodePair
                // for this cast to succeed.
                CountryCodePair item = (CountryCodePair) countryCodeList.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putString("country", item.getCountry());
                bundle.putString("code", item.getCode());
                forward(14, bundle);
            }
            
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onForward(int code, Bundle bundle) {
        super.onForward(code, bundle);
    }
}
