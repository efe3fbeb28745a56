/*
 * Lists package files with a server thumbnail, a title made of title and suffix, and a size label.
 * A tap on a row is passed to the item click listener with that row's position. Rows whose model
 * is checked show their title in the status-bar color. No footer is shown.
 */
package com.brabefen.zhiancloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
import com.brabefen.zhiancloud.util.FileDownloader;
import com.brabefen.zhiancloud.util.GlideImageLoader;
import com.brabefen.zhiancloud.view.recycleview.FooterAdapter;

public class ResourcesPackageAdapter extends FooterAdapter<ResourcePackageModel> {

    private int position = 0;
    private Context context;
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    private String folderId;
    private FileDownloader downloader;

    public ResourcesPackageAdapter(Context context, String folderId) {
        super(context);
        this.context = context;
        this.folderId = folderId;
        inflater = LayoutInflater.from(context);
        downloader = new FileDownloader(context);
    }

    /**
     * Optional: when no listener is set, taps on rows do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_resources_package, null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ResourcePackageModel model = dataList.get(position);

        if (model != null) {

            // The thumbnail URL is built from fileId alone, without the source query used by the
            // introduction adapter.
            new GlideImageLoader().loadFileImage(((MyViewHolder)holder).file, "http://api.example/gateway/zuul/filesystem/file/thumbnail/" + model.getFileId());

            // Both colors are set on each bind because reused holders would otherwise keep the
            // last item's title color.
            if(model.isCheck()){
                ((MyViewHolder)holder).title.setTextColor(context.getResources().getColor(R.color.statusbar_bg));
            } else {
                ((MyViewHolder)holder).title.setTextColor(context.getResources().getColor(R.color.black));
            }
            ((MyViewHolder)holder).title.setText(model.getTitle() + model.getSuffix());
            ((MyViewHolder)holder).fileSize.setText("大小： " + formatSize(model.getFileSize()));

            ((MyViewHolder)holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the position this row was bound with.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Divides by the largest unit the size reaches and truncates the result; for example,
     * 3,000,000 bytes is at least 1024×1024, and 3000000 / 1048576 gives "2M". A null size throws
     * on unboxing.
     */
    private String formatSize(Long size) {
        if (size >= 1024 * 1024 * 1024) {
            return String.valueOf(size / (1024 * 1024 * 1024)) + "G";
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            return String.valueOf(size / (1024 * 1024)) + "M";
        } else if (size >= 1024 && size < 1024 * 1024) {
            return String.valueOf(size / 1024) + "KB";
        } else {
            return String.valueOf(size) + "B";
        }
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public boolean isFooterEnabled() {
        // Tells FooterAdapter not to show a footer for this list.
        return false;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_iv_file)
        ImageView file;
        @BindView(R.id.item_tv_title)
        TextView title;
        @BindView(R.id.item_tv_file_size)
        TextView fileSize;
        @BindView(R.id.layout)
        RelativeLayout layout;

        public MyViewHolder(View view) {
            super(view);
            // Fills the annotated fields through the matching binding class.
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }


}
