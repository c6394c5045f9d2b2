/*
 * Holds the details of one series: name, plot, trailer, icon, cast, rating, date and its list of
 * subcategories. Callers fill it through setters and read it back through getters. In the shown
 * code, id has a setter but no getter.
 */
package com.jalroza.renbow3;

import java.util.List;

public class SeriesDetails
{
    private int id;
    private String name;
    /**
     * The list passed to the setter is stored as is, so later changes the caller makes to it show
     * up here.
     */
    private List<Subcategory> subcategories;
    private String plot;
    private String trailer;
    private String icon;
    private String cast;
    /**
     * Stays 0.0 until setRating is called.
     */
    private double rating;
    /**
     * Kept as plain text and never parsed here.
     */
    private String date;

    public String getName()
    {
        return name;
    }

    public void setRating(double rating)
    {
        this.rating = rating;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSubcategories(List<Subcategory> subcategories)
    {
        this.subcategories = subcategories;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getPlot()
    {
        return plot;
    }

    public void setPlot(String plot)
    {
        this.plot = plot;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getCast()
    {
        return cast;
    }

    public void setCast(String cast)
    {
        this.cast = cast;
    }

    public String getTrailer()
    {
        return trailer;
    }

    public void setTrailer(String trailer)
    {
        this.trailer = trailer;
    }

    public double getRating()
    {
        return rating;
    }

    public List<Subcategory> getSubcategories()
    {
        return subcategories;
    }
}
