/*
 * Declares the Retrofit endpoints under a base address taken from AppConfig. A multipart POST
 * sends a caller-built map of named parts and expects an Empty reply. Two GETs page through
 * results by category, an integer start offset and a time value; search adds a text term.
 */
package in.quanovex.noushadbaqavi.retrofit;

import in.quanovex.noushadbaqavi.AppConfig;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface Api {

    String BASE_URL = AppConfig.SERVER_URL;


    @Multipart
    @POST("gcm_reg.php")
    Call<Empty> updateFirebaseToken(@PartMap Map<String, RequestBody> parts);


    /**
     * The list and search calls share the List response type, so one parser handles both.
     */
    @GET("video_list.php")
    Call<List> getList(
            @Query("category_id") String category_id,
            @Query("start") int start,
            @Query("time") String time
    );

    @GET("search.php")
    Call<List> getSearchList(
            @Query("category_id") String category_id,
            @Query("search") String search,
            @Query("start") int start,
            @Query("time") String time
    );
}
