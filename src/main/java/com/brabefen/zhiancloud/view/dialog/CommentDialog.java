/*
 * Builds a full-width comment sheet anchored to the bottom of the screen for one resource, and
 * wires it to the legacy gateway service. build inflates the layout, attaches the adapter to the
 * builder's comment list and starts the first loadComments before returning the dialog. The
 * refresh button reloads the list. The send button checks the input and then calls submitComment,
 * which reloads the list and clears the input when the reply code is 0. setUserName and
 * setResourceId must be called before build, because the first load and every post read those
 * fields.
 */
package com.brabefen.zhiancloud.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.adapter.ResourcesCommentAdapter;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.util.StringUtils;
import com.brabefen.zhiancloud.util.ToastUtils;
import com.brabefen.zhiancloud.model.BaseCodeIntModel;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceResGradeModel;
import com.brabefen.zhiancloud.model.SimpleCommentModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Only passes the theme to Dialog; all views and listeners are set up by Builder.
 */
public class CommentDialog extends Dialog {
    public CommentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Activity activity;
        private RecyclerView commentList;
        private ResourcesCommentAdapter commentAdapter;
        /**
         * Shared by reference with the adapter, so each load refills this list in place and
         * notifies the adapter instead of replacing it.
         */
        private List<MobileResourceResGradeModel> comments = new ArrayList<>();
        /**
         * page and pageSize are never changed here, so every load asks for page 1 with up to 20
         * comments.
         */
        private int page = 1;
        private int pageSize = 20;
        private TextView refreshButton;
        private TextView commentCountText;
        private EditText commentInput;
        private TextView sendButton;
        private ImageView closeButton;
        private String userName;
        private String resourceId;

        public Builder(Activity activity) {
            this.activity = activity;
            // Applied to the activity's window when the builder is created, not to the dialog's
            // window: the keyboard starts hidden and does not resize the activity.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        public CommentDialog.Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public CommentDialog.Builder setResourceId(String id) {
            this.resourceId = id;
            return this;
        }

        public CommentDialog build() {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommentDialog dialog = new CommentDialog(activity, R.style.Dialog);
            dialog.setCancelable(true);
            View layout = inflater.inflate(R.layout.dialog_comment, null);
            dialog.setContentView(layout);
            final Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // With the decor padding removed and MATCH_PARENT width, the sheet spans the whole
            // screen width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            refreshButton = layout.findViewById(R.id.tv_refresh);
            commentCountText = layout.findViewById(R.id.tv_num);
            commentList = layout.findViewById(R.id.rv_comment);
            commentInput = layout.findViewById(R.id.et);
            sendButton = layout.findViewById(R.id.tv_send);
            closeButton = layout.findViewById(R.id.iv_delete);

            commentAdapter = new ResourcesCommentAdapter(activity, comments);
            commentList.setLayoutManager(new LinearLayoutManager(activity));
            commentList.setAdapter(commentAdapter);

            // Runs before build returns, so resourceId must already be set.
            loadComments();// 加载评论

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty input is ignored without a message. The length check counts Java
                    // chars, so nine Chinese characters are rejected with the toast.
                    if (!StringUtils.isEmpty(commentInput.getText().toString())) {
                        if (commentInput.getText().toString().length() < 10) {
                            ToastUtils.showToast(activity, "评论字数不能少于10个");
                        } else {
                            // 发布评论
                            submitComment(commentInput.getText().toString());
                        }
                    }

                }
            });

            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadComments();
                }
            });

            return dialog;
        }

        /**
         * 加载评论
         */
        public void loadComments() {
            // The filter is built by string concatenation, so a resourceId that was never set
            // produces "resId=null".
            String where = "resId=" + resourceId;
            Call<BaseModel<SimpleCommentModel>> call = RetrofitClients.createLegacyGatewayService(activity).getComments(page, pageSize, where, "createTime=desc");
            call.enqueue(new LoadingCallback<BaseModel<SimpleCommentModel>>(call, activity, true, "") {
                @Override
                public void onSuccess(Response<BaseModel<SimpleCommentModel>> response) {
                    // On a reply with a body, the list contents are replaced by the page just
                    // loaded, and the count label shows that page's size, which cannot exceed
                    // pageSize.
                    if (response != null && response.body() != null) {
                        List<MobileResourceResGradeModel> newComments = response.body().data.getAaData();
                        if (comments.size() > 0)
                            comments.clear();
                        comments.addAll(newComments);
                        commentCountText.setText(comments.size() + "条评论");
                        commentAdapter.notifyDataSetChanged();
                    }
                }

                // A failed load leaves the current list and count label as they were.
                @Override
                public void onFail() {

                }
            });
        }

        /**
         * 提交评论
         */
        private void submitComment(String comment) {
            Call<BaseCodeIntModel<SimpleCommentModel>> callSubmit = RetrofitClients.createLegacyGatewayService(activity).postComment(comment, userName, resourceId);
            callSubmit.enqueue(new LoadingCallback<BaseCodeIntModel<SimpleCommentModel>>(callSubmit, activity, true, "") {
                @Override
                public void onSuccess(Response<BaseCodeIntModel<SimpleCommentModel>> response) {
                    // Only code 0 counts as posted: the server message is shown, the list is
                    // reloaded and the input is cleared. Any other code shows nothing and keeps
                    // the text.
                    if (response != null && response.body() != null && response.body().code == 0) {
                        ToastUtils.showToast(activity, response.body().message);
                        loadComments();
                        commentInput.setText("");
                    }
                }

                @Override
                public void onFail() {
                    // Shown when the request fails, not when the server replies with a non-zero
                    // code.
                    ToastUtils.showToast(activity, "评论失败");
                }
            });
        }

    }
}
