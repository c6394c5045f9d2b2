package com.jalroza.renbow3;

/**
 * Public data holder for one category. Mode 1 shows only entries with locked == 0, and isSeries
 * picks the series or movie list.
 */
public class Category{

    public int categoryId;
    public String name;
    /**
     * Holds either an address starting with "http" or inline Base64 image data. It must not be
     * null, because bind calls startsWith on it.
     */
    public String imageUrl;
    public int number;
    public boolean isSeries = false;
    public int parentId;
    public int locked;
    public int channelCount = 0;

    public Category()
    {

    }

    public Category(int categoryId, String name, String imageUrl, int number, int parentId)
    {
        this.categoryId = categoryId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.number = number;
        this.parentId = parentId;
    }
}
