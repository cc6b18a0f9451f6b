/*
 * RecyclerView adapter that shows a caller-owned list of Video as clickable rows with a thumbnail,
 * a title and a category line, and starts PlayActivity with the clicked video serialized to JSON
 * by Gson. The list reference is shared with the caller, so the add and remove helpers change it
 * in place and notify the matching positions. A loading footer is an empty Video appended while
 * isLoadingAdded is set, and getItemViewType renders it with the progress layout.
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

public class VideoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Stored by reference from the constructor or refresh, not copied.
     */
    private ArrayList<Video> list;
    private static final int ITEM = 0;
    private static final int LOADING  = 1;
    private boolean isLoadingAdded = false;

    public VideoAdapter2(Context context, ArrayList<Video> list){
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Returned as null only for an unexpected viewType; getItemViewType yields only ITEM or
        // LOADING.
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
        // Read before the type switch; the footer entry is an empty Video, so valid positions
        // always resolve.
        Video video = list.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                refreshVideos((VideoViewHolder) holder, video);
                break;

            case LOADING:
                //Do Nothing
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the last position and only while isLoadingAdded is true. For example, size
        // 3 with the footer means position 2 is LOADING.
        return (position == list.size() - 1 && isLoadingAdded)? LOADING : ITEM;
    }

    private void refreshVideos(VideoViewHolder vHolder, Video video){
        // Clears any image left from the recycled row before the Glide request. An empty videoId
        // keeps the error drawable.
        vHolder.videoImage.setImageResource(R.drawable.error);
        if(video.videoId.length() > 0){
            Glide.with(vHolder.videoImage.getContext()).load(AppConfig.YOUTUBE_IMAGE + video.videoId + "/mqdefault.jpg")
                    .thumbnail( 1f ).into(vHolder.videoImage);
        }else {
            vHolder.videoImage.setImageResource(R.drawable.error);
        }
        // The two-argument Html.fromHtml exists from API 24; legacy mode keeps the older parsing
        // for both lines.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            vHolder.title.setText(Html.fromHtml(video.title, Html.FROM_HTML_MODE_LEGACY));
            vHolder.subTitle.setText(Html.fromHtml(video.category, Html.FROM_HTML_MODE_LEGACY));
        } else {
            vHolder.title.setText(Html.fromHtml(video.title));
            vHolder.subTitle.setText(Html.fromHtml(video.category));
        }
        // Set on each bind so the listener always carries the video now shown in this row.
        vHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK, which this intent does not set, so context is expected
                // to be an Activity.
                Intent intent = new Intent(context, PlayActivity.class);
                intent.putExtra("video", new Gson().toJson(video));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Swaps the reference; the caller's old list is no longer touched by this adapter.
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
     * Remove the footer before appending real items, or the empty footer turns into an ITEM row
     * and the new last item renders as progress.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        list.add(new Video());
        notifyItemInserted(list.size() - 1);
    }

    /**
     * Drops the last entry whatever it is; an empty list makes getItem(-1) throw
     * IndexOutOfBoundsException.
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
