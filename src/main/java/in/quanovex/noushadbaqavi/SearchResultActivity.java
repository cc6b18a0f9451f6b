/*
 * Shows the search results for the "query" extra of the launching intent. onCreate binds a
 * RecyclerView to VideoAdapter over the shared list and then calls getList. getList enqueues a
 * search call. On success the list is refilled from the response and cached through DataProcessor
 * under "seach_" + query. On an unsuccessful response or a failure, the cached list for that key
 * is shown instead, or the activity closes when there is none. The Refresh handler flips the
 * ViewSwitcher between loading and results. Row clicks come back as a broadcast named after this
 * class, and the receiver turns that broadcast into a PlayActivity launch.
 */
package in.quanovex.noushadbaqavi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import in.quanovex.noushadbaqavi.retrofit.Api;
import in.quanovex.noushadbaqavi.retrofit.ApiClient;
import in.quanovex.noushadbaqavi.retrofit.List;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultActivity extends AppCompatActivity {

    private AdView adView;
    private DataProcessor dataProcessor;
    private Api apiService;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private ViewSwitcher switcher;
    ImageButton reload;
    private VideoAdapter videoAdapter;
    /**
     * Message codes for Refresh. With two children in the ViewSwitcher, showNext and showPrevious
     * both toggle the displayed child, so each loading message must be matched by exactly one list
     * message or the views end up swapped.
     */
    private final int REFRESH_SCREEN_PRODUCT_LIST = 1, REFRESH_SCREEN_LOADING = 2;
    /**
     * Backing list of the adapter. The success path refills this same object, while the fallback
     * paths replace it with the cached list.
     */
    public ArrayList<Video> list = new ArrayList<>();

    /**
     * The scroll listener reads these through its overrides at call time; start is passed as the
     * offset argument of the search call.
     */
    private Boolean isLoading = false, isLastPage = false;
    private int start = 0, currentPage = 0, totalPages = 0, pageLimit = 50;

    private String query = "";
    private Video video;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // getExtras() returns null when there are no extras, so the NullPointerException lands
        // here. finish() only schedules the close, so the rest of onCreate still runs with query
        // at its initial value.
        try {
            query = getIntent().getExtras().getString("query");
        } catch (Exception exception) {
            finish();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(query);
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));


        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        reload = findViewById(R.id.imageButtonListReLoad);
        recyclerView = findViewById(R.id.recyclerView);
        switcher = findViewById(R.id.viewSwitcherList);

        dataProcessor = new DataProcessor(SearchResultActivity.this);
        apiService = ApiClient.getClient().create(Api.class);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A fresh list is handed to the adapter so that both objects share it;
        // notifyDataSetChanged after clear-and-add then shows the new rows without a new adapter.
        list = new ArrayList<>();
        videoAdapter = new VideoAdapter(SearchResultActivity.this, list);
        recyclerView.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getList();
            }
        });

        // The overrides report the activity's current fields each time the listener asks, rather
        // than copies taken at setup.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {

            }

            @Override
            public int getTotalPageCount() {
                return SearchResultActivity.this.totalPages;
            }

            @Override
            public boolean isLastPage() {
                return SearchResultActivity.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return SearchResultActivity.this.isLoading;
            }
        });


        // The action string matches the one VideoAdapter builds from context.getClass().getName()
        // for this activity, so row clicks reach broadcastReceiver. onDestroy unregisters it.
        getList();
        registerReceiver(broadcastReceiver, new IntentFilter(SearchResultActivity.class.getName()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item. The home arrow goes through onBackPressed, which simply
        // finishes.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == android.R.id.home)
            onBackPressed();
        return true;
    }

    @Override
    protected void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) adView.destroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onCreate stopped before registering it, so the exception is
        // swallowed.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {}
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only actions named after this activity are handled. VideoAdapter sends that action
            // when one of its items is clicked.
            if (intent.getAction().equals(SearchResultActivity.class.getName())) {
                try {
                    // Gson returns null for a null string, so a missing "video" extra leaves video
                    // null and loadPage does nothing. Malformed JSON throws and is ignored.
                    video = new Gson().fromJson(intent.getStringExtra("video"), Video.class);
                    loadPage();
                } catch (Exception exception) {

                }
            }
        }
    };

    private void loadPage() {
        if (video != null) {
            Intent intent = new Intent(getBaseContext(), PlayActivity.class);
            intent.putExtra("video", new Gson().toJson(video));
            startActivity(intent);
        }
    }

    /**
     * The handler is created during construction on the main thread and binds to its looper, so
     * switcher changes happen on the UI thread.
     */
    Handler Refresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SCREEN_PRODUCT_LIST:
                    switcher.showPrevious();
                    break;
                case REFRESH_SCREEN_LOADING:
                    switcher.showNext();
                    break;
            }
        }
    };

    private void getList() {
        try {
            // Switches to the loading child before the request. Every path below either sends the
            // matching list message or finishes.
            Refresh.sendEmptyMessage(REFRESH_SCREEN_LOADING);
        } catch (Exception exception) {

        }
        // Retrofit delivers enqueue callbacks on the main thread on Android, so the callbacks
        // below may touch views directly.
        apiService.getSearchList(AppConfig.CATEGORY_ID, query, start, AppConfig.timeStamp())
                .enqueue(new Callback<List>() {
                    @Override
                    public void onResponse(Call<List> call, Response<List> response) {
                        if (response.isSuccessful()) {
                            list.clear();
                            ArrayList<in.quanovex.noushadbaqavi.retrofit.Video> videoList = response.body().getItems();
                            // Converts each response item into the UI Video type. The item's
                            // subtitle goes into the category field that the adapter shows as the
                            // second line.
                            for (int i = 0; i < videoList.size(); i++) {
                                Video video = new Video();
                                video.videoId = videoList.get(i).getVideoId();
                                video.title = videoList.get(i).getTitle();
                                video.category = videoList.get(i).getSubTitle();
                                list.add(video);
                            }
                            // The cache is written even when the result is empty, so a later
                            // fallback for the same query can read an empty list and close the
                            // screen.
                            dataProcessor.setVideoList(list, "seach_" + query);
                            // An empty result keeps the list child visible but shows the reload
                            // button; its click runs getList again, sending a new loading message.
                            if (list.size() > 0) {
                                videoAdapter.notifyDataSetChanged();
                                reload.setVisibility(View.GONE);
                            } else {
                                reload.setVisibility(View.VISIBLE);
                            }
                            try {
                                Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
                            } catch (Exception exception) {

                            }

                        } else {
                            // Non-2xx response: falls back to the list cached for this query.
                            list = dataProcessor.getVideoList("seach_" + query);
                            if (list.size() > 0) {
                                // From here on, list is a new object, and videoAdapter is a new
                                // adapter bound to it.
                                videoAdapter = new VideoAdapter(SearchResultActivity.this, list);
                                recyclerView.setAdapter(videoAdapter);
                                videoAdapter.notifyDataSetChanged();
                                try {
                                    Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
                                } catch (Exception exception) {

                                }
                            } else {
                                // No cached data: the application context is used for the toast
                                // because this activity is finishing.
                                finish();
                                Toast.makeText(getApplicationContext(), "Somthing went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List> call, Throwable t) {
                        // Network or conversion failure takes the same cache fallback as an
                        // unsuccessful response, with a different message when the cache is empty.
                        list = dataProcessor.getVideoList("seach_" + query);
                        if (list.size() > 0) {
                            videoAdapter = new VideoAdapter(SearchResultActivity.this, list);
                            recyclerView.setAdapter(videoAdapter);
                            videoAdapter.notifyDataSetChanged();
                            try {
                                Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
                            } catch (Exception exception) {

                            }
                        } else {
                            finish();
                            Toast.makeText(getApplicationContext(), "Could not connect to server", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
