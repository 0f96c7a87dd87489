/*
 * Plain holder for one category entry's display data; unlike the sibling models it carries no JSON
 * key tags, and needToCache starts true.
 */
package tors.derventa.model;

import tors.derventa.enumeration.CategoryContentType;

public class CategoryContent {
    public int Id;
    public String ImageUrl;
    public String Name;
    public int Enabled;
    public String Description;
    public String ShortDescription;
    public String Stars;
    public CategoryContentType Type;
    public String IconUrl;
    public String MapIconUrl;
    public boolean needToCache = true;
}
