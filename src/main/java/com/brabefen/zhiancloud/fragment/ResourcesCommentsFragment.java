/*
 * Lists the comments on one resource, whose id arrives in the arguments Bundle under "resId", and
 * lets the user post a new comment. onCreateView binds the views and then calls initView. initView
 * reads the stored user id and the resId, attaches the adapter to the shared comments list, tracks
 * the input text and wires the send button. A successful post, meaning result code 0, reloads the
 * list through loadComments, which replaces its contents with the first page and updates the count
 * label. Both network calls use the Activity captured in onAttach, so the fragment must be
 * attached when they run.
 */
package com.brabefen.zhiancloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.CustomApplication;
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
import com.brabefen.zhiancloud.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 资源评论fragment
 */

public class ResourcesCommentsFragment extends BaseFragment {
    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are null before that.
     */
    @BindView(R.id.tv_comment_num)
    TextView commentNum;
    @BindView(R.id.rv_comment)
    RecyclerView recyclerView;
    @BindView(R.id.et_comment)
    ClearEditText clearEditText;
    @BindView(R.id.tv_send)
    TextView send;


    private ResourcesCommentAdapter adapter;
    /**
     * The adapter holds this same list instance, so loads clear and refill it rather than
     * reassigning it.
     */
    private List<MobileResourceResGradeModel> comments = new ArrayList<>();
    private Activity activity;

    /**
     * pageIndex starts at 1 and is never changed here, so every load requests the first 20
     * comments.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private String resId;
    /**
     * Mirrors the input field's text through the TextWatcher; null until the user first types.
     */
    private String commentText;
    private String userId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        activity = (Activity) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resources_comments, null);
        // Binding has to come before initView, which uses recyclerView, clearEditText and send.
        ButterKnife.bind(this, view);
        initView();

        return view;
    }

    /**
     * resId goes into the arguments Bundle, where initView reads it back under the same "resId"
     * key.
     */
    public static ResourcesCommentsFragment newInstance(String resId) {
        ResourcesCommentsFragment fragment = new ResourcesCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("resId", resId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        // Falls back to an empty string when no user id has been stored.
        userId = CustomApplication.getInstance().getStorage().get("userId","");

        Bundle bundle = getArguments();
        // Without arguments, resId stays null and the filter string becomes "resId=null".
        if (bundle != null) {
            resId = bundle.getString("resId");
        }

        adapter = new ResourcesCommentAdapter(getActivity(), comments);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copying on every change keeps commentText equal to the whole current text,
                // including "" once the field is cleared.
                commentText = editable.toString();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null or empty text is ignored with no message. Text under 10 characters shows a
                // toast instead. Length counts UTF-16 units, so 9 Chinese characters count as 9
                // and are rejected.
                if (StringUtils.isEmpty(commentText)) {
                    return;
                }

                if (commentText.length() < 10) {
                    ToastUtils.showToast(getActivity(), "评论字数不能少于10个");
                    return;
                }

                sendComment(commentText);
            }
        });
    }

    /**
     * Requests one page of comments filtered to "resId=<id>" and sorted by createTime descending,
     * so the newest come first.
     */
    public void loadComments() {
        String filter = "resId=" + resId;
        Call<BaseModel<SimpleCommentModel>> call = RetrofitClients.createLegacyGatewayService(activity).getComments(pageIndex, pageSize, filter, "createTime=desc");
        call.enqueue(new LoadingCallback<BaseModel<SimpleCommentModel>>(call, activity, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimpleCommentModel>> response) {
                if (response == null || response.body() == null) {
                    return;
                }

                List<MobileResourceResGradeModel> list = response.body().data.getAaData();

                // Clearing before addAll makes each load replace the list instead of appending.
                // The label then shows this page's size, for example "评论(20)" for a full page.
                if (comments.size() > 0) {
                    comments.clear();
                }
                comments.addAll(list);
                commentNum.setText("评论(" + comments.size() + ")");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void sendComment(String commentContent) {
        Call<BaseCodeIntModel<SimpleCommentModel>> call = RetrofitClients.createLegacyGatewayService(activity).postComment(commentContent, userId , resId);
        call.enqueue(new LoadingCallback<BaseCodeIntModel<SimpleCommentModel>>(call, activity, true, "") {
            @Override
            public void onSuccess(Response<BaseCodeIntModel<SimpleCommentModel>> response) {
                // Only code 0 counts as success; any other code returns without a toast or a
                // reload.
                if (response == null || response.body() == null || response.body().code != 0) {
                    return;
                }

                // Shows the server's message, reloads the list, then clears the input. Clearing
                // fires afterTextChanged, which resets commentText to "".
                showToast(response.body().message);
                loadComments();
                clearEditText.setText("");
            }

            @Override
            public void onFail() {
                // Shown when LoadingCallback reports failure; the typed text stays in the field.
                showToast("评论失败");
            }
        });
    }
}
