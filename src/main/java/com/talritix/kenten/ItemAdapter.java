/*
 * Supplies list or grid cells that each show a drawable and a label, both read from two parallel
 * lists at the same position. The cell count comes from the names list alone, getItem always
 * returns null and getItemId always 0, and a passed-in cell view is reused instead of being
 * inflated again.
 */
package com.talritix.kenten;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ItemAdapter extends BaseAdapter {
    public ItemAdapter() {
    }

    private LayoutInflater inflater;
    public List<Integer> images;
    public List<String> items;
    private Context appContext;

    public ItemAdapter(Context context, List<Integer> itemImages, List<String> itemsNames) {
        this.images = itemImages;
        this.items = itemsNames;
        this.appContext = context;
        this.inflater = LayoutInflater.from(appContext);//for layout inflation
    }

    public int getCount() {
        // The images list must be at least this long, since getView reads images at every position
        // counted here.
        return this.items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // This covers the no-argument constructor, which leaves inflater and appContext unset.
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.vegis_fragment, null);
        }

        ImageView img = convertView.findViewById(R.id.itemGridFragImage);
        TextView textView = convertView
                .findViewById(R.id.itemGridFragName);
        // The Integer is unboxed and used as a drawable resource id.
        img.setImageResource(this.images.get(position));
        textView.setText(this.items.get(position));

        return convertView;
    }


}
