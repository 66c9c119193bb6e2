/*
 * Runs the message center: a paged, pull-to-refresh list of the current user's message box, loaded
 * ten rows per page through ClueApi. MessageListAdapter draws three kinds of rows (organisation
 * replies, system or feedback notices, and user comments) and opens the related clue, topic or
 * feedback screen when a row is tapped. Tapping an unread row reports it as read and marks it
 * locally once the server agrees. Rows whose information has been deleted, or that an
 * InfoChangeEvent points at, are removed from the list and deleted on the server. The activity
 * registers on EventBus in onCreate and unregisters in onDestroy.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.MessageBean;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.MessageBoxResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.InfoChangeEvent;
import com.aldelin.linkage.event.RefreshUnreadEvent;
import com.aldelin.linkage.util.DateFormatter;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 消息中心界面
 */
public class MessageActivity extends ActionBarActivity {
  /**
   * Caches the row's child views in the row's tag, so recycled rows skip the findViewById lookups.
   */
  class ViewHolder {
    RemoteCircleImageView avatar;
    View authBadge;
    View unreadIcon;
    TextView nameText;
    TextView timeText;
    TextView statusText;
    TextView contentText;
    TextView replyText;
  }

  /**
   * Binds MessageBean rows and also acts as the click listener for every row, finding the tapped
   * bean by the position stored in the row's tag.
   */
  public class MessageListAdapter extends BaseListAdapter<MessageBean> implements View.OnClickListener {

    public MessageListAdapter(Context context, PtrLazyListView listView) {
      super(context, listView);
    }

    /**
     * A single span instance is shared across rows; it colours the reply prefix in the theme
     * colour.
     */
    private ForegroundColorSpan highlightSpan =
        new ForegroundColorSpan(ContextCompat.getColor(MessageActivity.this, R.color.theme_color));
    /**
     * Shared across every bind; it is cleared before each user-comment row is built, so text never
     * leaks from one row into the next.
     */
    private SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      final MessageBean bean = dataList.get(position);

      ViewHolder holder;

