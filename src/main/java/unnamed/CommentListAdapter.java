/*
 * Renders paged comment data as list rows, and fills a separate guide header view with the same
 * kinds of content blocks. Comments arrive as a list of pages, and getCount, getCommentAt and the
 * click handlers all turn a flat list position into a page and an index by dividing by 20. getView
 * and bindGuideHeader each rebuild a content layout from typed items, merging runs of consecutive
 * images into one ImageWallView. Tapping an image calls collectImageUrls, which gathers every
 * large-image URL in that layout and stores the tapped image's overall index in the shared
 * selectIndex field before the photo viewer starts with both.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.vo.CommentNewVO;
import com.prinodor.mmbang.vo.GuideDetailVO;
import com.prinodor.mmbang.vo.TopicContentItemVO;
import com.prinodor.mmbang.widget.CopyView;
import com.prinodor.mmbang.widget.ImageWallView;
import com.prinodor.mmbang.widget.JellyBeanSpanFixTextView;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter{
	/**
	 * Written by collectImageUrls and read by the image click handlers right after that call, so
	 * the index sent to the photo viewer is the one computed for the latest tap. It is only
	 * written when the tapped wall is found among the layout's children.
	 */
	private int selectIndex = 0;

	/**
	 * Only bindGuideHeader reads this flag. When it is true, the header uses darker fixed text
	 * colors and the content layout gets a white background.
	 */
	public boolean lightStyle = false;
	private Context context;
	private ArrayList<CommentNewVO> comments;
	private ImageLoader imageLoader;
	private OnCommentClickListener clickListener;
	private ListView listView;
	/**
	 * Thumbnail size and gap for image walls in the guide header, converted once from 75dp and 5dp
	 * to pixels. Comment rows pass zeros instead.
	 */
	private int imgWidth = 0;
	private int	imgHeight = 0;
	private int	imgSpacing = 0;

	public CommentListAdapter(Context context, ArrayList<CommentNewVO> comments, OnCommentClickListener clickListener, ListView lv){
		this.context = context;
		this.comments = comments;
		this.clickListener = clickListener;
		imageLoader = new ImageLoader(context);
		listView = lv;
		imgHeight = DensityUtil2.dipToPx(context, 75);
    	imgWidth  = DensityUtil2.dipToPx(context, 75);
    	imgSpacing = DensityUtil2.dipToPx(context, 5);
	}

	/**
	 * Sums the sizes of all pages and skips pages whose data list is null. A null page list gives
	 * 0 rows.
	 */
	public int getCount() {
		int total = 0;
		if (comments != null){
			for (CommentNewVO page : comments){
				if (page.getData() != null)
					total += page.getData().size();
			}
		}
		return total;
	}

	public Object getItem(int position) {
		return getCommentAt(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void clear(){
		if (comments != null)
			comments.clear();
	}

	// Comments are held in pages of 20; the flat position maps to page and index within it.
	public CommentNewVO.CommentDataVO getCommentAt(int pos){
		// Example: position 45 gives page 2, index 5. Returns null when that page's data is null
		// or shorter than the index, so a last page with fewer than 20 comments is handled.
		int gpos = pos / 20;
		int cpos = pos % 20;
		if (comments != null && comments.get(gpos).getData() != null && comments.get(gpos).getData().size() > cpos){
			return comments.get(gpos).getData().get(cpos);
		}else{
			return null;
		}
	}
	
	

	class CommentViewHolder{
		ImageView avatarView;
		TextView usernameView;
		LinearLayout contentLayout;
		TextView timeView;
		View replyButton;
		
		RelativeLayout quoteLayout;
		TextView quoteUsernameView;
		TextView quoteContentView;
	}

	/**
	 * Reuses a recycled row and its holder when one is given; otherwise it inflates the row layout
	 * and caches its child views in the tag. Every bind then resets the background, listeners,
	 * quote visibility and content children, because a recycled row still holds the previous
	 * comment's state.
	 */
	@SuppressLint("InlinedApi")
	public View getView(int ps, View view, ViewGroup parent) {
		CommentViewHolder holder;
		final int position = ps;
		if (view == null){
			holder = new CommentViewHolder();
			view = View.inflate(context, R.layout.layout_knowledge_detail_comment_item, null);
			holder.avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.usernameView = (TextView) view.findViewById(R.id.tv_username);
			holder.contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
			holder.timeView = (TextView) view.findViewById(R.id.tv_time);
			holder.replyButton = view.findViewById(R.id.ibtn_reply);
			holder.quoteLayout = (RelativeLayout) view.findViewById(R.id.layout_quote);
			holder.quoteUsernameView = (TextView) view.findViewById(R.id.tv_quote_username);
			holder.quoteContentView = (TextView) view.findViewById(R.id.tv_quote_content);			
			
			view.setTag(holder);
		}else{
			holder = (CommentViewHolder) view.getTag();
		}

		CommentNewVO.CommentDataVO data = getCommentAt(position);
		if (data != null){
			// Picked comments (value 1) get a warm highlight background. Any other value gets the
			// normal gray, which also clears a highlight left on a recycled row.
			if (data.getPicked() == 1){
				view.setBackgroundColor(0xFFFFF5D7);
			}else{
				view.setBackgroundColor(0xFFF7F7F7);
			}
			imageLoader.displayImage(holder.avatarView, data.getAvatar(), R.drawable.default_user_head);
			holder.usernameView.setText(data.getUser_name());
			holder.timeView.setText(data.getTime_str());
			// The position is stored in the views' tags and read back at click time, then split
			// into page and index. For example, tag 45 reports (2, 5) to the listener.
			holder.avatarView.setTag(position);
			holder.replyButton.setTag(position);
			holder.avatarView.setOnClickListener(new OnClickListener(){
				public void onClick(View view) {
					int pos = (Integer) view.getTag();
					clickListener.onCommentClick(pos / 20, pos % 20);
				}
			});
			holder.replyButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					clickListener.onReplyClicked(pos / 20, pos % 20);	
				}
				
			});
			
			// The quote block shows only when both the quoted text and the quoted user name are
			// non-empty.
			if(StringUtil.isEmpty(data.getQuote_text()) || StringUtil.isEmpty(data.getQuote_user_name())){
				holder.quoteLayout.setVisibility(View.GONE);
			}else{
				holder.quoteLayout.setVisibility(View.VISIBLE);
				holder.quoteUsernameView.setText(data.getQuote_user_name());
				holder.quoteContentView.setText(data.getQuote_text());
			}

			// A recycled row keeps the previous comment's content children, so they are removed
			// before the items are added again.
			holder.contentLayout.removeAllViews();
			if (data.getContent() != null){
				for (CommentNewVO.CommentDataVO.DataContentVO dc : data.getContent()){
					if ("text".equals(dc.getType())){
						JellyBeanSpanFixTextView tvTitle = new JellyBeanSpanFixTextView(context);
						LinearLayout.LayoutParams layoutPara = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			    		tvTitle.setLayoutParams(layoutPara);
			    		tvTitle.setGravity(Gravity.BOTTOM);
			    		tvTitle.setTextSize(14);
			    		tvTitle.setText(EmoticonTextUtil.toEmoticonText(dc.getData(), context, 16));
			    		tvTitle.setTextColor(0xff474747);
			    		tvTitle.setLineSpacing(5f, 1.2f);
			    		holder.contentLayout.addView(tvTitle);
					}else if ("image".equals(dc.getType())){
						// Consecutive image items share one wall: if the last child added is
						// already an ImageWallView, the image joins it; otherwise a new wall
						// starts. Items image, image, text, image give two walls, holding two
						// images and one image.
						int count = holder.contentLayout.getChildCount();
						if(holder.contentLayout.getChildAt( count - 1 ) instanceof ImageWallView ){
							ImageWallView iwv = (ImageWallView)(holder.contentLayout.getChildAt( count - 1 ));
							iwv.addImage(dc.getThumb(), dc.getSrc());
						}else{
							ImageWallView iwv = new ImageWallView(context);
							LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							lp.setMargins(DensityUtil2.dipToPx(context, 5), DensityUtil2.dipToPx(context,5), 
									      DensityUtil2.dipToPx(context, 10), DensityUtil2.dipToPx(context,5));
							iwv.setLayoutParams(lp);
							final ImageWallView fiwv = iwv;
							final ViewGroup layout_content = holder.contentLayout;
							// Comment rows pass zero size and spacing here, unlike the header's
							// 75dp values. The listener reads the tapped image's index from
							// tag_first and collects the URLs of all walls in this row. It reads
							// selectIndex only after that, once collectImageUrls has set it.
							iwv.setParams(0, 0, 0, new OnClickListener(){
								public void onClick(View v) {
									int index = (Integer) v.getTag(R.id.tag_first);
									Intent i = new Intent();
									i.setClass(context, PhotoViewActivity.class);
									i.putExtra("imgUrlList", collectImageUrls(layout_content, fiwv, index));
									i.putExtra("selectIndex", selectIndex);
									context.startActivity(i);
								}
							});
							iwv.addImage(dc.getThumb(), dc.getSrc());
							holder.contentLayout.addView(iwv);
						}
					}else if (dc.getType().equals("link")){
						TextView tvTitle = new TextView(context);
	    				LinearLayout.LayoutParams mLayoutPara = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			    		mLayoutPara.setMargins(DensityUtil2.dipToPx(context, 15), DensityUtil2.dipToPx(context, 5), DensityUtil2.dipToPx(context, 15), DensityUtil2.dipToPx(context, 5));
			    		tvTitle.setLayoutParams(mLayoutPara);
			    		tvTitle.setTag(-1);
			    		tvTitle.setTextSize(16);
			    		tvTitle.setTextColor(0xff3B86C4);
			    		if (dc.getText() != null && dc.getText().length() > 0){
			    			tvTitle.setText(dc.getText());
			    		}else{
			    			tvTitle.setText(dc.getData());
			    		}
			    		tvTitle.setTag(dc.getData());
			    		tvTitle.setOnClickListener(new OnClickListener(){
							public void onClick(View v) {
								LinkRouter.openLink(context, v.getTag().toString());
							}
			    		});
			    		holder.contentLayout.addView(tvTitle);
					}
				}
			}
		}

		return view;
	}
	
	/**
	 * Walks the children in order, appends each wall's big-image list and keeps a running count of
	 * each wall's child views, so the tapped image's index becomes a position in the combined
	 * list. Example: for walls with 3 and 2 children, a tap on index 1 in the second wall gives 3
	 * + 1 = 4. Children that are not walls add nothing.
	 */
	public ArrayList<String> collectImageUrls(ViewGroup vg, ImageWallView selectIw, int index){
		ArrayList<String> list = new ArrayList<String>();
		int n = vg.getChildCount();
		int selectIndex = 0;
		for (int i = 0; i < n ; ++i){
			View v = vg.getChildAt(i);
			if ( v instanceof ImageWallView){
				list.addAll(((ImageWallView)v).getBigImgList());
				// An identity comparison finds the tapped wall. Its index is added to the count
				// from earlier walls and written to the field, which the caller reads after this
				// method returns.
				if (selectIw == v){
					selectIndex += index;
					this.selectIndex = selectIndex;
				}
				selectIndex += ((ImageWallView)v).getChildCount();
			}
		}
		return list;
	}

	/**
	 * Both callbacks receive the page index and the index within that page, split from the flat
	 * row position.
	 */
	public interface OnCommentClickListener{
		void onCommentClick(int groupIndex, int postion);
		void onReplyClicked(int groupIndex, int postion);
	}
	
	
	/**
	 * Hides the header's tab area, clears its content layout and rebuilds it with a bold title, a
	 * last-updated line, and then each section's optional title followed by its text, image and
	 * link items. With null data, the layout is left empty.
	 */
	@SuppressLint("InlinedApi")
	public void bindGuideHeader(GuideDetailVO data, View view_header){
		view_header.findViewById(R.id.layout_tab).setVisibility(View.GONE);
		LinearLayout layout_root_content = (LinearLayout) view_header.findViewById(R.id.layout_content);
		layout_root_content.removeAllViews();
		if (data != null){
			TextView tv_title = new TextView(context);
			LinearLayout.LayoutParams lp_title = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp_title.setMargins(DensityUtil2.dipToPx(context, 15), DensityUtil2.dipToPx(context, 6), DensityUtil2.dipToPx(context, 15), 0);
			tv_title.setLayoutParams(lp_title);
			tv_title.setTextAppearance(context, R.style.TextView1);
			tv_title.getPaint().setFakeBoldText(true);
			tv_title.setText(data.title);
			if(lightStyle){
				tv_title.setTextColor(Color.rgb(0x47, 0x47, 0x47));	
			}
			layout_root_content.addView(tv_title);

			TextView tv_time = new TextView(context);
			LinearLayout.LayoutParams lp_time = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp_time.setMargins(DensityUtil2.dipToPx(context, 15), DensityUtil2.dipToPx(context, 6), DensityUtil2.dipToPx(context, 15), 0);
			tv_time.setLayoutParams(lp_time);
			tv_time.setTextAppearance(context, R.style.TextView4);
			// A fixed label is put in front of the time string.
			tv_time.setText("最后更新：" + data.time);
			
			if(lightStyle){
				layout_root_content.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
				tv_time.setTextColor(Color.rgb(0xae, 0xae, 0xae));	
			}
			layout_root_content.addView(tv_time);
			
			
			int len = data.contentSectionList.size();
			for (int i = 0; i < len; i++){
				GuideDetailVO.ContentSection cs = data.contentSectionList.get(i);
				// A section title view is added only when the title is non-empty. In light style
				// it also gets 1.3 line spacing and bold text.
				if (!StringUtil.isEmpty(cs.title)){
					TextView tv_content_title = new TextView(context);
					LinearLayout.LayoutParams lp_content_title = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp_content_title.setMargins(DensityUtil2.dipToPx(context, 15), DensityUtil2.dipToPx(context, 12), DensityUtil2.dipToPx(context, 15), 0);
					tv_content_title.setLayoutParams(lp_content_title);
					tv_content_title.setTextAppearance(context, R.style.TextView2);
					tv_content_title.setText(cs.title);
					if(lightStyle){
						tv_content_title.setTextColor(Color.rgb(0x47, 0x47, 0x47));
						tv_content_title.setLineSpacing( 0, 1.3f);
						TextPaint tp = tv_content_title.getPaint(); 
						tp.setFakeBoldText(true);
					}
					layout_root_content.addView(tv_content_title);
				}
				
				new CopyView(context);
				int size = cs.contentList.size();
				for (int k = 0; k < size; k++){
					TopicContentItemVO tcio = cs.contentList.get(k);
					// Item types are checked with separate ifs rather than else-ifs, so an item
					// whose type is none of text, image or link adds no view.
					if (tcio.type.equals("text")){
						JellyBeanSpanFixTextView tvTitle = new JellyBeanSpanFixTextView(context);
						LinearLayout.LayoutParams mLayoutPara = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			    		mLayoutPara.setMargins(DensityUtil2.dipToPx(context, 15), DensityUtil2.dipToPx(context, 5), DensityUtil2.dipToPx(context, 15), DensityUtil2.dipToPx(context, 5));
			    		tvTitle.setLayoutParams(mLayoutPara);
			    		tvTitle.setGravity(Gravity.BOTTOM);
			    		tvTitle.setTextSize(16);
			    		tvTitle.setText(EmoticonTextUtil.toEmoticonText(tcio.data, context, 16));
			    		tvTitle.setTextColor(0xff555555);
			    		tvTitle.setLineSpacing(5, 1.2f);
			    		// Unlike comment rows, header text blocks detect every kind of automatic
			    		// link and are then passed through LinkRouter's own linkification.
			    		tvTitle.setAutoLinkMask(Linkify.ALL);
			    		LinkRouter.linkifyTextView(tvTitle);
			    		layout_root_content.addView(tvTitle);
					}
					if (tcio.type.equals("image")){
						int count = layout_root_content.getChildCount();
						// Images merge as in comment rows: a run of image items becomes one wall,
						// and any text or link item in between starts a new wall.
						if(layout_root_content.getChildAt( count - 1 ) instanceof ImageWallView ){
							ImageWallView iwv = (ImageWallView)(layout_root_content.getChildAt( count - 1 ));
							iwv.addImage(tcio.thumbUrl, tcio.bigImgUrl);
						}else{
							ImageWallView iwv = new ImageWallView(context);
							LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							lp.setMargins(DensityUtil2.dipToPx(context, 15), DensityUtil2.dipToPx(context,5), 
									      DensityUtil2.dipToPx(context, 15), DensityUtil2.dipToPx(context,5));
							iwv.setLayoutParams(lp);
							final ImageWallView fiwv = iwv;
							final ViewGroup layout_content = layout_root_content;
							// Header walls use the 75dp thumbnails and 5dp spacing from the
							// constructor. A tap runs collectImageUrls over the whole header
							// content before selectIndex is read into the extras.
							iwv.setParams(imgWidth, imgHeight, imgSpacing, new OnClickListener(){
								public void onClick(View v) {
									int index = (Integer) v.getTag(R.id.tag_first);
									Intent i = new Intent();
									i.setClass(context, PhotoViewActivity.class);
									i.putExtra("imgUrlList", collectImageUrls(layout_content, fiwv, index));
									i.putExtra("selectIndex", selectIndex);
									context.startActivity(i);
								}
							});
							iwv.addImage(tcio.thumbUrl, tcio.bigImgUrl);
							layout_root_content.addView(iwv);
						}
					}
					if (tcio.type.equals("link")){
						TextView tvTitle = new TextView(context);
	    				LinearLayout.LayoutParams mLayoutPara = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			    		mLayoutPara.setMargins(DensityUtil2.dipToPx(context, 15), DensityUtil2.dipToPx(context, 5), DensityUtil2.dipToPx(context, 15), DensityUtil2.dipToPx(context, 5));
			    		tvTitle.setLayoutParams(mLayoutPara);
			    		tvTitle.setTag(-1);
			    		tvTitle.setTextSize(16);
			    		tvTitle.setTextColor(0xff3B86C4);
			    		if (tcio.linkTitle != null && tcio.linkTitle.length() > 0){
			    			tvTitle.setText(tcio.linkTitle);
			    		}else{
			    			tvTitle.setText(tcio.data);
			    		}
			    		tvTitle.setTag(tcio.data);
			    		tvTitle.setOnClickListener(new OnClickListener(){
							public void onClick(View v) {
								LinkRouter.openLink(context, v.getTag().toString());
							}
			    		});
			    		layout_root_content.addView(tvTitle);
					}
				}
			}
		}
	}


}
