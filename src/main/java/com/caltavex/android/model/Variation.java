/*
 * Groups the subscriptions offered for one puzzle family under a subtitle, and maps the family to
 * a segment name the same way Issue does.
 */
package com.caltavex.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Variation implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String family;
    private String subtitle;
    /**
     * This field is package-visible and returned as is by getSubscriptions, so callers share this
     * list.
     */
    ArrayList<Subscription> subscriptions;

    public Variation(String family, String subtitle)
    {
        // Family must be non-null before getSegment is called, since getSegment calls
        // equalsIgnoreCase on it.
        setFamily(family);
        setSubtitle(subtitle);
        subscriptions = new ArrayList<Subscription>();
    }

    public String getSegment()
    {
        // The same nine families as in Issue.getSegment map to "numberlogic". Changing one list
        // without the other would give an issue and its variation different segments.
        if (family.equalsIgnoreCase("slitherlink")  ||
                family.equalsIgnoreCase("hashi") ||
                family.equalsIgnoreCase("futoshiki") ||
                family.equalsIgnoreCase("k-doku") ||
                family.equalsIgnoreCase("battleships") ||
                family.equalsIgnoreCase("camping") ||
                family.equalsIgnoreCase("hitori") ||
                family.equalsIgnoreCase("binero") ||
                family.equalsIgnoreCase("kakuro"))
            return "numberlogic";

        return family;
    }

    public void addSubscription(Subscription subscription){
        subscriptions.add(subscription);
    }

    public String getFamily() {
        return family;
    }

    public ArrayList<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
