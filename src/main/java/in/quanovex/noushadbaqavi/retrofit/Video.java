/*
 * Gson fills these fields from a reply; any field the reply omits keeps its empty-string start
 * value instead of null.
 */
package in.quanovex.noushadbaqavi.retrofit;

/**
 * A video as the server sends it.
 */
public class Video {
    private String videoId = "";
    private String title = "";
    private String subTitle = "";

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
