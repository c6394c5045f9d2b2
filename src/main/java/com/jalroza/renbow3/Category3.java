package com.jalroza.renbow3;

import java.util.List;

public class Category3
{
    private int id;
    private String name;
    private List<Subcategory> subcategories;
    private String image;
    private String thumbnail;
    private String title;
    private String subtitle;
    private double rating;
    private String url;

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

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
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
