package com.obvotra.module.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.me.data.model.MessageCountEvent;
import com.obvotra.module.me.data.model.MessageCountResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.me_message_fragment)
public class MessageFragment extends BaseFragment {

    @ViewById(R.id.textView_me_message_praise_num)
    TextView textViewPraiseNum;

    @ViewById(R.id.textView_me_message_comment_num)
    TextView textViewCommentNum;

    @ViewById(R.id.textView_me_message_follow_num)
    TextView textViewFollowNum;

    @ViewById(R.id.textView_me_message_notice_num)
    TextView textViewNoticeNum;

    public static MessageFragment_ newInstance(MessageCountResponse countResponse) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("count", countResponse);
        MessageFragment_ fragment = new MessageFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    void initView() {
        MessageCountResponse countResponse = (MessageCountResponse) getArguments().getSerializable("count");
        if (countResponse.getLike() > 0) {
            textViewPraiseNum.setText(countResponse.getLike() + "");
            textViewPraiseNum.setVisibility(View.VISIBLE);
        } else {
            textViewPraiseNum.setText("0");
            textViewPraiseNum.setVisibility(View.GONE);
        }

        if (countResponse.getReply() > 0) {
            textViewCommentNum.setText(countResponse.getReply() + "");
            textViewCommentNum.setVisibility(View.VISIBLE);
        } else {
            textViewCommentNum.setText("0");
            textViewCommentNum.setVisibility(View.GONE);
        }

        if (countResponse.getFollow() > 0) {
            textViewFollowNum.setText(countResponse.getFollow() + "");
            textViewFollowNum.setVisibility(View.VISIBLE);
        } else {
            textViewFollowNum.setText("0");
            textViewFollowNum.setVisibility(View.GONE);
        }
    }

    @Click({R.id.layout_me_message_praise, R.id.layout_me_message_comment
            , R.id.layout_me_message_follow, R.id.layout_me_message_notice})
    void click(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.layout_me_message_praise:
                intent = new Intent(getActivity(), MessagePraiseActivity_.class);
                break;
            case R.id.layout_me_message_comment:
                intent = new Intent(getActivity(), MessageCommentActivity_.class);
                break;
            case R.id.layout_me_message_follow:
                intent = new Intent(getActivity(), MessageFollowsActivity_.class);
                break;
            case R.id.layout_me_message_notice:
                break;
        }
        // The notice entry has no screen to open
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageCountEvent event) {
        switch (event.getType()) {
            case 1://赞了
                textViewPraiseNum.setVisibility(View.GONE);
                textViewPraiseNum.setText("0");
                break;
            case 2://关注了
                textViewFollowNum.setVisibility(View.GONE);
                textViewFollowNum.setText("0");
                break;
            case 3://评论了
                textViewCommentNum.setVisibility(View.GONE);
                textViewCommentNum.setText("0");
                break;

        }
    }

}
