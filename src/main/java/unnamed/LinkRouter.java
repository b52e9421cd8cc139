/*
 * Routes links to screens of the app: openLink sends links on neither portal host, or marked for
 * in-web display, to WebViewLinkActivity, and otherwise picks a handler by the first path marker
 * found. Each handler parses ids out of the link by string search and starts a matching activity,
 * most of them falling back to openWebLink when the shape or a number does not fit.
 * linkifyTextView swaps a TextView's network URL spans for UrlClickableSpan. setApplication must
 * run first for user links to reach the profile screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.prinodor.mmbang.activity.DetailActivity;
import com.prinodor.mmbang.activity.KnowledgeActivity;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.activity.TopicDetailListActivity;
import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.activity.WorkGuideFragmentActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.record.RecordHomeActivity;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.vo.HospitalVO;

import java.util.LinkedList;
import java.util.Map;

public class LinkRouter {
	/**
	 * Holds the signed-in user's info for openUserLink; while null, user links open in the web
	 * view.
	 */
	private static MyApplication application;

	public static void setApplication(MyApplication context) {
		application = context;
	}

	public static void openLink(Context context, String link) {
		if(!TextUtils.isEmpty(link)) {
			final String mmbCom = "portal.example/";
			final String mmbNet = "portal-net.example/";
			final String useWebViewTag = "__present_in_web__";
			// hostIndex marks where the host text starts in link; openBangLink measures from it.
			int hostIndex = link.indexOf(mmbCom);
			if(hostIndex == -1){
				hostIndex = link.indexOf(mmbNet);
				if(hostIndex == -1){
					openWebLink(context, link);
					return;
				}
			}
			// hostIndex cannot be -1 here because the earlier branch returned, so only the web-view tag
			// matters.
			if (hostIndex == -1 || link.contains(useWebViewTag)) {
				openWebLink(context, link);
			}else{
				// Tests run in this order on the whole link, so one holding both /user and /bang
				// goes to openUserLink; anything unmatched is treated as a topic.
				if (link.contains("/user")) {
					openUserLink(context, link);
				} else if (link.contains("/bang")) {
					openBangLink(context, link, hostIndex);
				} else if (link.contains("/zhinan")) {
					openGuideLink(context, link);
				} else if (link.contains("/yuer")) {
					openYuerLink(context, link);
				} else if (link.contains("record/h5/home/index")) {
					openRecordHomeLink(context, link);
				} else if (link.contains("record/h5/detail")) {
					openRecordDetailLink(context, link);
				} else {
					openTopicLink(context, link);
				}

			}
		}
	}

	private static void openBangLink(Context context, String link, int hostIndex) {
		int indexOfBang = link.indexOf("bang/");
		// The offset from hostIndex to just past "bang/". Adding it to hostIndex gives the absolute index after
		// "bang/".
		int lenOfBang = indexOfBang - hostIndex + "bang/".length();

		// No slash after bang/ means the rest is a bang id: bang/12 opens bang 12.
		if (link.indexOf("/", hostIndex + lenOfBang) == -1) {
			String bid = link.substring(hostIndex + lenOfBang);
			if (!TextUtils.isEmpty(bid)) {
				openBangById(context, link, bid);
			}
		} else {
			// Otherwise the text before the next slash is the bang id and the text after it is the
			// topic, with an optional #floor: bang/12/345#6 gives bang 12, topic 345, post 6.
			String rest = link.substring(hostIndex + lenOfBang);
			int indexOf = rest.indexOf("/");
			String bangId = rest.substring(0, indexOf);

			int pos = rest.indexOf("#");
			String topicId;
			String flor = null;
			if (pos != -1) {
				topicId = rest.substring(indexOf + 1, pos);
				flor = rest.substring(pos + 1);
			} else {
				topicId = rest.substring(indexOf + 1);
			}

			// With a query, the topic is cut at its first slash if it has one, else at the ?:
			// 345/?a=1 gives 345.
			pos = topicId.indexOf("?");
			if (pos != -1) {
				int last = pos;
				pos = topicId.indexOf("/");
				if (pos != -1) {
					last = pos;
				}
				topicId = topicId.substring(0,last);
			}
			// A trailing slash with no topic, as in bang/12/, opens the bang instead.
			if (TextUtils.isEmpty(topicId)) {
				openBangById(context, link, bangId);
			} else {
				topicId = topicId.replace("/", "");
				// A floor that is not an integer leaves post_id at 0.
				int florId = 0;
				if (flor != null) {
					try {
						florId = Integer.parseInt(flor);
					} catch (Exception e) {
					}
				}
				System.out.println("open TopicDetailListActivity");
				Intent i = new Intent();
				i.setClass(context, TopicDetailActivity.class);
				i.putExtra("bangId", bangId);
				i.putExtra("topicId", topicId);
				i.putExtra("post_id", florId);
				context.startActivity(i);
			}
		}
	}

	private static void openGuideLink(Context context, String link) {
		String tag_mmb = "www.portal.example/";
		int index = link.indexOf(tag_mmb);

		if (index != -1) {
			int end = link.indexOf("/", tag_mmb.length() + index);
			if (end != -1) {
				String city_code = link.substring(tag_mmb.length() + index, end);
				// /zhinan#
				if (link.contains("/zhinan#")) {
					// The category title is everything after the first # in the link.
					String cat_title = link.substring(link.indexOf("#") + 1);
					System.out.println("open zhinan cat list");
					Intent i = new Intent();
					i.setClass(context, WorkGuideFragmentActivity.class);
					i.putExtra("cat_title", cat_title);
					i.putExtra("city_code", city_code);
					context.startActivity(i);
				} else {
					// The detail id is the last segment, so the example gives 88; a non-integer id
					// opens nothing.
					String info_id = link.substring(link.lastIndexOf("/") + 1);
					System.out.println("open zhinan detail");
					try {
						int id = Integer.parseInt(info_id);
						if (id != -1) {
							Intent i = new Intent();
							i.setClass(context, DetailActivity.class);
							i.putExtra("type", 2);
							i.putExtra("id", id);
							i.putExtra("city_code", city_code);
							context.startActivity(i);
						}
					} catch (Exception e) {
					}
				}
			} else {
				openWebLink(context, link);
			}
		} else {
			openWebLink(context, link);
		}

	}

	private static void openUserLink(Context context, String link) {
		String tagUser = "portal.example/user/";
		int index = link.indexOf(tagUser);
		if (index == -1) {
			openWebLink(context, link);
		} else {
			// The user id is everything after user/, so a query sends the link to the web view and
			// any trailing path keeps it from parsing.
			String userId = link.substring(tagUser.length() + index);
			if (userId.contains("?")) {
				openWebLink(context, link);
			}else{
				try {
					// Parsed as an int, so ids beyond int range throw and open the web view.
					long user_id = Integer.parseInt(userId);
					if(application == null){
						openWebLink(context, link);
					}else{
						// The signed-in user's own id opens the profile with CLEAR_TOP and the
						// stored name and avatar; other ids get a blank name and avatar.
						if (user_id == application.getUserInfo().user_id) {
							Intent i = new Intent();
							i.setClass(context, PersonalActivityNew.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("userid", application.getUserInfo().user_id);
							i.putExtra("username", application.getUserInfo().user_name);
							i.putExtra("avatar_url", application.getUserInfo().avatar100);
							context.startActivity(i);
						} else {
							context.startActivity(new Intent(context, PersonalActivityNew.class)
							.putExtra("userid", user_id).putExtra("username", "")
							.putExtra("avatar_url", ""));
						}
						System.out.println("open PersonalActivityNew others");

					}
				} catch (Exception e) {
					openWebLink(context, link);
				}
			}
		}
	}

	private static void openYuerLink(Context context, String link) {
		// A numeric last segment is an info id, otherwise it is a category title after the info id
		int index = link.lastIndexOf("/");
		String last = link.substring(index + 1);
		if (StringUtil.isNumeric(last)) {
			String info_id = last;
			System.out.println("open yuer firstl");
			Intent i = new Intent();
			i.setClass(context, KnowledgeActivity.class);
			i.putExtra("info_id", info_id);
			context.startActivity(i);
		} else {
			String cat_title = last;
			int yuerIndex = link.indexOf("/yuer/");
			int start = yuerIndex + "/yuer/".length();

			// Needs /yuer/ and text between it and the last slash: .../yuer/77/abc gives info 77,
			// category abc; otherwise only an error is logged and nothing opens.
			if(yuerIndex > -1 && index > start){
				String info_id = link.substring(start,index);
				Intent i = new Intent();
				i.setClass(context, KnowledgeActivity.class);
				i.putExtra("info_id", info_id);
				i.putExtra("cat_title", cat_title);
				context.startActivity(i);
				System.out.println("open yuer cat");
			}else{
				LogUtil.logError("LinkUtils", "Not a valid yuer url~~~");
			}
		}
	}

	private static void openTopicLink(Context context, String link) {
		int index = link.lastIndexOf("/");
		String last = link.substring(index + 1);
		// An empty or non-numeric last segment goes to the web view.
		if (StringUtil.isEmpty(last) || !StringUtil.isNumeric(last)) {
			String tag_mmb = "www.portal.example/";
			int hostIndex = link.indexOf(tag_mmb);
			// If the host is absent, hostIndex is -1, and the substring starts at tag length minus one.
			// Both branches open the web view anyway.
			if (link.substring(tag_mmb.length() + hostIndex).contains("/")) {
				System.out.println("open hospital topicl list");
				openWebLink(context, link);
			} else {
				openWebLink(context, link);
			}
		} else {
			String topic_id = last;
			String tag_mmb = "www.portal.example/";
			int hostIndex = link.indexOf(tag_mmb);
			if (hostIndex != -1 && index >= tag_mmb.length() + hostIndex) {
				String circle_id = link.substring(tag_mmb.length() + hostIndex, index);
				if (circle_id != null) {
					if (circle_id.contains("/")) {
						System.out.println("open hospital topicl detail");
						Intent i = new Intent();
						i.setClass(context, TopicDetailListActivity.class);
						i.putExtra("topicId", topic_id);
						HospitalVO hvo = new HospitalVO();
						hvo.circle_id = circle_id;
						i.putExtra("hvo", hvo);
						i.putExtra("fromType", 3);
						context.startActivity(i);
					} else {
						openWebLink(context, link);
					}
				}
			} else {
				openWebLink(context, link);
			}
		}
	}
	private static void openRecordDetailLink(Context context, String link){
		try{
			// Any failure in parsing the query falls back to the web view, as does a missing or
			// empty topic_id.
			Map<String, String> params = UrlCtrlUtil.getQueryParameters(Uri.parse(link),true);
			String topic_id = "";
			if(params.containsKey("topic_id")){
				topic_id = params.get("topic_id");
			}
			if(!TextUtils.isEmpty(topic_id)){
				Intent i = new Intent();
				i.setClass(context, TopicDetailActivity.class);
				i.putExtra("topicId", topic_id);
				context.startActivity(i);
			}else{
				openWebLink(context, link);	
			}
		}catch(Exception e){
			openWebLink(context, link);
		}

	}
	private static void openRecordHomeLink(Context context, String link){
		try{
			Map<String, String> params = UrlCtrlUtil.getQueryParameters(Uri.parse(link),true);
			// uid defaults to 0 when absent; a non-numeric uid throws and opens the web view.
			long uid = 0;
			if(params.containsKey("uid")){
				uid = Long.parseLong(params.get("uid"));
			}
			RecordHomeActivity.start(context, uid,"");
		}catch(Exception e){
			openWebLink(context, link);
		}
	}

	private static void openBangById(Context context, String link, String bid) {
		if (bid != null) {
			try {
				// Parsed only to check that bid is numeric; the extra carries the original string.
				long _bid = Long.parseLong(bid);
				System.out.println(_bid + ":open bang");
				// open bang
				Intent i = new Intent();
				i.setClass(context, BangItemListActivityNew.class);
				i.putExtra("bangId", bid);
				context.startActivity(i);
			} catch (Exception e) {
				openWebLink(context, link);
			}
		}
	}


	public static void linkifyTextView(TextView tv) {
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence text = tv.getText();
		// Only Spannable text holds spans to replace; other text is left as is, apart from the
		// movement method set above.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tv.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			if (urls.length == 0) {
				return;
			}

			SpannableStringBuilder spannable = new SpannableStringBuilder(text);
			// Every new span gets this same list of all network URLs in the text, in span order.
			LinkedList<String> myurls = new LinkedList<String>();
			for (URLSpan uri : urls) {
				String uriString = uri.getURL();
				if (URLUtil.isNetworkUrl(uriString)) {
					myurls.add(uriString);
				}
			}

			// 循环遍历并替换
			int length = urls.length;
			for (int i = 0; i < length; i++) {
				URLSpan uri = urls[i];
				String uriString = uri.getURL();
				if (URLUtil.isNetworkUrl(uriString)) {
					UrlClickableSpan myURLSpan = new UrlClickableSpan(uriString, myurls);
					spannable.removeSpan(uri);
					// Start and end are read from sp, not the builder, because the span was just
					// removed from the builder, where it would now report -1; sp still holds it.
					// Spans with non-network URLs stay as they were.
					spannable.setSpan(myURLSpan, sp.getSpanStart(uri), sp.getSpanEnd(uri),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			tv.setText(spannable);
		}
	}

	public static void openWebLink(Context context,String url){
		try {
			Intent i = new Intent();
			i.setClass(context, WebViewLinkActivity.class);
			i.putExtra("url", url);
			context.startActivity(i);
		} catch (Exception e) {
			LogUtil.logException("LinkUtil", e);
		}
	}
}
