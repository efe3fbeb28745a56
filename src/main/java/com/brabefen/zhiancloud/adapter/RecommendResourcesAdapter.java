/*
 * Feeds a list widget with rows for recommended teaching resources and routes taps on a row to the
 * matching screen. getView reuses a recycled row through the ViewHolder kept in its tag, fills its
 * text and rating, and picks a thumbnail from the item's type code. A tap first tests the item's
 * suffix against the video endings, then falls back to type codes. Every route sends the same
 * operateResource request with the resource id and 0, and opens the next activity only after a
 * response with a non-null body arrives.
 */
package com.brabefen.zhiancloud.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.activity.BaseActivity;
import com.brabefen.zhiancloud.activity.PlayerActivity;
import com.brabefen.zhiancloud.activity.ResourceFileDetailActivity;
import com.brabefen.zhiancloud.activity.ResourcePackageDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceQuestionDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceTeachPackageDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceWorkDetailActivity;
import com.brabefen.zhiancloud.activity.TeachResourcesPlayerActivity;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.util.GlideImageLoader;
import com.brabefen.zhiancloud.util.StringUtils;
import com.brabefen.zhiancloud.util.ToastUtils;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.SimplePageModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecommendResourcesAdapter extends BaseAdapter {
    /**
     * Serves as the inflation context, the source of the video suffix array, the host of each
     * network call and its callback, and the launcher through startActivityWithExtras.
     */
    private BaseActivity activity;
    /**
     * Held by reference, not copied, so rows read the caller's list; getCount reports 0 for null,
     * so no row is requested then.
     */
    private List<MobileResourceInfoModel> resources;

    public RecommendResourcesAdapter(BaseActivity activity, List<MobileResourceInfoModel> resources) {
        this.activity = activity;
        this.resources = resources;
    }

    @Override
    public int getCount() {
        return resources != null ? resources.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return resources.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and bound; a recycled row already carries its holder in its
        // tag, so its views are not looked up again.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_recommend_resources, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();
        final MobileResourceInfoModel item = resources.get(i);

        final String typeCode = item.getTypeCode();
        // Parts are joined with no separator, e.g. grade "Grade 3", course "Math" and chapter
        // "Unit 2" give "Grade 3MathUnit 2"; a null part appears as the text null.
        viewHolder.name.setText(item.getGradeName() + item.getCourseName() + item.getChapterName());
        // The same comment score drives both the stars and the numeric label, so the two show one
        // value.
        viewHolder.ratingBar.setRating(item.getCommentScore());
        viewHolder.score.setText(String.valueOf(item.getCommentScore()));
        viewHolder.title.setText(item.getTitle());

        // Each branch sets an image, which matters because a recycled row would otherwise keep the
        // picture of its previous item; codes match by string equality, so "05" falls to default.
        switch (typeCode) {
            case "0"://课程资源包
                new GlideImageLoader().loadLocalImage(viewHolder.imageView, R.drawable.resource_package);
                break;
            case "5"://参考试卷
                new GlideImageLoader().loadLocalImage(viewHolder.imageView, R.drawable.resource_question);
                break;
            case "7"://电子作业
                new GlideImageLoader().loadLocalImage(viewHolder.imageView, R.drawable.resource_ele_homework);
                break;
            case "8"://教案课件包
                // A type 8 item whose cover isEmpty does not report as empty gets a remote
                // thumbnail keyed by that cover; otherwise the bundled drawable is shown.
                if (!StringUtils.isEmpty(item.getPrepareCover()))
                    new GlideImageLoader().loadFileImage(viewHolder.imageView, "http://files.example/gateway/zuul/filesystem/file/thumbnail/" + item.getPrepareCover() + "?source=1");
                else
                    new GlideImageLoader().loadLocalImage(viewHolder.imageView, R.drawable.teach_package);
                break;
            default:
                // Any type code not listed above, such as "3", takes the remote thumbnail keyed by
                // the file id.
                new GlideImageLoader().loadFileImage(viewHolder.imageView, "http://files.example/gateway/zuul/filesystem/file/thumbnail/" + item.getFileId() + "?source=1");
                break;
        }

        // A new listener replaces the old one on each bind, so a recycled row acts on the item it
        // now shows; item and typeCode are final locals so the listener can capture them.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否是视频，视频连接到视频播放界面
                if (hasAnySuffix(item.getSuffix(), activity.getResources().getStringArray(R.array.fileEndingVideo))) {
                    // The suffix test runs before any type code check, so a type 7 item whose
                    // suffix matches a fileEndingVideo entry plays as video instead of opening the
                    // work detail.
                    playVideo(item);
                } else if (typeCode.equals("5"))//参考试卷
                    openQuestionDetail(item);
                else if (typeCode.equals("7"))//电子作业
                    openWorkDetail(item);
                else if (typeCode.equals("8"))//教案课件包
                    openTeachPackageDetail(item);
                else if (typeCode.equals("0"))//课程资源包
                    openPackageDetail(item);
                else {
                    //打开文件详情
                    if (item.getFileSize() == 0)
                        ToastUtils.showToast(activity, "该文件不存在");
                    else
                        openFileDetail(item);
                }
            }
        });
        return view;
    }


    /**
     * Holds one row's views; its fields are package-visible so the binding class in the same
     * package can fill them.
     */
    static class ViewHolder {
        @BindView(R.id.item_tv_course_name)
        TextView name;
        @BindView(R.id.item_tv_course_title)
        TextView title;
        @BindView(R.id.item_iv)
        ImageView imageView;
        @BindView(R.id.item_tv_comment_score)
        TextView score;
        @BindView(R.id.rating_bar)
        RatingBar ratingBar;
        @BindView(R.id.layout_item)
        LinearLayout layout;

        /**
         * Binding happens once per inflated row; the Unbinder that bind returns is dropped, so the
         * views stay referenced for the holder's lifetime.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Sends operateResource with the resource id and 0 before navigating; only a successful
     * callback with a non-null body opens the teaching package detail, passing the id under resId.
     */
    private void openTeachPackageDetail(final MobileResourceInfoModel resource) {
        final Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(activity).operateResource(resource.getId(), 0);
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                // A null response or body ends here with no navigation and no message, so the tap
                // has no visible effect.
                if (null == response || null == response.body())
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("resId", resource.getId());
                activity.startActivityWithExtras(ResourceTeachPackageDetailActivity.class, bundle);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Same request-then-open sequence as the teaching package route, opening the resource package
     * detail with the id under resId.
     */
    private void openPackageDetail(final MobileResourceInfoModel resource) {
        final Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(activity).operateResource(resource.getId(), 0);
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (null == response || null == response.body())
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("resId", resource.getId());
                activity.startActivityWithExtras(ResourcePackageDetailActivity.class, bundle);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Same sequence, but the question detail screen receives the id under the key id rather than
     * resId.
     */
    private void openQuestionDetail(final MobileResourceInfoModel resource) {
        final Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(activity).operateResource(resource.getId(), 0);
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (null == response || null == response.body())
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("id", resource.getId());
                activity.startActivityWithExtras(ResourceQuestionDetailActivity.class, bundle);
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void openWorkDetail(final MobileResourceInfoModel resource) {
        final Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(activity).operateResource(resource.getId(), 0);
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (null == response || null == response.body())
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("id", resource.getId());
                activity.startActivityWithExtras(ResourceWorkDetailActivity.class, bundle);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Besides id, passes fileId and a display title built by plain concatenation, e.g. title
     * "Notes" and suffix ".pdf" give "Notes.pdf", so any dot must already be part of the suffix.
     */
    private void openFileDetail(final MobileResourceInfoModel resource) {
        final Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(activity).operateResource(resource.getId(), 0);
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (null == response || null == response.body())
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("id", resource.getId());
                bundle.putString("fileId", resource.getFileId());
                bundle.putString("title", resource.getTitle() + resource.getSuffix());
                activity.startActivityWithExtras(ResourceFileDetailActivity.class, bundle);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Sends the same request, then opens a player for the file's HLS playlist, whose address is
     * built from the file id; the two audit flags pick which player.
     */
    private void playVideo(final MobileResourceInfoModel resource) {
        final Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(activity).operateResource(resource.getId(), 0);
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (null == response || null == response.body())
                    return;
                String videoUrl = "http://files.example/gateway/zuul/filesystem/file/m3u8/" + resource.getFileId() + "/playlist.m3u8";
                // Plain player unless the school or district audit flag is 1
                if (resource.getSchoolAudit() != 1 && resource.getDistrictAudit() != 1) {
                    // The plain player receives only the address, under the key url.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", videoUrl);
                    activity.startActivityWithExtras(PlayerActivity.class, bundle);
                } else {
                    // Reached when at least one flag equals 1, e.g. schoolAudit 0 and
                    // districtAudit 1; the resource player gets the address under videoUrl, plus
                    // resId and a fixed title.
                    Bundle bundle = new Bundle();
                    bundle.putString("videoUrl", videoUrl);
                    bundle.putString("resId", resource.getId());
                    bundle.putString("title", "视频详情");
                    activity.startActivityWithExtras(TeachResourcesPlayerActivity.class, bundle);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Returns true at the first suffix that name ends with and false for an empty array; endsWith
     * is case sensitive, so a name ending in .MP4 does not match an entry .mp4.
     */
    private boolean hasAnySuffix(String name, String[] suffixes) {
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

}