      // A recycled view without a ViewHolder tag is treated like a new one and inflated again.
      if (convertView == null || convertView.getTag() == null) {
        convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message, null);
        holder = new ViewHolder();
        holder.avatar = (RemoteCircleImageView) convertView.findViewById(R.id.user_head);
        holder.authBadge = convertView.findViewById(R.id.user_authentication);
        holder.unreadIcon = convertView.findViewById(R.id.msg_unread_icon);
        holder.nameText = (TextView) convertView.findViewById(R.id.user_name);
        holder.timeText = (TextView) convertView.findViewById(R.id.time);
        holder.statusText = (TextView) convertView.findViewById(R.id.status);
        holder.contentText = (TextView) convertView.findViewById(R.id.content1);
        holder.replyText = (TextView) convertView.findViewById(R.id.content2);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // Organisation messages show the information text above the reply, which is the reverse of
      // the user-comment order. The contentText view is also set selected only in this branch.
      if (MessageBean.MESSAGE_TYPE_ORG.equals(bean.messageType)) {
        holder.avatar.setImageResource(R.drawable.msgcenter_icon_office);
        holder.authBadge.setVisibility(View.GONE);
        holder.nameText.setText(R.string.offical_reply);
        holder.contentText.setSelected(true);
        holder.contentText.setText(bean.infoContent);
        holder.replyText.setText(bean.content);
        // 不显示信息的状态颜色
        holder.statusText.setVisibility(View.GONE);
        // The status text and colour are still filled in, but the view stays hidden.
        holder.statusText.setText(Information.getStateStringRes(bean.infoState));
        holder.statusText
            .setBackgroundColor(ContextCompat.getColor(MessageActivity.this, Information.getStateColorRes(bean.infoState)));
      } else if (MessageBean.MESSAGE_TYPE_SYSTEM.equals(bean.messageType)
          || MessageBean.COMMENT_TYPE_FEEDBACK == bean.infoType) {
        // Both system messages and feedback-type information use the notice icon, with the message
        // content first and the information text second.
        holder.avatar.setImageResource(R.drawable.clue_to_topic_notice);
        holder.authBadge.setVisibility(View.GONE);
        holder.nameText.setText(R.string.system_message);
        holder.contentText.setSelected(false);
        holder.contentText.setText(bean.content);
        holder.replyText.setText(bean.infoContent);
        holder.statusText.setVisibility(View.GONE);
      } else {
        // Without a header URL the default avatar drawable is shown instead of loading a remote
        // image.
        if (TextUtils.isEmpty(bean.headerUrl)) {
          holder.avatar.setImageResource(R.drawable.icon_default_user_head);
        } else {
          holder.avatar.setImageUri(bean.headerUrl);
        }
        // Any positive certifiedType shows the badge; zero or negative hides it.
        if (bean.certifiedType > 0) {
          holder.authBadge.setVisibility(View.VISIBLE);
        } else {
          holder.authBadge.setVisibility(View.GONE);
        }
        holder.nameText.setText(bean.nickName);
        holder.contentText.setSelected(false);
        com.keyboard.d.d.a(MessageActivity.this, holder.contentText, bean.content, contentBuilder);
        // Clears what is left from the previous row before the reply text is built.
        contentBuilder.clear();
        String reply = null;

        // The prefix depends on both the information type and the comment type. For example, a
        // clue with COMMENT_TYPE_REPLY gets the clue_reply_my_comment text. Any other combination
        // leaves reply null, so no prefix is added.
        if (bean.infoType == Information.INFOTYPE_CLUE) {
          if (bean.commentType == MessageBean.COMMENT_TYPE_COMMENT) {
            reply = getString(R.string.clue_reply_my_clue);
          } else if (bean.commentType == MessageBean.COMMENT_TYPE_REPLY) {
            reply = getString(R.string.clue_reply_my_comment);
          }
        } else if (bean.infoType == Information.INFOTYPE_TOPIC) {
          if (bean.commentType == MessageBean.COMMENT_TYPE_COMMENT) {
            reply = getString(R.string.topic_reply_my_topic);
          } else if (bean.commentType == MessageBean.COMMENT_TYPE_REPLY) {
            reply = getString(R.string.topic_reply_my_comment);
          }
        }
        if (!TextUtils.isEmpty(reply)) {
          contentBuilder.append(reply);
          // The highlight covers only the prefix, from index 0 to the prefix length. The
          // information text appended next stays uncoloured.
          contentBuilder.setSpan(highlightSpan, 0, reply.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentBuilder.append(bean.infoContent);
        if (bean.infoType == Information.INFOTYPE_TOPIC) {
          com.keyboard.d.d.a(MessageActivity.this, holder.replyText, contentBuilder);
        }
        holder.replyText.setText(contentBuilder);
        holder.statusText.setVisibility(View.GONE);
      }
      holder.timeText.setText(DateFormatter.format(bean.createDate));
      // Only a value of exactly 1 counts as read; any other value shows the unread dot.
      if (bean.isRead == 1) {
        holder.unreadIcon.setVisibility(View.GONE);
      } else {
        holder.unreadIcon.setVisibility(View.VISIBLE);
      }
      // The row position is stored under R.id.position, and onClick uses it to look up the bean.
      convertView.setTag(R.id.position, position);
      convertView.setOnClickListener(this);
      return convertView;
    }

    @Override public void onClick(View v) {
      // Reads the position back from the row tag and indexes the activity's adapter list.
      int position = (Integer) v.getTag(R.id.position);
      final MessageBean messageBean = adapter.getDataList().get(position);
      // Rows without a positive information id and a positive message id do nothing when tapped.
      if (messageBean.informationId > 0 && messageBean.id > 0) {
        if (messageBean.isRead != 1) {
          // The read call is made only for unread rows. The row's dot clears later, when the
          // server confirms the update.
          messageRead(messageBean.id);
        }
        if (MessageBean.COMMENT_TYPE_FEEDBACK == messageBean.infoType) {
          HisFeedBackListDetailActivity.start(MessageActivity.this, String.valueOf(messageBean.informationId));
        }

        // inforDelState 0 means the linked information still exists, so the clue or topic screen
        // opens. Otherwise the user is told it was deleted, and the row is removed locally and
        // deleted on the server.
        if (messageBean.inforDelState == 0) {
          if (messageBean.infoType == Information.INFOTYPE_CLUE) {
            // The fifth argument is true only when the message type is MESSAGE_TYPE_COMMENT. The
            // message id is also passed along.
            ClueDetailActivity.launch(MessageActivity.this, null, String.valueOf(messageBean.informationId),
                false,
                MessageBean.MESSAGE_TYPE_COMMENT.equals(messageBean.messageType),
                messageBean.id,
                0);
          } else if (messageBean.infoType == Information.INFOTYPE_TOPIC) {
            TopicCommentActivity
                .start(MessageActivity.this, null, messageBean.informationId, false, messageBean.id,
                    0);
          }
        } else {
          MessageActivity.this.toastIfResumed(R.string.info_deleted_remind);
          adapter.getDataList().remove(messageBean);
          adapter.notifyDataSetChanged();
          deleteMessage(messageBean.id);
        }
      }
    }
  }

