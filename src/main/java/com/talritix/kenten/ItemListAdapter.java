/*
 * Builds one row per Items entry, showing its name, extra text, amount and image in the row layout
 * named by the resource id given at construction. Each call inflates a fresh row and does not
 * reuse convertView.
 */
package com.talritix.kenten;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ItemListAdapter extends ArrayAdapter<Items> {

    private Context itemContext;
    int itemResource;

    public ItemListAdapter(Context context, int resource, List<Items> objects){
        super(context, resource, objects);
        itemContext = context;
        itemResource = resource;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String itemname = getItem(position).getItemName();
        String extraInfo = getItem(position).getExtrainfo();
        // getAmount must not return null, since toString is called on it directly.
        String itemAmount = getItem(position).getAmount().toString();
        int itempic = getItem(position).getItemImage();



        LayoutInflater itemInflater = LayoutInflater.from(itemContext);
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it; the list adds it.
        View view = itemInflater.inflate(itemResource,parent,false);

        TextView itemTVName = view.findViewById(R.id.itemListFragName);
        TextView itemTVExtra = view.findViewById(R.id.itemListfragExtraInf);
        TextView itemTVAmnt = view.findViewById(R.id.itemListfragAmount);
        ImageView itemIVPic = view.findViewById(R.id.itemlistfragImage);

        itemTVName.setText(itemname);
        // The name is also kept as the view's tag, so code holding the view can read it back.
        itemTVName.setTag(itemname);
        itemTVExtra.setText(extraInfo);
        itemTVAmnt.setText(itemAmount);
        itemIVPic.setImageResource(itempic);

        return view;
    }
}
