/*
 * Array adapter for navigation drawer rows, pairing each name in mName with the icon resource at
 * the same index in mIcon.
 */
package com.caltenix.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatro.mp3santvani.R;

public class AdapterDrawer extends ArrayAdapter<String>{

    Activity context;
    int mIcon[];
    String mName[];

    public AdapterDrawer(Activity context, String[] mName,int[] mIcon) {
        super(context, R.layout.drawer_list_item, mName);

        this.context=context;
        this.mName=mName;
        this.mIcon=mIcon;

    }

    /**
     * Inflates a new drawer_list_item row on every call. mIcon needs at least as many entries as
     * mName, which sets the row count through the superclass.
     */
    @Override
    public View getView(int position,View view,ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.drawer_list_item, null,true);
        TextView txtTitle = rowView.findViewById(R.id.text);

        ImageView imageView = rowView.findViewById(R.id.icon);
        txtTitle.setText(mName[position]);

        imageView.setImageResource(mIcon[position]);
        return rowView;

    };
}