  /**
   * The list view that drives paging and refresh callbacks for the adapter.
   */
  private PtrLazyListView ptrLazyListView;
  /**
   * Owns the loaded MessageBean rows. Every lookup by position or id goes through its data list.
   */
  private BaseListAdapter<MessageBean> adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message_list);
    // Called before initView, which reads user.getId() when the first page loads.
    needSession();
    setTitle(R.string.message_center);
    initView();
    // Registration lets onEventMainThread receive InfoChangeEvent. It is paired with the
    // unregister in onDestroy.
    EventBus.getDefault().register(this);
  }

  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override public void onResume() {
    super.onResume();
  }

  private void initView() {
    ptrLazyListView = (PtrLazyListView) findViewById(R.id.ptr_lazy_list_view);
    adapter = new MessageListAdapter(this, ptrLazyListView);
    // A page size of 10 is set before refresh, so the first load already uses it.
    adapter.setPageSize(10);
    adapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
      @Override public void onRefresh(int page, int pageSize) {
        loadPageData(page, pageSize, true);
      }

      @Override public void onLoadMore(int page, int pageSize) {
        loadPageData(page, pageSize, false);
      }
    });
    ptrLazyListView.setAdapter(adapter);
    // Starts the first load. The adapter calls onRefresh, which routes to loadPageData with toUp
    // set to true.
    adapter.refresh();
  }

  /**
   * toUp is true for a refresh and false for load-more. It decides whether rows replace or extend
   * the list.
   */
  private void loadPageData(final int page, int pageSize, boolean toUp) {
    loadPublicPageData(page, pageSize, toUp);
  }

  private void loadPublicPageData(final int page, int pageSize, final boolean toUp) {
    // Only the page number is sent with the user id. pageSize does not reach the request.
    String userId = user.getId();
    ClueApi
        .findMessageBoxForPage(null, userId, page, 0, "", new ResponseCallback<MessageBoxResponse>() {
          @Override public void onResponse(MessageBoxResponse response) {
            if (response.isSuccess()) {
              // On every successful page, an unread count of 0 is posted to subscribers. This
              // happens even when the activity is finishing.
              RefreshUnreadEvent refreshUnreadEvent = new RefreshUnreadEvent();
              refreshUnreadEvent.unreadCount = 0;
              EventBus.getDefault().post(refreshUnreadEvent);
              if (!MessageActivity.this.isFinishing()) {
                onDataSuccess(response, toUp);
              }
            } else {
              // A toast is shown and the page is marked failed, like onError does.
              ToastUtil.show(MessageActivity.this, response.getErrorMessage());
              onDataError(toUp);
            }
          }

          @Override public void onError(ApiException error) {
            if (!MessageActivity.this.isFinishing()) {
              onDataError(toUp);
            }
          }
        });
  }

  /**
   * Ids of zero or below are ignored. When the network is unavailable, no request is sent and the
   * row stays unread.
   */
  private void messageRead(final long id) {
    if (id <= 0) {
      return;
    }
    if (NetworkUtil.isNetworkAvailable(this)) {
      ClueApi.updateMessageBoxIsRead(null, id, new ResponseCallback<BooleanResponse>() {
        @Override public void onResponse(BooleanResponse response) {
          // A response that arrives after the activity started finishing is dropped, so the
          // adapter is not touched.
          if (MessageActivity.this.isFinishing()) {
            return;
          }
          if (response.isSuccess()) {
            updateMessageRead(id);
          }
        }
      });
    }
  }

  /**
   * toUp picks which failure state the adapter shows: refresh failed, or load-more failed.
   */
  private void onDataError(boolean toUp) {
    if (toUp) {
      adapter.refreshFailed();
    } else {
      adapter.loadMoreFailed();
    }
  }

  /**
   * A successful response with a null module is treated as a failure. A refresh replaces the data
   * with the page's rows, and load-more appends them.
   */
  private void onDataSuccess(MessageBoxResponse messageResponse, boolean toUp) {
    if (messageResponse.isSuccess() && messageResponse.response.getModule() != null) {
      if (toUp) {
        adapter.setData(messageResponse.response.getModule().rows);
      } else {
        adapter.appendData(messageResponse.response.getModule().rows);
      }
    } else {
      onDataError(toUp);
    }
  }

  /**
   * Marks the first row with the matching id as read and redraws once. A null data list or an id
   * with no match changes nothing.
   */
  private void updateMessageRead(long id) {
    if (adapter.getDataList() == null) {
      return;
    }
    for (MessageBean b : adapter.getDataList()) {
      if (b.id == id) {
        b.isRead = 1;
        adapter.notifyDataSetChanged();
        break;
      }
    }
  }

  /**
   * Finds the row that matches both the event's information id and message id. It flags the row
   * deleted, asks the server to delete it and removes it locally. An empty list or no match does
   * nothing.
   */
  @Subscribe public void onEventMainThread(InfoChangeEvent event) {
    if (adapter == null) {
      return;
    }
    List<MessageBean> listBean = adapter.getDataList();
    if (!ListUtils.isEmpty(listBean)) {
      MessageBean messageBean = null;
      for (MessageBean bean : listBean) {
        if (bean.informationId == event.infoId && bean.id == event.messageId) {
          bean.inforDelState = 1;
          messageBean = bean;
          break;
        }
      }
      if (messageBean != null) {
        deleteMessage(messageBean.id);
        adapter.getDataList().remove(messageBean);
        adapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Fire-and-forget: the server response is ignored, and the local list is updated by the caller.
   */
  private void deleteMessage(long id) {
    ClueApi.deleteMessageBoxById(null, id, new ResponseCallback<BooleanResponse>() {
      @Override public void onResponse(BooleanResponse booleanResponse) {
      }
    });
  }
}
