package com.fentenex.bingotube.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentenex.bingotube.model.CountriesData;

import java.util.ArrayList;

/**
 * Shows each country's name. It adapts the very list it is given, so changes made to that list
 * show after notifyDataSetChanged.
 */
public class PopupAdapter extends ArrayAdapter<CountriesData> {

    public PopupAdapter(Context context, ArrayList<CountriesData> countries) {
        super(context, android.R.layout.simple_list_item_1, countries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
