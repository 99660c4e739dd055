/*
 * Shows the item prices of one shop, whose coordinates arrive in the "shopCords" intent extra.
 * onCreate fills a fixed table of item names and drawables, then getItems posts the coordinates as
 * JSON on a background task. That task flattens the reply into ';'-separated records in the shared
 * field cd and posts them back to the UI thread. There they are sorted, and populateView turns
 * each one into a Prices row for the list. The search box filters those rows by name once the
 * adapter exists, and a rightward swipe goes back.
 */
package com.talritix.kenten;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class ItemPrices  extends Activity{

    Intent intent;
    String reply = null;

    SearchView search;
    Timer timer;
    /**
     * Built in getItems only to carry the timeouts that the background task reads back.
     */
    HttpClient client;
    HttpResponse response;
    /**
     * Parallel to imagesNames: the drawable at index i belongs to the name at index i, which
     * populateView relies on when it looks a name up.
     */
    ArrayList<Integer> imagesFiles = new ArrayList<Integer>();
    ArrayList<String> imagesNames = new ArrayList<String>();
    ArrayList<Prices> prices = new ArrayList<Prices>();
    /**
     * Records from the latest reply. The background task writes them, the runnable it posts reads
     * them on the UI thread, and populateView then sets the field to null.
     */
    String cd[];

    private String shopCord;

    ItemPrices_Adapter itemPriceAdapter;
    ListView itemPriceListView;
    protected MyGestureListener myGestureListner;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        try {
            super.onCreate(savedInstanceState);
            intent = getIntent();
            shopCord = intent.getStringExtra("shopCords");

            setContentView(R.layout.item_prices);
            itemPriceListView = findViewById(R.id.pricesListView);

            search = findViewById(R.id.searchItemTextView);
            search.setBackgroundColor(Color.parseColor("#b2c4d6"));
            search.setFocusable(true);
            // Expanded so the text field shows at once, and focused so typing can start without a
            // tap.
            search.setIconified(false);
            search.requestFocusFromTouch();

            // populateList must fill the lookup lists before the reply is parsed; getItems only
            // starts the request and returns at once.
            populateList();
            getItems();
            // itemPriceAdapter is set only in populateView, once the reply has been parsed. Typed
            // text narrows the rows by name through its filter.
            // Text typed before then is not applied.
            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (itemPriceAdapter != null) {
                        itemPriceAdapter.getFilter().filter(newText);
                    }
                    return false;
                }
            });

            timer = new Timer();
            final TimerTask execute = new TimerTask() {
                @Override
                public void run() {
                    try {
                        itemPriceListView.getChildCount();
                    } catch (Exception ex){
                        ex.toString();
                    }
                }
            };
            timer.schedule(execute, 2000, 1000);

        // One detector serves both the list, through this touch listener, and the rest of the
        // screen, through onTouchEvent.
        myGestureListner = new MyGestureListener(ItemPrices.this);
        itemPriceListView.setOnTouchListener(myGestureListner);
        } catch (Exception ex) {
            ex.toString();
        }
    }


    // fill the image and name lists
    private void populateList(){
        // 93 drawable ids, in the same order as Names below, so index 0 pairs beans with "Beans"
        // and the last, index 92, pairs anyother with "Any Other".
        int[] Images = {
                R.drawable.beans,
                R.drawable.bellpepper,
                R.drawable.cabbage,
                R.drawable.carrot,
                R.drawable.cocoyamleaves,
                R.drawable.cucumber,
                R.drawable.galic,
                R.drawable.gardenegg,
                R.drawable.ginger,
                R.drawable.groundnuts,
                R.drawable.lettuce,
                R.drawable.mushroom,
                R.drawable.okra,
                R.drawable.onion,
                R.drawable.palmnut,
                R.drawable.peper,
                R.drawable.redradish,
                R.drawable.tomatoes,
                R.drawable.turnip,

                R.drawable.apple,
                R.drawable.apricot,
                R.drawable.banana,
                R.drawable.bingcherry,
                R.drawable.blueberries,
                R.drawable.boysenberry,
                R.drawable.cantaloupe,
                R.drawable.cherries,
                R.drawable.damsongplumb,
                R.drawable.dates,
                R.drawable.fig,
                R.drawable.grape,
                R.drawable.grapefruit,
                R.drawable.guava,
                R.drawable.jackfruit,
                R.drawable.javaapple,
                R.drawable.kiwifruit,
                R.drawable.lime,
                R.drawable.mango,
                R.drawable.orange,
                R.drawable.pawpaw,
                R.drawable.pinaple,
                R.drawable.pluots,
                R.drawable.raspberry,
                R.drawable.rosehips,
                R.drawable.starfruit,
                R.drawable.strawberry,
                R.drawable.tangerine,
                R.drawable.watermelon,

                R.drawable.cassava,
                R.drawable.cocoyam,
                R.drawable.corn,
                R.drawable.millet,
                R.drawable.plantain,
                R.drawable.sogum,
                R.drawable.sweetpotatoe,
                R.drawable.waterlily,
                R.drawable.wheat,
                R.drawable.yam,

                R.drawable.cow,
                R.drawable.chicken,
                R.drawable.duck,
                R.drawable.fish,
                R.drawable.goat,
                R.drawable.grasscutter,
                R.drawable.guineafowel,
                R.drawable.pig,
                R.drawable.rabbit,
                R.drawable.sheep,
                R.drawable.snail,
                R.drawable.turkey,

                R.drawable.bakedbeans,
                R.drawable.bottledwater,
                R.drawable.canmilk,
                R.drawable.cheese,
                R.drawable.cocoabeverage,
                R.drawable.cookingoil,
                R.drawable.cornedbeef,
                R.drawable.oats,
                R.drawable.palmoil,
                R.drawable.pappermilk,
                R.drawable.pasta,
                R.drawable.powderedmilk,
                R.drawable.powderedsoap,
                R.drawable.salt,
                R.drawable.sodadrinks,
                R.drawable.spices,
                R.drawable.sugar,
                R.drawable.tinfish,
                R.drawable.tissuepapper,
                R.drawable.toiletsoap,
                R.drawable.tomatoepaste,
                R.drawable.washingsoap,
                R.drawable.anyother
        };

        // indexOf compares with equals, so a record's key must match an entry here exactly, case
        // included.
        String[] Names = {
                "Beans","Bell Pepper","Cabbage","Carrots","Cocoyam Leaves",
                "Cucumber","Galic","Garden Eggs","Gingger","Groundnut", "Lettuce",
                "Mushroom", "Okra", "Onion", "Palm nut", "Pepper", "Radish",
                "Tomatoe", "Turnip",

                "Apple","Apricot","Banana","Bing Cherry","Blue Berries","Boysen Berry",
                "Cantaloupe","Cherries","Damsong Plumb","Dates","Fig", "Grape",
                "Grape Fruit", "Guava", "Jack Fruit", "Java Apple", "Kiwi fruit",
                "Lime", "Mangoe", "Orange","Pawpaw","Pinaple", "Pluots", "Raspberry",
                "Rosehips", "Star fruit", "Strawberry", "Tangerine", "Watermelon",

                "Cassava", "Cocoyam", "Maize", "Millet", "Plantain", "Sorghum",
                "Sweet Potato", "Waterlily", "Wheat", "Yam",

                "Beef", "Chicken", "Duck", "Fish", "Goat", "Grasscutter", "Guinea Fowel",
                "Pork","Rabbit", "Sheep", "Snail", "Turkey",

                "Baked Bean", "Bottled Water", "Can Milk", "Cheese", "Cocoa Beverage",
                "Cooking Oil", "Corned Beef", "Oats", "Palm Oil", "Papper Milk", "Pasta",
                "Powdered Milk", "Powdered Soap", "Salt", "Soda Drinks", "Spices",
                "Suger", "Tin Fish", "Tissue Papper", "Toilet Soap", "Tomatoe Paste",
                "Washing Soap", "Any Other"
        };

        for(int v:Images){
            imagesFiles.add(v);//adds the images from drawable to the array list
        }
        for(String b:Names){
            imagesNames.add(b);//adds the images names to array list
        }
    }

    /**
     * Turns each record into a Prices row and shows them through a new ItemPrices_Adapter; it
     * reads the field cd, which is the same array the caller passes in. Records are
     * "name;number;text" with an optional fourth field. A name found in imagesNames gets its own
     * drawable, and any other name gets the "Any Other" one.
     */
    private void populateView(String[] valls){
        if((cd.length >=0)) {
            if(cd != null) {
                List<String> vals = Arrays.asList(cd);
                // The list from Arrays.asList still reads the old array, so clearing the field
                // does not affect the loop.
                cd = null;
                for (String h : vals) {
                    // A reply with no rows, or a failed connection, leaves one empty line: it adds
                    // no row, so the list is shown empty.
                    if (h.isEmpty()) continue;
                    // The key is field 0 up to its first '-', if any. The key is not trimmed
                    // after the cut: "Tomatoe-null" looks up "Tomatoe", but "Tomatoe -null" looks
                    // up "Tomatoe " and misses.
                    int nameIndex = imagesNames.indexOf(h.split(";")[0].trim().split("-")[0]);
                    if(nameIndex != -1){
                        // variant is the rest of field 0 from its first '-' on: "Tomatoe-null"
                        // gives "-null", "Onion-Red" gives "-Red", and a name with no '-' gives
                        // "".
                        String variant = h.split(";")[0].trim().substring(h.split(";")[0].trim().split("-")[0].length(), h.split(";")[0].trim().length());
                        String[] b = h.split(";");
                        Prices itemPrices;
                        // Only a suffix containing "null" is dropped: "Tomatoe-null;2.5;1 box"
                        // shows as "Tomatoe", while "Onion-Red" keeps its full name. A non-empty
                        // suffix implies a '-' in field 0, so indexOf("-") below is not -1.
                        if(variant.indexOf("null") != -1) {
                            // Field 1 is trimmed and parsed as a double, e.g. " 2.5 " gives 2.5;
                            // field 2 goes in as trimmed text.
                            itemPrices = new Prices(imagesFiles.get(nameIndex), h.split(";")[0].trim().substring(0, h.split(";")[0].trim().indexOf("-")).trim(), b[2].trim(), Double.parseDouble(b[1].trim()));
                        }else{
                            itemPrices = new Prices(imagesFiles.get(nameIndex), b[0].trim(), b[2].trim(), Double.parseDouble(b[1].trim()));
                        }
                        prices.add(itemPrices);
                    } else if (h.indexOf("!doctype html") == -1){
                        // This is index 92, the last entry of both lookup lists.
                        int anyOtherIndex = imagesNames.indexOf("Any Other");
                        String[] b = h.split(";");
                        Prices itemPrices;
                        // split drops a trailing empty field, so index 3 is read only when there are
                        // four fields. The fourth field is shown in parentheses after the name.
                        if(b.length > 3 && b[3] != null && !b[3].isEmpty()){
                            // For example "Soap;3.0;1 bar;Brand" shows as "Soap( Brand )"; field 3
                            // is not trimmed.
                            itemPrices = new Prices(imagesFiles.get(anyOtherIndex), b[0].trim()+"( " + b[3] +" )",b[2].trim(),Double.parseDouble(b[1].trim()));
                        } else {
                            itemPrices = new Prices(imagesFiles.get(anyOtherIndex), b[0].trim(), b[2].trim(), Double.parseDouble(b[1].trim()));
                        }
                        prices.add(itemPrices);
                    }
                }

                try {
                    // A new adapter is built on each reply and copies prices for filtering, so
                    // search text applies only to the rows present at this point.
                    this.itemPriceAdapter = new ItemPrices_Adapter(ItemPrices.this, prices);
                    itemPriceListView.setAdapter(itemPriceAdapter);
                } catch (Exception x) {
                    x.toString();
                }
                // end of update
            } else {
                prices.clear();
            }
        }
    }

    /**
     * Starts the price request and returns without waiting; postJSONList handles the reply later.
     * The 5000 ms connect and read timeouts live only in client's parameters.
     */
    public List<Object> getItems()
    {
        List<Object> cords = new ArrayList<Object>();

        int timeoutSocket = 5000;
        int timeoutConnection = 5000;

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        client = new DefaultHttpClient(httpParameters);

        try{
            JSONObject value = new JSONObject();
            // The body is {"shopCords": ...}, printed with four-space indentation.
            value.put("shopCords",shopCord);

            postJSONList runner = new postJSONList();
            // The url string resource is joined directly to the path, so it must end with '/'.
            runner.execute(getString(R.string.url)+"servicePost/itemprices", value.toString(4));
        } catch (Exception v){

            Context context = getApplicationContext();
            CharSequence text = "Something Went Wrong. Check your Internet";
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, text, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        return cords;
    }

    /**
     * Sends the POST and reads the reply on a worker thread: params[0] is the URL and params[1]
     * the JSON body. Whether the request succeeds or fails, the finally block builds cd from what
     * was read and posts it to the UI thread for sorting and display.
     */
    public class postJSONList extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection con = null;
            StringBuffer sb = new StringBuffer("");
            String cleanReply;
            try {
                con = (HttpURLConnection) new URL(params[0]).openConnection(); //connecting to the sever
                con.setRequestMethod("POST");
                // The timeouts that getItems sets on client hold for this connection too.
                con.setConnectTimeout(HttpConnectionParams.getConnectionTimeout(client.getParams()));
                con.setReadTimeout(HttpConnectionParams.getSoTimeout(client.getParams()));
                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                con.setRequestProperty("Accept", "application/json");
                con.setDoOutput(true);
                con.setDoInput(true);

                // The body is written and the stream closed before getResponseCode reads the reply
                // status.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(params[1]);
                wr.flush();
                wr.close();

                InputStream in;
                // A non-200 reply fails as a lost connection does, so no error page goes through
                // the same parse as real data.
                if(con.getResponseCode() != HttpURLConnection.HTTP_OK){
                    throw new IOException("HTTP " + con.getResponseCode());
                }else {
                    in = con.getInputStream();
                }

                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String newLine = null;

                // readLine drops line breaks, so a reply spread over several lines is joined into
                // one string.
                while ((newLine = br.readLine()) != null) {
                    sb.append(newLine);
                }
            } catch (Exception c) {
                // toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getApplicationContext();
                        CharSequence text = "Something Went Wrong. Check your Internet";
                        int duration = Toast.LENGTH_SHORT;

                        Toast toast = Toast.makeText(context, text, duration);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
                // The finally block still runs after this, on whatever part of the body was read
                // before the failure, which may be none.
                return c.toString();
            } finally {
                // Worked trace: [{"Beans;2.5;1 cup"},{"Soap;3.0;1 bar;Brand"}] loses its brackets,
                // quotes and commas to give {Beans;2.5;1 cup}{Soap;3.0;1 bar;Brand}. Splitting on
                // '}' then gives "{Beans;2.5;1 cup" and "{Soap;3.0;1 bar;Brand", and split drops
                // the trailing empty piece. An empty body gives one empty record.
                cd = null;
                reply = sb.toString();
                cleanReply = sb.toString();
                cleanReply = cleanReply.replace("[","");
                cleanReply = cleanReply.replace("]","");
                cleanReply = cleanReply.replace("\"","");
                // Every comma goes, including any inside a value, so "1,200" would reach the
                // parser as "1200".
                cleanReply = cleanReply.replaceAll(",","").trim();
                cd = cleanReply.split("\\}");//clean the string to a format
                // cleaning the cleaned values, which is to split into memebers of the string array list
                for(int i = 0; i < cd.length; i++){
                    // Drops the leading '{' left by the split, so each record then reads like
                    // "Beans;2.5;1 cup".
                    cd[i] = cd[i].replaceAll("\\{","");
                    cd[i] = cd[i].replaceAll("\\}","");
                    cd[i] = cd[i].trim();
                }

                // Sorting and populateView run on the UI thread because populateView sets the
                // list's adapter. The runnable reads cd when it runs, not when it is posted. The
                // sort uses String order, so rows appear in that order, with capitals before lower
                // case.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Arrays.sort(cd);
                        populateView(cd);
                    }
                });
                // The connection is released whether or not the request succeeded.
                if (con != null) {
                    con.disconnect();
                }
            }
            return cleanReply;
        }

        protected void onPostExecuted(String Result) {
        }
    }

    @Override
    protected void onDestroy() {
        // The timer's thread would otherwise run on, and hold this screen, after it is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        // Touches outside the list go to the same detector as the list's, so a swipe anywhere can
        // go back.
        return this.myGestureListner.getDetector().onTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Acts both as the detector's gesture callback and as a touch listener that feeds events to
     * the detector. The one-argument constructor makes a detector that reports back to this
     * listener.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener{

        Context context;
        GestureDetector gDetector;

        /**
         * Minimum travel in pixels, and minimum speed in pixels per second, for a fling to count.
         */
        private static final int Swipe_Threshold = 30;
        private static final int Swipe_Velocity_Threshold = 30;


        public MyGestureListener(){
            super();
        }

        public MyGestureListener(Context context){
            this(context, null);
        }

        public MyGestureListener(Context context, GestureDetector gDetector){

            if(gDetector == null)
                gDetector = new GestureDetector(context, this);

            this.context = context;
            this.gDetector = gDetector;
        }


        // a horizontal swipe to the right goes back
        @Override
        public boolean onFling(MotionEvent pressDown, MotionEvent handsoff, float velocityX, float velocityY) {
            Boolean result = false;
            float diffY = handsoff.getY() - pressDown.getY();
            float diffX = handsoff.getX() - pressDown.getX();
            // Only flings that are mostly sideways count. From (100,200) to (160,220), diffX is 60
            // and diffY 20; with velocityX over 30 and diffX positive (rightward), the screen goes
            // back, while a leftward fling does nothing.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > Swipe_Threshold && Math.abs(velocityX) > Swipe_Velocity_Threshold) {
                    if (diffX > 0) {
                        ItemPrices.this.onBackPressed();
                    }
                }
            }
            return result;
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e){
            return super.onSingleTapConfirmed(e);
        }



        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event){
            // Returns the detector's verdict; when it is false, the list still handles the touch
            // itself, so scrolling keeps working.
            return gDetector.onTouchEvent(event);
        }

        public GestureDetector getDetector(){
            return gDetector;
        }
    }
}
