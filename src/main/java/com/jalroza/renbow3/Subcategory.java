/*
 * Groups a list of Episode objects under a name and id. The id can be set, but the shown code
 * never reads it.
 */
package com.jalroza.renbow3;

import java.util.List;

public class Subcategory
{
    private int id;
    private String name;
    private List<Episode> episodes;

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

    /**
     * Stores the caller's list itself, so later changes to that list show up through getEpisodes.
     */
    public void setEpisodes(List<Episode> episodes)
    {
        this.episodes = episodes;
    }

    public List<Episode> getEpisodes()
    {
        return episodes;
    }
}
