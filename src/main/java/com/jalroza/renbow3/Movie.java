package com.jalroza.renbow3;

/**
 * Movie data as kept in the favourites store. viewOrder is not written there, so it reads back as
 * 0.
 */
public class Movie {

    public int movieId;
    public int categoryId;
    public String title;
    public String imageUrl;
    public String streamUrl;
    public int viewOrder;
}
