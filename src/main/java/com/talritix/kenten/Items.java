/*
 * Immutable holder for one item-list row: the constructor sets every field and the getters only
 * read them back.
 */
package com.talritix.kenten;

/**
 * One row of an item list: the name, extra info, amount and picture.
 */
public class Items {

    private String itemName;
    private String extrainfo;
    /**
     * Boxed Double, so null is accepted; AdaptersTest expects the row to show amount.toString().
     */
    private Double amount;
    /**
     * A drawable resource id such as R.drawable.beans, not image data.
     */
    private int itemImage;

    public Items(String itemName, String extrainfo, Double amount, int itemImage) {
        this.itemName = itemName;
        this.extrainfo = extrainfo;
        this.amount = amount;
        this.itemImage = itemImage;
    }

    public String getItemName() {
        return itemName;
    }

    public String getExtrainfo() {
        return extrainfo;
    }

    public Double getAmount() {
        return amount;
    }

    public int getItemImage() {
        return itemImage;
    }
}
