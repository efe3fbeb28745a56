/*
 * Shows a list of resource comments, with an avatar, creator name, date text and comment text per
 * row. onCreateViewHolder and onBindViewHolder hand off to createItemViewHolder and bindItem.
 * getItemCount reports 0 for a null or empty list, so no rows are bound then. The list is kept by
 * reference, as passed to the constructor.
 */
package com.brabefen.zhiancloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.util.GlideImageLoader;
import com.brabefen.zhiancloud.model.MobileResourceResGradeModel;
import com.brabefen.zhiancloud.view.CircleImageView;

import java.util.List;

public class ResourcesCommentAdapter extends RecyclerView.Adapter {
    /**
     * The list given to the constructor, not copied. It is read on every count and bind.
     */
    private List<MobileResourceResGradeModel> comments;
    private LayoutInflater inflater;
    private Context context;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns this class's ViewHolder.
        bindItem((ViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public ResourcesCommentAdapter(Context context, List<MobileResourceResGradeModel> comments) {
        this.context = context;
        this.comments = comments;
        inflater= LayoutInflater.from(context);
    }



    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Null root: the XML root's layout params are dropped and the RecyclerView assigns
        // defaults.
        View view = inflater.inflate(R.layout.item_resources_comments, null);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        // Same guard as getItemCount. When it fails no rows exist, so bindItem is never reached.
        if (comments!=null&&comments.size()>0){
            MobileResourceResGradeModel comment = comments.get(position);
            // The creation time is shown as the raw string, without date formatting.
            String createTime = comment.getCreateTime();
            // The avatar address is the thumbnail path plus the commenter's photo id, loaded
            // through loadPhotoImage.
            new GlideImageLoader().loadPhotoImage(holder.circleImageView,  "http://files.example/gateway/zuul/filesystem/file/thumbnail/"+comment.getUserPhoto());
            holder.date.setText(createTime);
            holder.content.setText(comment.getCommentContent());
            holder.name.setText(comment.getCreatorName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        if (comments!=null&&comments.size()>0){
            return  comments.size();
        }else{
            return  0;
        }
    }


    /**
     * Inner holder whose five fields ButterKnife fills from item_resources_comments.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_civ_head)
        CircleImageView circleImageView;
        @BindView(R.id.item_tv_name)
        TextView name;
        @BindView(R.id.item_tv_date)
        TextView date;
        @BindView(R.id.item_tv_time)
        TextView time;
        @BindView(R.id.item_tv_content)
        TextView content;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
