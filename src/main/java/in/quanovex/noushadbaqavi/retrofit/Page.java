/*
 * With total 12 and limit 5 the videos come as pages of 5, 5 and 2.
 */
package in.quanovex.noushadbaqavi.retrofit;

/**
 * Paging details of a List: how many videos there are in all, and how many a page holds.
 */
public class Page {
    private int total;
    private int limit;

    public int getTotal() {
        return total;
    }

    public int getLimit() {
        return limit;
    }
}
