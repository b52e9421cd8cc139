/*
 * A home-screen notice bar that rotates through message titles every three seconds, opens a
 * message's URL on tap and can be closed by the user. initHomeMessage loads the items and drops
 * ids already stored as read. It shows the first item and decides visibility from two stored
 * preferences: the id of the last first-shown notice and a shown/closed flag. A Timer thread posts
 * to mMessageChangehandler, which draws the item at mMessageNextIndex, advances that index and
 * binds the tap action. The read-id list, kept as a comma-separated preference, is written by the
 * close button and by taps on items marked closable. onResume and onStop restart and stop the
 * rotation.
 */
package com.prinodor.mmbang.home.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.HomeInfoNew;
import com.prinodor.mmbang.widget.AutoTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppPreferences;
import unnamed.EmoticonTextUtil;
import unnamed.LogUtil;
import unnamed.NoticeClosedListener;

public class NoticeView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = "NoticeView";
	private Context mContext;
	private View mHome_block_notice_close;
	private LinearLayout mHome_block_notice;
	private ImageView mHome_block_notice_image;
	private NoticeClosedListener onClosedClickEventHandler;
	//自动轮换Text
	private AutoTextView mHome_block_notice_text;
	/**
	 * Shared by the UI code and the Timer thread, which reads its size on each tick.
	 */
	private List<HomeInfoNew.Message.MessageItem> mMessageItems = Collections.synchronizedList(new ArrayList<HomeInfoNew.Message.MessageItem>());
	private Timer mMessageChangeTimer;
	/**
	 * Index of the item the next handler message will draw, not of the one currently shown.
	 */
	private int mMessageNextIndex;
	/**
	 * Stays null until the close button sets it to "close".
	 */
	private String mMessage_action;

    private void initView(Context context) {
        mContext = context;

        View.inflate(context, R.layout.include_home_notice_layout, this);

        // 公告信息
        mHome_block_notice_text = (AutoTextView) findViewById(R.id.home_block_notice_text);
		mHome_block_notice_image = (ImageView) findViewById(R.id.home_block_notice_image);
		mHome_block_notice = (LinearLayout) findViewById(R.id.home_block_notice);
		mHome_block_notice_close = findViewById(R.id.home_block_notice_close);
		mHome_block_notice_close.setOnClickListener(this);
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnClosedClickEventHandler(NoticeClosedListener onClosedClickEventHandler) {
        this.onClosedClickEventHandler = onClosedClickEventHandler;
    }
    @Override
    public void onClick(View v) {
        // The closing steps run in this order so the close metrics still see the items before the
        // list is cleared. Every remaining id is then stored as read, so these items are filtered
        // out when initHomeMessage runs again.
        switch (v.getId()) {
            case R.id.home_block_notice_close:
                ((AnimationDrawable) mHome_block_notice_image.getDrawable()).stop();
                setVisibility(GONE);
                AppPreferences.saveUsualParam(mContext, "home_notice_is_show", "false");
                logCloseMessageMetrics();
                if (mMessageItems != null) {
                    for (HomeInfoNew.Message.MessageItem item : mMessageItems) {
                        saveReadNotice(item._id);
                    }
                    mMessageItems.clear();
                }
                mMessage_action = "close";
                if (onClosedClickEventHandler != null) {
                    onClosedClickEventHandler.onNoticeClosed();
                }
                break;
        }
    }

    private void logCloseMessageMetrics() {
        List<LogMetricsUtils.MetricsMessageItem> metricsMessageItems = new ArrayList<>();
        if (mMessageItems != null) {
            for (HomeInfoNew.Message.MessageItem item : mMessageItems) {
                LogMetricsUtils.MetricsMessageItem metricsMessageItem = new LogMetricsUtils.MetricsMessageItem();
                metricsMessageItem.id = item._id;
                metricsMessageItem.url = item.target_url;
                metricsMessageItems.add(metricsMessageItem);
            }
        }
        LogMetricsUtils.trackHomeMessageClick(metricsMessageItems, "close");
    }

    public int getMessageCount() {
		return mMessageItems.size();
	}

	public String getMessageId() {
		// The text view's tag holds the item drawn most recently, so this returns the id of the
		// message on screen, or null before anything has been shown.
		HomeInfoNew.Message.MessageItem messageItem = (HomeInfoNew.Message.MessageItem) mHome_block_notice_text.getTag();
		if ( messageItem != null ) {
			return messageItem._id;
		} else {
			return null;
		}
	}

	public String getMessageAction() {
		return mMessage_action;
	}

	/**
	 * Called from startTimer, onStop and the timer task itself once the list has one item or
	 * fewer.
	 */
	public void destoryTimer() {
		if ( mMessageChangeTimer != null ) {
			mMessageChangeTimer.cancel();
			mMessageChangeTimer.purge();
			mMessageChangeTimer = null;
		}
	}

	/**
	 * Non-null message.items replace the current list. A null list keeps the old items, which are
	 * still filtered against the read ids.
	 */
	public void initHomeMessage(HomeInfoNew.Message message) {
		if ( message.items != null ) {
			// 用新的消息替换现有的消息
			mMessageItems.clear();
			mMessageItems.addAll(message.items);
		}

		// 遍历，删除已读的消息
		initReadMessageNotice();
		// 显示第一条广告信息
		if (mMessageItems.size() > 0) {
			final HomeInfoNew.Message.MessageItem messageItem = mMessageItems.get(0);
			mHome_block_notice_text.setTag(messageItem);
			// Each message is drawn as its category prefix followed by its title, with emoticons
			// replaced at size 14.
			mHome_block_notice_text.setText(EmoticonTextUtil.replaceWithEmoticons(getCatString(messageItem.cat) + messageItem.title, mContext, 14));
			mMessageNextIndex = 0;
			if (mMessageItems.size() > 1) {
				// With several items the next index starts at 1, so the first tick, three seconds
				// later, shows the second item.
				mMessageNextIndex = mMessageNextIndex + 1;
				// 设置handler和timer，开启循环显示
				startTimer();
			} else {
				// With a single item, one immediate message lets the handler bind the tap action.
				// The index stays 0 because 0 equals size - 1.
				Message msg = new Message();
				msg.what = 1;
				mMessageChangehandler.sendMessage(msg);
			}

			// The bar reappears after a close only when the first message's id differs from the
			// stored one. Closing sets the stored flag to "false", so the same first message stays
			// hidden.
			String localMessageID = AppPreferences.getUsualParam(mContext, "home_notice_version_id");
			String localIsShowMessage = AppPreferences.getUsualParam(mContext, "home_notice_is_show");
			if (!TextUtils.isEmpty(localMessageID)) {// 之前已经有了要显示的公告
				// 之前显示的公告和这次要显示的公告是不是同一条，不是的话，一定要显示
				if (!localMessageID.equals(messageItem._id)) {
					((AnimationDrawable) mHome_block_notice_image.getDrawable()).start();
					NoticeView.this.setVisibility(View.VISIBLE);
					AppPreferences.saveUsualParam(mContext, "home_notice_version_id", messageItem._id);
					AppPreferences.saveUsualParam(mContext, "home_notice_is_show", "true");
				} else if ("true".equals(localIsShowMessage)) {// 是同一条，就要看是不是关闭了
					((AnimationDrawable) mHome_block_notice_image.getDrawable()).start();
					NoticeView.this.setVisibility(View.VISIBLE);
				} else {
					NoticeView.this.setVisibility(View.GONE);
				}
			} else {// 之前公告是空
				((AnimationDrawable) mHome_block_notice_image.getDrawable()).start();
				NoticeView.this.setVisibility(View.VISIBLE);
				AppPreferences.saveUsualParam(mContext, "home_notice_is_show", "true");
				AppPreferences.saveUsualParam(mContext, "home_notice_version_id", messageItem._id);
			}
			logExposureMessageMetrics();
		} else {
			NoticeView.this.setVisibility(View.GONE);
		}
	}

	/**
	 * The old timer is cancelled first so that repeated calls, such as onResume after
	 * initHomeMessage, never leave two timers posting.
	 */
	private void startTimer() {
		destoryTimer();
		// 设置handler和timer，开启循环显示
		mMessageChangeTimer = new Timer();
		mMessageChangeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The size is read before posting, so with one item or fewer the tick still draws
				// once and then cancels further ticks.
				final int size = mMessageItems.size();
				Message message = new Message();
				message.what = 1;
				mMessageChangehandler.sendMessage(message);
				if (size <= 1) destoryTimer();
			}
		}, 3000, 3000);
	}

	/**
	 * Restarts rotation regardless of item count. With one item or fewer, the first tick draws
	 * once and stops the timer. Exceptions are swallowed.
	 */
	public void onResume() {
		try {
			mHome_block_notice_text.resume();
			startTimer();
		} catch (Exception e) {
		}
	}

	public void onStop() {
		try {
			mHome_block_notice_text.stop();
			destoryTimer();
		} catch (Exception e) {
		}
	}

	/**
	 * The Handler is bound to the looper of the thread that creates the view, so the drawing
	 * happens there even though the Timer posts from its own thread. Messages are ignored when the
	 * list is empty.
	 */
	Handler mMessageChangehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mMessageItems.size() != 0) {
                setVisibility(View.VISIBLE);
                switch (msg.what) {
                    case 1:
                        final HomeInfoNew.Message.MessageItem messageItem = mMessageItems.get(mMessageNextIndex);
                        mHome_block_notice_text.setTag(messageItem);
                        mHome_block_notice_text.setText(EmoticonTextUtil.replaceWithEmoticons(getCatString(messageItem.cat) + messageItem.title, mContext, 14));
                        // The index wraps around. For example, with 3 items, ticks draw items 1,
                        // 2, 0, 1 and so on.
                        if (mMessageNextIndex == mMessageItems.size() - 1) {
                            mMessageNextIndex = 0;
                        } else {
                            mMessageNextIndex = mMessageNextIndex + 1;
                        }
                        mHome_block_notice_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only an item still in the list and marked is_close "1" is
                                // removed and stored as read. The URL is opened and the click
                                // logged even when the item was already removed.
                                if (mMessageItems.contains(messageItem)) {
                                    if ("1".equals(messageItem.is_close)) {
                                        // 如果此条广告不应该再显示，则从消息列表中删除
                                        NoticeView.this.mMessageNextIndex = 0;
                                        mMessageItems.remove(messageItem);

                                        // 保存曾经显示过的消息
                                        saveReadNotice(messageItem._id);
                                    }
                                    if (mMessageItems.size() == 0) {
                                        NoticeView.this.setVisibility(View.GONE);
                                        NoticeView.this.mMessageNextIndex = 0;
                                    }
                                }
                                logOpenMessageMetrics(messageItem);
                                UrlCtrlUtil.startActivity(mContext, messageItem.target_url);
                            }
                        });
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

	private void logExposureMessageMetrics() {
		List<LogMetricsUtils.MetricsMessageItem> metricsMessageItems = new ArrayList<>();
		if (mMessageItems != null) {
			for (HomeInfoNew.Message.MessageItem item : mMessageItems) {
				LogMetricsUtils.MetricsMessageItem metricsMessageItem = new LogMetricsUtils.MetricsMessageItem();
				metricsMessageItem.id = item._id;
				metricsMessageItem.url = item.target_url;
				metricsMessageItems.add(metricsMessageItem);
			}
		}
        LogUtil.logError(TAG, "metricsMessageItems : " + JSON.toJSONString(metricsMessageItems));
		LogMetricsUtils.trackHomeMessageExposure(metricsMessageItems);
	}

	private void logOpenMessageMetrics(HomeInfoNew.Message.MessageItem messageItem) {
		List<LogMetricsUtils.MetricsMessageItem> metricsMessageItems = new ArrayList<>();
		LogMetricsUtils.MetricsMessageItem metricsMessageItem = new LogMetricsUtils.MetricsMessageItem();
		metricsMessageItem.id = messageItem._id;
		metricsMessageItem.url = messageItem.target_url;
		metricsMessageItems.add(metricsMessageItem);

		LogMetricsUtils.trackHomeMessageClick(metricsMessageItems, "open_msg");
	}

	/**
	 * Removes from the current items every id found in the stored comma-separated read list. Any
	 * exception leaves the list as it was at that point.
	 */
	private void initReadMessageNotice() {
		try {
			if (mMessageItems != null) {
				String ids = AppPreferences.getHomeNoticeIds(mContext);
				if (!TextUtils.isEmpty(ids)) {
					String[] idArr = ids.split(",");
					for (String readId : idArr) {
						if (!TextUtils.isEmpty(readId)) {
							for (Iterator<HomeInfoNew.Message.MessageItem> iterator = mMessageItems.iterator(); iterator.hasNext(); ) {
								HomeInfoNew.Message.MessageItem item = iterator.next();
								if ( readId.equals(item._id) ) {
									iterator.remove();
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Appends the id to the stored read list, keeping at most the recent ones. When exactly 10 ids
	 * are stored, the oldest is dropped before the new id is added, unless the new id is already
	 * present. For example, "a,b" plus "c" becomes "a,b,c".
	 */
	private void saveReadNotice(String id) {
		try {
			String ids = AppPreferences.getHomeNoticeIds(mContext);
			if (!TextUtils.isEmpty(ids)) {
				if (ids.startsWith(",") && ids.length() > 1) {
					ids.substring(1, ids.length());
				}
				String[] idArr = ids.split(",");
				ArrayList<String> list = new ArrayList<String>();
				for (String readId : idArr) {
					if (!TextUtils.isEmpty(readId)) {
						list.add(readId);
					}
				}
				// 只保存最近的10条read的公告
				if (list.size() == 10) {
					// 删除队列头部的 id
					list.remove(0);
				}
				// 判断当前的id是否已经存在
				boolean hasId = false;
				for (String readId : list) {
					if (!TextUtils.isEmpty(id) && id.equals(readId)) {
						hasId = true;
						break;
					}
				}
				if (!hasId) {
					list.add(id);
				}
				StringBuilder stringBuilder = new StringBuilder();
				for (String savedId : list) {
					stringBuilder.append(savedId).append(',');
				}
				stringBuilder.trimToSize();
				// Removes the trailing comma left by the loop.
				if (stringBuilder.length() > 0) {
					stringBuilder.deleteCharAt(stringBuilder.length() - 1);
				}
				AppPreferences.saveHomeNoticeIds(mContext, stringBuilder.toString());
			} else {
				// With nothing stored yet, the id alone becomes the list.
				AppPreferences.saveHomeNoticeIds(mContext, id);
			}
		} catch (Exception ex) {
			LogUtil.logException(TAG, ex);
		}
	}

	/**
	 * Category 1 and category 2 get a bracketed prefix. Any other value gets no prefix.
	 */
	private String getCatString(int cat) {
		String catText = "";
		if ( cat == 1 ) {
			catText = "[!broadcast] ";
		} else if ( cat == 2 ) {
			catText = "[!hotchat] ";
		}
		return catText;
	}
}
