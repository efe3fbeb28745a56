/*
 * Shows resource entries in a list with a footer. Each row's thumbnail is chosen by its type code,
 * and tapping a row starts a file download. In selection mode, tapping the check icon toggles that
 * item's flag. selectedCount tracks how many flags are set: the icon handler and selectAll keep it
 * in step, and the listener is told when the selection becomes all items or stops being all items.
 * setSelectMode and selectAll both rebind every row.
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
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.util.FileDownloader;
import com.brabefen.zhiancloud.util.GlideImageLoader;
import com.brabefen.zhiancloud.util.StringUtils;
import com.brabefen.zhiancloud.view.recycleview.FooterAdapter;

public class ResourcesIntroductionAdapter extends FooterAdapter<MobileResourceInfoModel> {

    private Context context;
    private LayoutInflater inflater;
    private FileDownloader downloader;
    /**
     * Mode 1 hides the check icon and any other value shows it, but only when showSelect is true.
     */
    private int selectMode = 1;
    private boolean showSelect = false;
    /**
     * Counts checked items; only the icon click handler and selectAll change it, so flags set on
     * models directly are not counted.
     */
    public int selectedCount = 0;
    private OnSelectChangeListener listener;

    public ResourcesIntroductionAdapter(Context context, boolean showSelect) {
        super(context);
        this.context = context;
        this.showSelect = showSelect;
        inflater = LayoutInflater.from(context);
        downloader = new FileDownloader(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_resources_introduction, null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        final MobileResourceInfoModel model = dataList.get(position);

        if (model != null) {

            // When showSelect is false the icon keeps the visibility from the layout, though its
            // image is still set below.
            if(showSelect) {
                if (selectMode == 1){
                    ((MyViewHolder) holder).select.setVisibility(View.GONE);
                } else {
                    ((MyViewHolder) holder).select.setVisibility(View.VISIBLE);
                }
            }

            // The image is set on every bind because holders are reused for other items and would
            // otherwise keep an old state.
            if(model.isCheck()){
                ((MyViewHolder) holder).select.setImageResource(R.drawable.ic_checked);
            }else{
                ((MyViewHolder) holder).select.setImageResource(R.drawable.ic_choice_normal);
            }

            // Codes 5, 7 and 0 use bundled images and code 8 uses its cover thumbnail when one is
            // set; every other code uses the thumbnail of fileId. getTypeCode must not be null,
            // because a switch on a string throws on null.
            switch (model.getTypeCode()){
                case "5":
                    new GlideImageLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_question);
                    break;
                case "7":
                    // 作业：image
                    new GlideImageLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_ele_homework);
                    break;
                case "0":
                    // 课程包：image
                    new GlideImageLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.resource_package);
                    break;
                case "8":
                    // 自定义备课：image
                    if (StringUtils.isEmpty(model.getPrepareCover())) {
                        new GlideImageLoader().loadLocalImage(((MyViewHolder) holder).file, R.drawable.teach_package);
                    } else {
                        new GlideImageLoader().loadFileImage(((MyViewHolder) holder).file, "http://api.example/gateway/zuul/filesystem/file/thumbnail/" + model.getPrepareCover() + "?source=1");
                    }
                    break;
                default:
                    new GlideImageLoader().loadFileImage(((MyViewHolder) holder).file, "http://api.example/gateway/zuul/filesystem/file/thumbnail/" + model.getFileId() + "?source=1");
                    break;
            }

            ((MyViewHolder) holder).title.setText(model.getTitle());
            ((MyViewHolder) holder).contributor_name.setText(model.getCreatorName());
            ((MyViewHolder) holder).date.setText(model.getCreateTime().substring(0,11));

            ((MyViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The second argument joins title and suffix; for example, title "notes" with
                    // suffix ".pdf" gives "notes.pdf".
                    downloader.download("http://api.example/gateway/zuul/filesystem/file/download/" + model.getFileId(), model.getTitle() + model.getSuffix());

                }
            });

            ((MyViewHolder) holder).select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count is read before it changes. With 3 items all checked, the count is
                    // 3, which equals the size, so the listener hears (true, false) and the count
                    // drops to 2.
                    if (model.isCheck()){
                        model.setCheck(false);
                        if(selectedCount == dataList.size()){
                            listener.onSelectChanged(true, false);
                        }
                        selectedCount--;
                    }else{
                        model.setCheck(true);
                        // With 3 items and 2 already checked, the count 2 equals size minus 1, so
                        // checking the last one sends (true, true) and the count becomes 3.
                        if(selectedCount == dataList.size()-1){
                            listener.onSelectChanged(true, true);
                        }
                        selectedCount++;
                    }
                    // A full rebind redraws the icons, and in selectAll it redraws every row.
                    notifyDataSetChanged();
                }
            });

        }
    }

    public void setSelectMode(int mode){
        this.selectMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Sets every flag and puts the count at the list size or zero, without calling the listener.
     */
    public void selectAll(boolean isSelectAll){
        for (MobileResourceInfoModel model : dataList){
            model.setCheck(isSelectAll);
        }
        if (isSelectAll) {
            selectedCount = dataList.size();
        }else {
            selectedCount = 0;
        }
        notifyDataSetChanged();
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener){
        this.listener = listener;
    }

    /**
     * Both calls in the click handler pass true as isSelected; isAllSelected tells whether every
     * item is now checked.
     */
    public interface OnSelectChangeListener{
        void onSelectChanged(boolean isSelected, boolean isAllSelected);
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same item view type.
        return 0;
    }

    @Override
    public boolean isFooterEnabled() {
        // Unlike the two package adapters, this list reports its footer as enabled.
        return true;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_iv_select)
        ImageView select;
        @BindView(R.id.item_iv_file)
        ImageView file;
        @BindView(R.id.item_tv_title)
        TextView title;
        @BindView(R.id.item_tv_contributor_name)
        TextView contributor_name;
        @BindView(R.id.item_tv_date)
        TextView date;
        @BindView(R.id.layout)
        RelativeLayout layout;

        public MyViewHolder(View view) {
            super(view);
            // Fills the annotated fields from the row through the matching binding class.
            ButterKnife.bind(this, view);
        }
    }
}
