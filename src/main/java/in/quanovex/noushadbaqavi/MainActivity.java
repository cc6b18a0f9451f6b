/*
 * Shows one category's videos as a paged list fetched through Retrofit, with a banner ad, an
 * interstitial ad and push-token registration. getList fills the shared list field with the first
 * page while the Refresh handler flips the ViewSwitcher between loading and list views, and falls
 * back to the copy that DataProcessor cached under "list". The PaginationScrollListener reads
 * isLoading, isLastPage and totalPages and calls loadNextPage to append later pages. A broadcast
 * carrying a video as JSON stores it in the video field and opens PlayActivity through loadPage,
 * either at once or after the interstitial closes.
 */
package in.quanovex.noushadbaqavi;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import in.quanovex.noushadbaqavi.retrofit.Api;
import in.quanovex.noushadbaqavi.retrofit.ApiClient;
import in.quanovex.noushadbaqavi.retrofit.Empty;
import in.quanovex.noushadbaqavi.retrofit.List;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private AdView adView;
    /**
     * Null until a load succeeds, and set back to null when a load fails, so each show site checks
     * it first.
     */
    private InterstitialAd interstitialAd;
    /**
     * Message codes for Refresh: LOADING calls showNext and PRODUCT_LIST calls showPrevious, so
     * each loading message must be followed by a list message for the two views to stay in step.
     */
    private final int REFRESH_SCREEN_PRODUCT_LIST = 1;
    private final int REFRESH_SCREEN_LOADING = 2;
    private RecyclerView recyclerView;
    private ViewSwitcher switcher;
    private Api apiService;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Shared with videoAdapter; the success paths change it in place so the adapter keeps seeing
     * it, while the fallback paths replace it and bind a new adapter.
     */
    public ArrayList<Video> list = new ArrayList<>();
    private DataProcessor dataProcessor;
    private VideoAdapter videoAdapter;
    /**
     * currentPage counts the pages loaded so far and pageLimit is replaced by the server's page
     * size; the next scroll load asks for offset currentPage × pageLimit.
     */
    private int start = 0, currentPage = 0, totalPages = 0, pageLimit = 50;
    private Boolean isLoading = false, isLastPage = false;
    ImageButton reload;
    /**
     * The video picked through the broadcast; it waits here until loadPage consumes it, possibly
     * after the interstitial is dismissed.
     */
    private Video video;
    /**
     * interstitialAdShown limits the interstitial to one showing per activity instance;
     * canRequestInterstitialAd is true only between onResume and onPause and gates load retries.
     */
    private Boolean interstitialAdShown = false, canRequestInterstitialAd = true;
    /**
     * Retries used so far; it is never reset, so at most three retries happen for the activity's
     * lifetime.
     */
    private int requestCountForInterstitialAd = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdRequest adInterstitialAdRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_interstitial_ad_unit_id), adInterstitialAdRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();

                                // Opens the video that was pending when the ad was shown, so the
                                // ad sits between the tap and playback.
                                loadPage();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        interstitialAd = null;
                        Log.d("interstitialAdRequest", adError.getMessage());

                        // Retries only while the activity is in the foreground, so failures that
                        // arrive after onPause or onDestroy start no new load.
                        if (canRequestInterstitialAd) {
                            // Passing this callback again routes each retry's result back here:
                            // the first load and three retries can fail in turn (count 0→3), and
                            // the fourth failure goes to CustomBidding.showInterstitialAd.
                            if (requestCountForInterstitialAd < 3) {
                                InterstitialAd.load(MainActivity.this,
                                        getString(R.string.admob_interstitial_ad_unit_id),
                                        new AdRequest.Builder().build(), this);
                                requestCountForInterstitialAd += 1;
                            } else {
                                CustomBidding.showInterstitialAd(MainActivity.this);
                            }
                        }
                    }
                });

        reload = findViewById(R.id.imageButtonListReLoad);
        recyclerView = findViewById(R.id.recyclerView);
        switcher = findViewById(R.id.viewSwitcherList);
        dataProcessor = new DataProcessor(this);
        apiService = ApiClient.getClient().create(Api.class);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Created before the adapter so the adapter and the activity hold the same list instance.
        list = new ArrayList<>();
        videoAdapter = new VideoAdapter(this, list);
        recyclerView.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reruns the first-page load; the button is visible only when that load produced
                // no items.
                getList();
            }
        });

        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // The flag stops a second request while one is still in flight.
                if (!isLoading) {
                    // The offset is computed before the increment: with a limit of 50 and
                    // currentPage 1, this asks for offset 50 and currentPage becomes 2 while the
                    // request runs.
                    loadNextPage(currentPage * pageLimit);
                    currentPage += 1;
                }
            }

            @Override
            public int getTotalPageCount() {
                return totalPages;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        // Loads the first page as soon as the views are wired.
        getList();

        // Sends the messaging token to the server as form fields "regId" and "app"; the outcome is
        // ignored either way, so a failure costs only that registration.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        String token = task.getResult();
                        if (token != null) {
                            HashMap<String, RequestBody> params = new HashMap<>();
                            params.put("regId", RequestBody.create(MultipartBody.FORM, token));
                            params.put("app", RequestBody.create(MultipartBody.FORM, AppConfig.APP_NAME));

                            apiService.updateFirebaseToken(params).enqueue(new Callback<Empty>() {
                                @Override
                                public void onResponse(Call<Empty> call, Response<Empty> response) {
                                    if (response.isSuccessful()) {

                                    }
                                }

                                @Override
                                public void onFailure(Call<Empty> call, Throwable t) {

                                }
                            });
                        }
                    }
                });
        // The action is the class name, and RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
        // away from the receiver.
        IntentFilter filter = new IntentFilter(
                MainActivity.class.getName());
        ContextCompat.registerReceiver(this, broadcastReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // AboutActivity starts first and the interstitial, if loaded and not yet shown,
            // appears over it; its dismissal calls loadPage, which does nothing unless a video is
            // pending.
            case R.id.menuAbout:
                startActivity(new Intent(getBaseContext(), AboutActivity.class));
                if (!interstitialAdShown) {
                    if (interstitialAd != null) {
                        interstitialAd.show(this);
                        interstitialAdShown = true;
                        AppConfig.INTERSTITIAL_POSITION += 1;
                    }
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menuShare:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The shared text is the store prefix from AppConfig with this app's package name
                // appended.
                intent.putExtra(Intent.EXTRA_TEXT, AppConfig.GOOGLE_MARKET_PLACE + getApplicationContext().getPackageName());
                startActivity(intent);
                return true;
            case R.id.menuSearch:
                searchDialog();
                if (!interstitialAdShown) {
                    if (interstitialAd != null) {
                        interstitialAd.show(this);
                        interstitialAdShown = true;
                        AppConfig.INTERSTITIAL_POSITION += 1;
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before teardown so late interstitial load failures do not trigger retries.
        canRequestInterstitialAd = false;

        if (adView != null) {
            adView.destroy();
        }

        try {
            // unregisterReceiver throws when the receiver is not registered, so that exception is
            // swallowed.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        // Set after the super call and cleared in onPause before it, so retries are allowed only
        // while the activity is resumed.
        canRequestInterstitialAd = true;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of running the default back handling.
        finish();
    }

    @Override
    protected void onPause() {
        canRequestInterstitialAd = false;

        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    // Switches between the list view and the loading view
    Handler Refresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Built with the no-argument Handler on the thread that creates the activity, so these
            // view switches run later on that thread, after the current callback returns.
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

    /**
     * Passes the selected video to PlayActivity as Gson JSON under the "video" extra, then clears
     * it so that a later ad dismissal opens nothing.
     */
    private void loadPage() {
        // Nothing is pending when the ad was shown from a menu item, so its dismissal opens
        // nothing then.
        if (video != null) {
            final Intent intent = new Intent(getBaseContext(), PlayActivity.class);
            intent.putExtra("video", new Gson().toJson(video));
            startActivity(intent);
            video = null;
        }
    }

    /**
     * Fetches the first page from offset start, shows it or a cached copy, and sets the paging
     * state that the scroll listener and loadNextPage read.
     */
    private void getList() {
        try {
            Refresh.sendEmptyMessage(REFRESH_SCREEN_LOADING);
        } catch (Exception ignored) {
        }

        // The third argument comes from AppConfig.timeStamp and is sent with every list request,
        // including loadNextPage's.
        apiService.getList(AppConfig.CATEGORY_ID, start, AppConfig.timeStamp()).enqueue(new Callback<List>() {
            @Override
            public void onResponse(Call<List> call, Response<List> response) {
                if (response.isSuccessful()) {
                    // With start at 0 the first page counts as page 1, so the first scroll load
                    // asks for offset 1 × pageLimit.
                    if (start > 0) {
                        currentPage = 2;
                    } else {
                        currentPage = 1;
                    }

                    pageLimit = response.body().getPage().getLimit();
                    double total = response.body().getPage().getTotal();
                    double limit = response.body().getPage().getLimit();
                    // Doubles keep the fraction so ceil rounds up: 120 items with a limit of 50
                    // give 2.4, so 3 pages; a limit of 0 would give Infinity, which the cast turns
                    // into Integer.MAX_VALUE.
                    totalPages = (int) Math.ceil(total / limit);

                    // A single-page result is final right away, so scrolling never requests more.
                    if (currentPage == totalPages) {
                        isLastPage = true;
                    }

                    // Cleared in place rather than replaced so the existing adapter stays bound to
                    // the same instance.
                    list.clear();
                    ArrayList<in.quanovex.noushadbaqavi.retrofit.Video> videoArrayList = response.body().getItems();

                    for (int i = 0; i < videoArrayList.size(); i++) {
                        Video item = new Video();
                        item.videoId = videoArrayList.get(i).getVideoId();
                        item.title = videoArrayList.get(i).getTitle();
                        // The server item's subtitle is stored as the local video's category.
                        item.category = videoArrayList.get(i).getSubTitle();
                        list.add(item);
                    }

                    // Cached so later HTTP errors and network failures can still show this page.
                    dataProcessor.setVideoList(list, "list");
                    // An empty page leaves the reload button visible as the only way to retry.
                    if (list.size() > 0) {
                        videoAdapter.notifyDataSetChanged();
                        reload.setVisibility(View.GONE);
                    } else {
                        reload.setVisibility(View.VISIBLE);
                    }

                    try {
                        Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
                    } catch (Exception ignored) {
                    }
                } else {
                    // On an HTTP error the cached list replaces the field, so the old adapter no
                    // longer holds it and a new adapter is bound.
                    list = dataProcessor.getVideoList("list");
                    if (list.size() > 0) {
                        videoAdapter = new VideoAdapter(MainActivity.this, list);
                        recyclerView.setAdapter(videoAdapter);
                        videoAdapter.notifyDataSetChanged();

                        try {
                            Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
                        } catch (Exception ignored) {
                        }

                    } else {
                        // With nothing cached there is nothing to show, so the activity closes
                        // with a message.
                        finish();
                        Toast.makeText(getApplicationContext(), "Somthing went wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List> call, Throwable t) {
                // A network failure follows the same cached-list fallback as an HTTP error.
                list = dataProcessor.getVideoList("list");
                if (list.size() > 0) {
                    videoAdapter = new VideoAdapter(MainActivity.this, list);
                    recyclerView.setAdapter(videoAdapter);
                    videoAdapter.notifyDataSetChanged();

                    try {
                        Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
                    } catch (Exception ignored) {
                    }

                } else {
                    finish();
                    Toast.makeText(getApplicationContext(), "Could not connect to server", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Appends the page at the given offset below the current items, with a loading footer shown
     * while the request runs.
     */
    private void loadNextPage(int start) {
        // Set before the request so the scroll listener skips further loads until a response
        // arrives.
        isLoading = true;
        videoAdapter.addLoadingFooter();

        apiService.getList(AppConfig.CATEGORY_ID, start, AppConfig.timeStamp()).enqueue(new Callback<List>() {
            @Override
            public void onResponse(Call<List> call, Response<List> response) {
                if (response.isSuccessful()) {
                    isLoading = false;

                    double total = response.body().getPage().getTotal();
                    double limit = response.body().getPage().getLimit();
                    // Recomputed on each page because the server's total may have changed since
                    // the first load.
                    totalPages = (int) Math.ceil(total / limit);

                    // currentPage was already incremented by the scroll listener, so it is this
                    // page's number: page 2 of 2 marks the end.
                    if (currentPage == totalPages) {
                        isLastPage = true;
                    }

                    // The footer goes before the new items are appended so it does not stay
                    // between old and new rows.
                    videoAdapter.removeLoadingFooter();

                    ArrayList<in.quanovex.noushadbaqavi.retrofit.Video> videoArrayList = response.body().getItems();

                    for (int i = 0; i < videoArrayList.size(); i++) {
                        Video item = new Video();
                        item.videoId = videoArrayList.get(i).getVideoId();
                        item.title = videoArrayList.get(i).getTitle();
                        item.category = videoArrayList.get(i).getSubTitle();
                        // Appends to the same list the adapter holds, whichever adapter the last
                        // getList bound.
                        list.add(item);
                    }
                    videoAdapter.notifyDataSetChanged();
                } else {
                    isLoading = false;
                    // Rolls back the listener's increment so the next scroll retries the same
                    // offset.
                    currentPage -= 1;
                    videoAdapter.removeLoadingFooter();
                }
            }

            @Override
            public void onFailure(Call<List> call, Throwable t) {
                isLoading = false;
                currentPage -= 1;
                videoAdapter.removeLoadingFooter();
            }
        });
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MainActivity.class.getName())) {
                try {
                    // The "video" extra is Gson JSON for a Video; any parse or show error is
                    // swallowed by the catch below, and nothing opens.
                    video = new Gson().fromJson(intent.getStringExtra("video"), Video.class);
                    // The first selection with a loaded ad shows the ad and defers opening to its
                    // dismissal callback; every other case opens the video at once.
                    if (!interstitialAdShown) {
                        if (interstitialAd != null) {
                            interstitialAd.show(MainActivity.this);
                            interstitialAdShown = true;
                            AppConfig.INTERSTITIAL_POSITION += 1;
                        } else {
                            loadPage();
                        }
                    } else {
                        loadPage();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    };

    /**
     * Asks for a search keyword and opens SearchResultActivity with it as the "query" extra.
     */
    private void searchDialog() {
        final View mView = LayoutInflater.from(this).inflate(R.layout.layout_search, null);
        final EditText editTextSearch = mView.findViewById(R.id.editTextSearch);
        editTextSearch.setFocusable(true);
        // Not cancelable, so the dialog closes only through its buttons.
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this)
                .setTitle("Search Speech").setView(mView)
                .setCancelable(false)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // An empty keyword opens nothing and only shows a toast.
                        if (editTextSearch.getText().toString().length() > 0) {
                            startActivity(new Intent(getBaseContext(), SearchResultActivity.class)
                                    .putExtra("query", editTextSearch.getText().toString()));
                            dialog.cancel();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please enter search keyword", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alert.show();
    }
}
