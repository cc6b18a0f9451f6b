/*
 * Holds one list entry; each field starts as an empty string rather than null.
 */
package in.quanovex.noushadbaqavi;

public class Video {

    public String title = "";
    public String category = "";
    public String videoId = "";

    public Video(){
        this.title = "";
        this.category = "";
        this.videoId = "";
    }

}
