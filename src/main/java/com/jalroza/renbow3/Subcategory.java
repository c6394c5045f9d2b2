package com.jalroza.renbow3;

import java.util.List;

public class Subcategory
{
    private int id;
    private String name;
    private List<Category2> channels;

    public String getName()
    {
        return name;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setChannels(List<Category2> channels)
    {
        this.channels = channels;
    }

    public List<Category2> getChannels()
    {
        return channels;
    }
}
