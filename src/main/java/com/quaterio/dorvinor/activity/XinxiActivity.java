/*
 * Shows the user's messages in a list that refreshes when pulled down and loads more when pulled
 * up. initUi binds the list and its empty view, and initData attaches the adapter and requests the
 * first page. The request callback and the pull listener both receive this activity, so they can
 * reach messages, messageAdapter and pageNumber. MessageAdapter fills each row from a UserMessage.
 */
package com.quaterio.dorvinor.activity;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterio.android.common.view.adapter.CommonAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.model.UserMessage;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.utils.TimeUtil;
import com.quaterio.chianc.view.XListView3;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

public class XinxiActivity extends BaseActivity {

  XListView3 messageListView;

  MessageAdapter messageAdapter;

  /**
   * Passed to MessageAdapter's constructor as its data.
   */
  List<UserMessage> messages = new ArrayList<UserMessage>();

  private RelativeLayout emptyLayout;

  private String pendingTag = null;

  long lastMessageTime = 0;

  /**
   * Page number that loadMessages sends, as a string, starting at 1.
   */
  int pageNumber = 1;

  /** 拉我监听器   */
  private XListView3.RefreshListener loadMoreListener = new MessageListListener(this);

  public void loadMessages() {
    // Shows the loading dialog, then requests page pageNumber; MessageListCallback gets the reply
    // and this activity.
    loadingDialog.show();
    HttpClient.request(ApiRequests.messages(String.valueOf(pageNumber)), new MessageListCallback(this));
  }

  @Override
  protected void initData() {
    // Sets the refresh header's time to now before the first load.
    messageListView.setRefreshTime(TimeUtil.now());
    messageAdapter = new MessageAdapter(this);
    messageListView.setAdapter(messageAdapter);

    loadMessages();
  }

  @Override
  protected void initListener() {
    messageListView.setXListViewListener(loadMoreListener);
  }

  @Override
  protected void initTopBar() {
    setTopBarLeftBack();
    topBarCenter.setText("信息");
  }

  @Override
  protected void initUi() {
    setContentView(R.layout.activity_xiaoxi);
    messageListView = (XListView3) findViewById(R.id.activity_xiaoxi_listview);
    messageListView.setPullRefreshEnable(true);
    messageListView.setPullLoadEnable(true);

    emptyLayout = (RelativeLayout) findView(R.id.ry_msg_null);
    // The empty layout stands in for the list while it has no rows.
    messageListView.setEmptyView(emptyLayout);
  }

  class MessageAdapter extends CommonAdapter<UserMessage> {

    public MessageAdapter(Context context) {
      super(context, R.layout.item_message, messages);
    }

    @Override
    protected void convert(ViewHolder holder, UserMessage item, int position) {
      TextView titleTv = (TextView) holder.getView(R.id.tv_msg_title);
      TextView dateTv = (TextView) holder.getView(R.id.tv_msg_time);
      TextView contentTv = (TextView) holder.getView(R.id.tv_msg_content);
      if (!StringUtils.isEmpty(item.getTitle())) {
        titleTv.setText(item.getTitle());
      } else {
        titleTv.setText("");
      }
      // Time and content are set only when a time exists. Otherwise both are cleared, as is a
      // missing title, so recycled rows show no text of an earlier item.
      if (!StringUtils.isEmpty(item.getMsgtime())) {
        dateTv.setText(item.getMsgtime());
        contentTv.setText(item.getMessage());
      } else {
        dateTv.setText("");
        contentTv.setText("");
      }
    }
  }

}
