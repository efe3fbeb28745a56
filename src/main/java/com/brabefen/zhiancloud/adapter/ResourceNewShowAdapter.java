/*
 * Fills a list of resource rows. Each row shows a title, a star rating, the score as text, the
 * creator, the creation date and a thumbnail chosen by resource type. FooterAdapter supplies
 * dataList and layoutInflater, enables the footer row through isFooterEnabled, and calls
 * onCreateItemViewHolder and onBindItemViewHolder for the item rows. All item rows share one view
 * type and one layout. The constructor also renders the item_text layout into a small bitmap
 * through createViewBitmap and keeps it in thumbnail.
 */
package com.brabefen.zhiancloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.util.DateFormatter;
import com.brabefen.zhiancloud.util.GlideImageLoader;
import com.brabefen.zhiancloud.util.StringUtils;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.view.recycleview.FooterAdapter;

public class ResourceNewShowAdapter extends FooterAdapter<MobileResourceInfoModel> {


    /**
     * A 24 by 14 pixel rendering of item_text, made once per adapter. It is null if the view
     * produced no drawing cache.
     */
    private Bitmap thumbnail;
    private Context context;

    public ResourceNewShowAdapter(Context context) {
        super(context);
        // context has to be assigned before createViewBitmap runs, because that method inflates
        // with LayoutInflater.from(context).
        this.context=context;
        thumbnail= createViewBitmap(24,14);
    }

    @Override
    public int getItemType(int position) {
        // Every position reports type 0, so each item row is built as an ActionViewHolder.
        return 0;
    }

    @Override
    public boolean isFooterEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the row XML's layout params against the
        // RecyclerView and leaves attaching to the RecyclerView.
        View v = layoutInflater.inflate(R.layout.item_resource_teach, parent, false);
        return new ActionViewHolder(v);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActionViewHolder actionViewHolder = (ActionViewHolder) holder;
        // position indexes dataList directly, so it has to be an item position and never the
        // footer's.
        MobileResourceInfoModel item = dataList.get(position);
        actionViewHolder.tvTitle.setText(item.getTitle());
        // One score drives both the stars and the text. For example, a score of 3.5 is passed to
        // setRating and also prints as "3.5".
        actionViewHolder.rating_bar.setRating(item.getCommentScore());
        actionViewHolder.commentScore.setText(String.valueOf(item.getCommentScore()));
        actionViewHolder.contributor_name.setText(item.getCreatorName());

        // createTime is a string of epoch milliseconds that Long.valueOf parses, and a non-numeric
        // string throws NumberFormatException. The pattern yyyy-M-dd gives the month without a
        // leading zero but a two-digit day, so month 3 and day 5 print as 3 and 05.
        actionViewHolder.contributor_time.setText(DateFormatter.formatDate("yyyy-M-dd",Long.valueOf( item.getCreateTime())));
        // Server thumbnail address for the resource's own file. Only the default branch below uses
        // it.
        String path="http://files.example/gateway/zuul/filesystem/file/thumbnail/"+item.getFileId();
        // The type code is compared as a string. Codes 0, 5 and 7 get fixed bundled icons. Code 8
        // uses its prepare cover when one is set and a bundled icon otherwise. Every other code
        // loads the file's server thumbnail.
        switch (item.getTypeCode()){
            case "0":
                new GlideImageLoader().loadLocalImage(actionViewHolder.iv_action, R.drawable.resource_package);
                break;
            case "5":
                new GlideImageLoader().loadLocalImage(actionViewHolder.iv_action, R.drawable.resource_question);
                break;
            case "7":
                new GlideImageLoader().loadLocalImage(actionViewHolder.iv_action, R.drawable.resource_ele_homework);
                break;
            case "8":
                // The cover thumbnail is built from the prepare-cover id rather than the file id.
                if (!StringUtils.isEmpty(item.getPrepareCover())){
                    new GlideImageLoader().loadFileImage(actionViewHolder.iv_action, "http://files.example/gateway/zuul/filesystem/file/thumbnail/"+item.getPrepareCover());
                }else {
                    new GlideImageLoader().loadLocalImage(actionViewHolder.iv_action, R.drawable.teach_package);
                }

                break;
            default:
                new GlideImageLoader().loadFileImage(actionViewHolder.iv_action, path);
                break;
        }
    }

    /**
     * Static nested holder whose annotated fields are filled from the row view by ButterKnife.
     */
    static class ActionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rating_bar)
        RatingBar rating_bar;
        @BindView(R.id.commentScore)
        TextView commentScore ;
        @BindView(R.id.contributor_name)
        TextView contributor_name ;
        @BindView(R.id.contributor_time)
        TextView contributor_time ;
        @BindView(R.id.comment_num)
        TextView comment_num ;
        @BindView(R.id.collect_num)
        TextView collect_num ;

        @BindView(R.id.iv_action)
        ImageView iv_action;
        public ActionViewHolder(View itemView) {
            super(itemView);
            // Fills every @BindView field from itemView. A missing id throws here, when the holder
            // is created.
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Inflates item_text off screen, forces it to exactly w by h pixels, draws it through the
     * view's drawing cache and returns a copy of that cache. It returns null if the cache bitmap
     * cannot be built. Drawing caching, the cache background colour and alpha are changed only
     * while drawing and are reset afterwards.
     */
    public Bitmap createViewBitmap(int w,int h) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root the XML root's layout params are dropped. That is harmless here because
        // the size is forced by measure below.
        View v= inflater.inflate(R.layout.item_text, null);
        Bitmap b = null;
        if (v != null) {
            v.clearFocus();
            v.setPressed(false);

            // The old flag is kept so it can be restored once the copy is taken.
            boolean willNotCache = v.willNotCacheDrawing();
            v.setWillNotCacheDrawing(false);

            // Reset the drawing cache background color to fully transparent
            // for the duration of this operation
            int color = v.getDrawingCacheBackgroundColor();
            v.setDrawingCacheBackgroundColor(0);

            float alpha = v.getAlpha();
            // Full opacity keeps the view's own alpha from fading the captured pixels.
            v.setAlpha(1.0f);

            // A cache built with a non-transparent background is thrown away so that the rebuild
            // below uses the transparent one.
            if (color != 0) {
                v.destroyDrawingCache();
            }
            // EXACTLY specs make the view w by h whatever its XML sizes say. The layout call then
            // places it at the origin so it has bounds to draw into. For example, 24 by 14 gives a
            // 24 by 14 pixel cache.
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
            v.buildDrawingCache();
            Bitmap cacheBitmap = v.getDrawingCache();
            if (cacheBitmap == null) {
                Log.e("view.ProcessImageToBlur", "failed getViewBitmap(" + v + ")", new RuntimeException());
                return null;
            }

            // A copy is needed because destroyDrawingCache below frees the cache bitmap.
            b = Bitmap.createBitmap(cacheBitmap);

            v.setAlpha(alpha);

            // Restore the view
            v.destroyDrawingCache();
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
        }

        return b;
    }



}
