/*
 * RecyclerView adapter that shows a caller-owned list of Video as rows with a thumbnail, a title
 * and a category line. A click does not open anything directly. It sends a broadcast named after
 * the context's class with the video as JSON, so the hosting screen must register a receiver for
 * that action. An optional loading footer is an empty Video appended to the list while
 * isLoadingAdded is set, and getItemViewType maps it to the progress layout.
 */
package in.quanovex.noushadbaqavi;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The constructor stores the caller's list reference, so add and remove methods here change
     * the caller's list too.
     */
    private ArrayList<Video> list;
    private static final int ITEM = 0;
    private static final int LOADING  = 1;
    private boolean isLoadingAdded = false;

    public VideoAdapter(Context context, ArrayList<Video> list){
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a viewType other than ITEM or LOADING, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, layoutInflater);
                break;
            case LOADING:
                View v2 = layoutInflater.inflate(R.layout.layout_progress, parent, false);
                viewHolder = new LoadingViewHolder(v2);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new VideoViewHolder(inflater.inflate(R.layout.layout_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fetched before the type check; the footer is a real empty Video, so any valid position
        // has an entry.
        Video video = list.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                refreshVideos((VideoViewHolder) holder, video);
                break;

            case LOADING:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while isLoadingAdded is set. Example:
        // 5 videos plus the footer give size 6, so position 5 is LOADING and positions 0 to 4 are
        // ITEM.
        return (position == list.size() - 1 && isLoadingAdded)? LOADING : ITEM;
    }

    private void refreshVideos(VideoViewHolder vHolder, Video video){
        // Holders are recycled, so the image is reset first, and a row never shows the previous
        // row's thumbnail while Glide loads.
        vHolder.videoImage.setImageResource(R.drawable.error);
        // With an id the URL is AppConfig.YOUTUBE_IMAGE + id + "/mqdefault.jpg"; an empty id keeps
        // the error drawable.
        if(video.videoId.length() > 0){
            Glide.with(vHolder.videoImage.getContext()).load(AppConfig.YOUTUBE_IMAGE + video.videoId + "/mqdefault.jpg")
                    .thumbnail( 1f ).into(vHolder.videoImage);
        }else {
            vHolder.videoImage.setImageResource(R.drawable.error);
        }
        // The two-argument Html.fromHtml exists only from API 24. Legacy mode matches the older
        // call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            vHolder.title.setText(Html.fromHtml(video.title, Html.FROM_HTML_MODE_LEGACY));
            vHolder.subTitle.setText(Html.fromHtml(video.category, Html.FROM_HTML_MODE_LEGACY));
        } else {
            vHolder.title.setText(Html.fromHtml(video.title));
            vHolder.subTitle.setText(Html.fromHtml(video.category));
        }
        // The listener is replaced on every bind and captures the video of the row currently
        // bound.
        vHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is the class name of the screen that shows the list, and that screen's
                // receiver opens the player.
                context.sendBroadcast(new Intent(context.getClass().getName()).putExtra("video", new Gson().toJson(video)));
            }
        });
    }

    /**
     * Replaces the reference instead of copying, so later add and remove calls act on newList.
     */
    public void refresh(ArrayList<Video> newList){
        list = newList;
        notifyDataSetChanged();
    }

    public void addItem(Video video){
        list.add(video);
        notifyItemInserted(list.size() - 1);
    }

    public void addItem(int i, Video video){
        list.add(i, video);
        notifyItemInserted(i);
    }

    public void removeItem(int i){
        list.remove(i);
        notifyItemRemoved(i);
    }

    protected class VideoViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayout;
        private ImageView videoImage;
        private TextView title, subTitle;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.linearLayout);
            videoImage = itemView.findViewById(R.id.imageViewImage);
            title = itemView.findViewById(R.id.textViewTitle);
            subTitle = itemView.findViewById(R.id.textViewSub);
        }
    }

    protected class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Call removeLoadingFooter before appending real items. Otherwise the empty footer entry
     * becomes an ITEM row and the newest item is drawn as the progress view.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        list.add(new Video());
        notifyItemInserted(list.size() - 1);
    }

    /**
     * Removes whatever entry is last, so call it only after addLoadingFooter. On an empty list,
     * getItem(-1) throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = list.size() - 1;
        Video item = getItem(position);
        if (item != null) {
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Video getItem(int position) {
        return list.get(position);
    }

}
