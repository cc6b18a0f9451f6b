/*
 * Gson fills this per page reply; a reply missing items or page leaves the empty list or zeroed
 * Page.
 */
package in.quanovex.noushadbaqavi.retrofit;

import java.util.ArrayList;

/**
 * One page of videos as the server sends it: the items and the paging details.
 */
public class List {
    private ArrayList<Video> items = new ArrayList<>();
    private Page page = new Page();

    public ArrayList<Video> getItems() {
        return items;
    }

    public Page getPage() {
        return page;
    }
}
