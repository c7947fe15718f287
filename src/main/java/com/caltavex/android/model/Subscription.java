/*
 * Describes one subscription with its name, difficulty level, id, price and currency kept as
 * strings, plus free-form tags looked up by name.
 */
package com.caltavex.android.model;

import java.io.Serializable;
import java.util.Hashtable;

public class Subscription implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String currency;
    private String difficultyLevel;
    private String id;
    private String name;
    private String price;

    private Hashtable<String, String> tags;

    /**
     * Note the argument order: name, difficultyLevel, id, currency, price. difficultyLevel and id
     * have no setters, and the tag table starts empty.
     */
    public Subscription(String name, String difficultyLevel, String id, String currency, String price)
    {
        this.name = name;
        this.difficultyLevel = difficultyLevel;
        this.id = id;
        this.price = price;
        this.currency = currency;
        tags = new Hashtable<String, String>();
    }

    /**
     * Returns the value the tag held before, or null if the tag is new. Hashtable throws on a null
     * tag or value.
     */
    public String addTag(String tag, String value)
    {
        return tags.put(tag, value);
    }

    public String getTagValue(String tag)
    {
        // Returns null for a tag never added; a null tag throws.
        if(tags.containsKey(tag))
            return tags.get(tag);

        return null;
    }

    public String getCurrency()
    {
        return currency;
    }

    public String getDifficultyLevel()
    {
        return difficultyLevel;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getPrice()
    {
        return price;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }
}
