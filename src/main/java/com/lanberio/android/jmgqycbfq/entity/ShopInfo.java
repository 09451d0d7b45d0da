/*
 * Room maps each field to a column of shop_info; as barcode is the primary key, GoodsDao's
 * replacing insert keeps one row per barcode and its search returns at most one.
 */
package com.lanberio.android.jmgqycbfq.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A product as the barcode API names its fields, stored by its barcode.
 */
@Entity(tableName = "shop_info")
public class ShopInfo {
    @PrimaryKey
    @NonNull
    private String barcode = "";
    private String goods_name;
    private String brand;
    private String company;
    /**
     * Price is kept as text, as received, not as a number.
     */
    private String price;
    private String spec;
    private String image;

    @NonNull
    public String getBarcode() { return barcode; }
    public void setBarcode(@NonNull String barcode) { this.barcode = barcode; }
    public String getGoods_name() { return goods_name; }
    public void setGoods_name(String goods_name) { this.goods_name = goods_name; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getSpec() { return spec; }
    public void setSpec(String spec) { this.spec = spec; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
