package com.talritix.kenten;

/**
 * One row of the prices screen: the item's picture, name, quantity and price.
 */
public class Prices {

    private int images;
    private String name;
    private String quantity;
    private Double price;

    public Prices(int images, String name, String quantity, Double price) {
        this.images = images;
        this.name = name;
        this.quantity = quantity;
        this.price = price;
    }

    public int getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public Double getPrice() {
        return price;
    }
}
