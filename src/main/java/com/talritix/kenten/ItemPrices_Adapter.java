/*
 * Shows Prices rows with name, price, quantity and image, reusing row views. A full copy of the
 * starting list is kept in allObjects, and the filter always selects from that copy, so clearing
 * the search restores every row. Because ArrayAdapter keeps the passed list as its own store, the
 * clear and addAll in publishResults also change the caller's list.
 */
package com.talritix.kenten;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ItemPrices_Adapter extends ArrayAdapter<Prices>{

    public ItemPrices_Adapter(Context context, ArrayList<Prices> objects){
        // Resource 0 is never used, since getView inflates its own layout.
        super(context, 0, objects);
        allObjects = new ArrayList<>(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // A recycled row is reused as is, and its views are refilled below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_prices_layout, parent, false);
        }
        TextView itemTVName = convertView.findViewById(R.id.item_name);
        TextView itemTVPrice = convertView.findViewById(R.id.item_price);
        TextView itemTVQuantity = convertView.findViewById(R.id.item_quantity);
        ImageView itemIVPic = convertView.findViewById(R.id.item_image);

        Prices zonePrices = getItem(position);


        if (zonePrices != null) {
            try {
                itemTVName.setText(zonePrices.getName());
                itemTVQuantity.setText(zonePrices.getQuantity());
                itemTVPrice.setText(zonePrices.getPrice().toString());
                itemIVPic.setImageResource(zonePrices.getImages());
            } catch (Exception ex){
                ex.toString();
            }
        }
        return convertView;
    }

    private List<Prices> allObjects;

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
     */
    private Filter filter = new Filter() {
        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            List<Prices> FilteredList = new ArrayList<Prices>();
            // Null or empty text keeps every row; otherwise names are matched case-insensitively
            // as substrings, so "tom" keeps "Tomatoe" and "Tomatoe Paste". The text is trimmed
            // first, so "  " becomes "" and matches all rows.
            if (constraint == null || constraint.length() == 0) {
                FilteredList.addAll(allObjects);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (final Prices item : allObjects) {
                    if (item.getName().toLowerCase().contains(filterPattern)) {
                        FilteredList.add(item);
                    }
                }
            }
            result.count = FilteredList.size();
            result.values = FilteredList;
            Log.e("VALUES", result.values.toString());
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown rows with the matches and redraws the list.
            clear();
            addAll((ArrayList<Prices>) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Prices) resultValue).getName();
        }
    };

    @Override
    public Filter getFilter(){
        return filter;
    }
}
