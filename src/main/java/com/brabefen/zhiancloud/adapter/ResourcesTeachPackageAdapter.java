/*
 * Lists teach-package entries. Codes 7 and 5 get bundled images and no size label; every other
 * code gets a server thumbnail and a size line. Row taps go to the item click listener with the
 * row's position. No footer is shown.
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

public class ResourcesTeachPackageAdapter extends FooterAdapter<ResourcePackageModel> {

    private int position = 0;
    private Context context;
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    private String folderId;
    private FileDownloader downloader;

    public ResourcesTeachPackageAdapter(Context context, String folderId) {
        super(context);
        this.context = context;
        this.folderId = folderId;
        inflater = LayoutInflater.from(context);
        downloader = new FileDownloader(context);
    }

    /**
     * Optional: with no listener set, taps on rows are ignored.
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
            // getTypeCode must not be null, because a switch on a string throws on null.
            switch (model.getTypeCode()){
                case "7":
                    // Each branch sets the size label's visibility itself, since a reused holder
                    // may come from a row of the other kind.
                    new GlideImageLoader().loadLocalImage(((MyViewHolder)holder).file, R.drawable.resource_ele_homework);
                    ((MyViewHolder)holder).fileSize.setVisibility(View.GONE);
                    break;
                case "5":
                    new GlideImageLoader().loadLocalImage(((MyViewHolder)holder).file, R.drawable.resource_question);
                    ((MyViewHolder)holder).fileSize.setVisibility(View.GONE);
                    break;
                default:
                    // The thumbnail URL is built from fileId with no query string.
                    new GlideImageLoader().loadFileImage(((MyViewHolder)holder).file, "http://api.example/gateway/zuul/filesystem/file/thumbnail/" + model.getFileId());
                    ((MyViewHolder)holder).fileSize.setVisibility(View.VISIBLE);
                    ((MyViewHolder)holder).fileSize.setText("大小： " + formatSize(model.getFileSize()));
                    break;
            }

            ((MyViewHolder)holder).title.setText(model.getTitle() + model.getSuffix());

            ((MyViewHolder)holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the position captured at bind time.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Truncates to the largest unit reached; for example, 5368709120 / 1073741824 gives "5G", and
     * 512 stays "512B". A null size throws on unboxing.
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
        // Tells FooterAdapter not to show a footer.
        return false;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_iv_file)
        ImageView file;
        @BindView(R.id.item_tv_title)
        TextView title;
        @BindView(R.id.item_tv_file_size)
        TextView fileSize;
        @BindView(R.id.item_tv_download)
        TextView download;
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
