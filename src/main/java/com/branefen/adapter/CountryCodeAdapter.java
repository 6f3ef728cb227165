/*
 * Feeds a list from a JSON array of country objects, building a CountryCodePair from the entry at
 * each position whenever a row or item is asked for. Rows are plain padded TextViews, made once
 * and reused when the list hands one back.
 */
package com.branefen.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branefen.bean.CountryCodePair;
import com.branefen.utils.DensityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The countries of raw/countrycode ([{"country": ..., "code": ...}, ...]), a row each: the country
 * and its code. No list gives no rows.
 */
public class CountryCodeAdapter extends BaseAdapter {

    private final Activity activity;
    private final JSONArray countries;

    public CountryCodeAdapter(Activity activity, JSONArray countries) {
        this.activity = activity;
        // A null array becomes an empty one, so getCount gives 0 and the list shows no rows
        // instead of throwing.
        this.countries = countries == null ? new JSONArray() : countries;
    }

    @Override
    public int getCount() {
        return countries.length();
    }

    @Override
    public CountryCodePair getItem(int position) {
        JSONObject country = countries.optJSONObject(position);
        // optString gives an empty string for a missing country or code key.
        return new CountryCodePair(country.optString("country"), country.optString("code"));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        // Padding is set only when a row is first made; a reused row keeps it.
        if (row == null) {
            row = new TextView(activity);
            // 12 dp converted to pixels, e.g. 36 px at density 3.
            int padding = DensityUtils.dp2px(activity, 12);
            row.setPadding(padding, padding, padding, padding);
        }
        CountryCodePair pair = getItem(position);
        // Two spaces separate the parts, e.g. "Japan  +81".
        row.setText(pair.getCountry() + "  " + pair.getCode());
        return row;
    }
}
