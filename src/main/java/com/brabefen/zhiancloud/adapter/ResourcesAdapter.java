/*
 * Fills a list of downloadable resources. Each row shows a thumbnail picked by resource type, the
 * title, a formatted file size and a download control. FooterAdapter supplies dataList, enables
 * the footer row through isFooterEnabled and calls the item hooks here. This class inflates rows
 * with its own inflater. One FileDownloader is created per adapter and shared by every row's click
 * listener.
 */
package com.brabefen.zhiancloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.util.FileDownloader;
import com.brabefen.zhiancloud.util.FileSizeFormatter;
import com.brabefen.zhiancloud.util.GlideImageLoader;
import com.brabefen.zhiancloud.util.StringUtils;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.view.recycleview.FooterAdapter;

public class ResourcesAdapter extends FooterAdapter<MobileResourceInfoModel> {

    private Context context;
    /**
     * The adapter's own inflater, built from the constructor context. Rows are inflated with it
     * rather than with the base class's inflater.
     */
    private LayoutInflater inflater;
    /**
     * Made once in the constructor; every row's download listener uses this one instance.
     */
    private FileDownloader downloader;

    public ResourcesAdapter(Context context) {
        super(context);
        this.context = context;
        inflater= LayoutInflater.from(context);
        downloader=new FileDownloader(context);

    }

    @Override
    public int getItemType(int position) {
        // All positions use type 0 and so share MyViewHolder.
        return 0;
    }

    @Override
    public boolean isFooterEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the row XML's root layout params, so the RecyclerView's
        // layout manager supplies the defaults.
        View view = inflater.inflate(R.layout.item_resources_show, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null entry skips all binding, so a recycled holder keeps whatever it last displayed.
        MobileResourceInfoModel item = dataList.get(position);
        if (item!=null){
            // Thumbnail addresses here carry a source=1 query. The default branch uses this
            // file-id address, and the code 8 branch builds its own address from the prepare
            // cover.
            String path="http://files.example/gateway/zuul/filesystem/file/thumbnail/"+item.getFileId()+"?source=1";
            // The string type code picks the image. Codes 0, 5 and 7 use bundled icons. Code 8
            // uses its cover or a bundled icon. Any other code uses the server thumbnail.
            switch (item.getTypeCode()){
                case "0":
                    new GlideImageLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_package);
                    break;
                case "5":
                    new GlideImageLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_question);
                    break;
                case "7":
                    new GlideImageLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_ele_homework);
                    break;
                case "8":
                    if (!StringUtils.isEmpty(item.getPrepareCover())){
                        new GlideImageLoader().loadFileImage(((MyViewHolder) holder).file, "http://files.example/gateway/zuul/filesystem/file/thumbnail/"+item.getPrepareCover()+"?source=1");
                    }else {
                        new GlideImageLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.teach_package);
                    }

                    break;
                default:
                    new GlideImageLoader().loadFileImage(((MyViewHolder) holder).file, path);
                    break;
            }


            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.title.setText(item.getTitle());
            // The size label is a fixed prefix followed by FileSizeFormatter's text for the raw
            // file size.
            myViewHolder.itemSize.setText("大小："+FileSizeFormatter.format(item.getFileSize()));
            // A new listener is set on each bind, so a recycled row never keeps an older row's
            // handler. On click it reads dataList at the bound position. It downloads from the
            // file id's address and names the file as title plus suffix.
            myViewHolder.itemDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击下载
                    downloader.download("http://files.example/gateway/zuul/filesystem/file/download/"+dataList.get(position).getFileId(),dataList.get(position).getTitle()+dataList.get(position).getSuffix());

                }
            });
        }

    }

    /**
     * Inner (non-static) holder whose four annotated fields ButterKnife fills from the row view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_iv_file)
        ImageView file;
        @BindView(R.id.item_tv_title)
        TextView title;
        @BindView(R.id.item_size)
        TextView itemSize;
        @BindView(R.id.item_down)
        TextView itemDown;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Any @BindView id missing from item_resources_show throws here, when the holder is
            // created.
            ButterKnife.bind(this, itemView);

        }
    }



}
