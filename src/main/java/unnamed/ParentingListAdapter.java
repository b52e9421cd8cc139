/*
 * Adapter that turns a list of ParentingItemVO into rows of five layouts: photo, music, gift,
 * share and weight. createHolder inflates the layout for an item's viewType and builds the
 * matching holder subclass. bindView casts the holder and the item to that same type and hands
 * them to a per-type bind method. Each per-type method first calls ParentingViewHolder.bind for
 * the shared header (day title, timeline dot, title, like box) and then fills its own views. User
 * actions go back to the ActivityParentingList kept in activity, and an optional
 * OnItemActionListener is told after every bind.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.MusicController;
import com.prinodor.mmbang.parenting.ActivityParentingList;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;
import com.prinodor.mmbang.parenting.widget.MusicSeekBar;
import com.prinodor.mmbang.widget.LineTextView;

import java.util.List;

public class ParentingListAdapter extends AbstractHolderAdapter<ParentingItemVO, ParentingListAdapter.ParentingViewHolder> {
    /**
     * Optional callback; bindView calls it only when it is non-null.
     */
    private OnItemActionListener listener;
    /**
     * One loader, created in the constructor, shared by every holder's bind call and by the
     * per-type image loads below.
     */
    private ImageLoader bitmapTools;
    /**
     * The same object handed to the superclass, kept with its concrete type so click handlers can
     * call its music, like, favor and share methods.
     */
    private ActivityParentingList activity;

    public ParentingListAdapter(ActivityParentingList context,
                                List<ParentingItemVO> list) {
        super(context, list);
        activity = context;
        bitmapTools = new ImageLoader(context);

    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes straight from the item's viewType field, so each item must carry one
        // of the VIEW_TYPE constants that createHolder and bindView handle.
        return items.get(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects every value from getItemViewType to lie between 0 and this count minus
        // one, so the five VIEW_TYPE constants must fall in that range.
        return 5;
    }

    @Override
    protected ParentingViewHolder createHolder(ViewGroup parent, int viewtype) {
        ParentingViewHolder holder;
        // Inflating with a null root means the parent's layout parameters are not applied to the
        // item's root view. An unknown viewtype yields a null holder.
        switch (viewtype) {
            case ParentingItemVO.VIEW_TYPE_PHOTO:
                holder = new PhotoViewHolder(inflater.inflate(R.layout.item_parenting_photo, null));
                break;
            case ParentingItemVO.VIEW_TYPE_MUSIC:
                holder = new MusicViewHolder(inflater.inflate(R.layout.item_parenting_music, null));
                break;
            case ParentingItemVO.VIEW_TYPE_GIFT:
                holder = new GiftViewHolder(inflater.inflate(R.layout.item_parenting_gift, null));
                break;
            case ParentingItemVO.VIEW_TYPE_SHARE:
                holder = new ShareViewHolder(inflater.inflate(R.layout.item_parenting_share, null));
                break;
            case ParentingItemVO.VIEW_TYPE_WEIGHT:
                holder = new WeightViewHolder(inflater.inflate(R.layout.item_parenting_weight, null));
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    protected void bindView(ParentingViewHolder holder, int position) {
        // The type decides both casts below. They succeed only if the item object really is the
        // subclass that matches its viewType; otherwise a ClassCastException is thrown.
        int viewType = getItemViewType(position);
        ParentingItemVO itemVO = getItem(position);
        switch (viewType) {
            case ParentingItemVO.VIEW_TYPE_PHOTO:
                bindPhotoHolder((PhotoViewHolder) holder, (ParentingItemVO.PhotoItemVO) itemVO);
                break;
            case ParentingItemVO.VIEW_TYPE_MUSIC:
                bindMusicHolder((MusicViewHolder) holder, (ParentingItemVO.MusicItemVO) itemVO);
                break;
            case ParentingItemVO.VIEW_TYPE_GIFT:
                bindGiftHolder((GiftViewHolder) holder, (ParentingItemVO.GiftItemVO) itemVO);
                break;
            case ParentingItemVO.VIEW_TYPE_SHARE:
                bindShareHolder((ShareViewHolder) holder, (ParentingItemVO.ShareItemVO) itemVO);
                break;
            case ParentingItemVO.VIEW_TYPE_WEIGHT:
                bindWeightHolder((WeightViewHolder) holder, (ParentingItemVO.WeightItemVO) itemVO);
                break;
            default:
                break;
        }
        // Runs after the type-specific binding, for every position including unknown types, so the
        // listener sees fully bound views.
        if (listener != null) {
            listener.onItemAction(holder, itemVO, position);
        }
    }

    private void bindMusicHolder(MusicViewHolder musicHolder, final ParentingItemVO.MusicItemVO musicItemVO) {
        musicHolder.bind(activity, musicItemVO, bitmapTools);
        // The control view carries the item under its default tag and the holder under
        // tag_music_ctrl, so code that has only this view can get back both.
        musicHolder.ctrl.setTag(musicItemVO);
        musicHolder.ctrl.setTag(R.id.tag_music_ctrl, musicHolder);
        musicHolder.totalPosText.setText(MusicController.formatTime(musicItemVO.totalLength));
        musicHolder.curPosText.setText(MusicController.formatTime(musicItemVO.curPos));
        // The getProgress value is scaled by the bar's max and truncated by the int cast: 0.25
        // against a max of 1000 sets 250.
        musicHolder.progress.setProgress((int) (musicItemVO.getProgress() * musicHolder.progress.getMax()));
        musicHolder.playButton.setImageResource(musicItemVO.isPlaying ? R.drawable.ic_parenting_music_pause
                : R.drawable.ic_parenting_music_play);

        // size is captured here and used by the prev/next listeners, so their wrap-around uses the
        // playlist length as of this bind.
        final int size = musicItemVO.playList.size();
        if (size == 0) {
            // An empty playlist returns here, before the cover image, the play listener and the
            // prev/next buttons are set.
            return;
        }

        // curOrder is reset to 0 here when it is at or past the end of the playlist.
        if (musicItemVO.curOrder >= size) {
            musicItemVO.curOrder = 0;
        }
        ParentingItemVO.MusicItemVO.SongItem curSong = musicItemVO.playList.get(musicItemVO.curOrder);
        bitmapTools.display(musicHolder.image, curSong.background.getFitCover(activity), R.drawable.ic_default_large);

        musicHolder.playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item's isPlaying flag picks the action, the same flag that chose the button
                // icon above. playMusic gets false here and true from prev/next.
                if (musicItemVO.isPlaying) {
                    activity.pauseMusic(musicItemVO);
                } else {
                    activity.playMusic(musicItemVO, false);
                }
            }
        });

        // With a single song the arrows are made INVISIBLE, which keeps their space. titleText is
        // set only in the other branch.
        if (size == 1) {
            musicHolder.prevButton.setVisibility(View.INVISIBLE);
            musicHolder.nextButton.setVisibility(View.INVISIBLE);
        } else {
            musicHolder.prevButton.setVisibility(View.VISIBLE);
            musicHolder.nextButton.setVisibility(View.VISIBLE);
            if (musicItemVO.curOrder >= musicItemVO.playList.size()) {
                musicItemVO.curOrder = 0;
            }

            ParentingItemVO.MusicItemVO.SongItem songItemVO = musicItemVO.playList.get(musicItemVO.curOrder);
            musicHolder.titleText.setText(songItemVO.title);

            musicHolder.prevButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Decrements first, then adds size before the modulo so the index wraps
                    // instead of going negative: with size 3 and curOrder 0, it becomes -1, then
                    // (3 + -1) % 3 = 2. The item is changed in place before playMusic is called.
                    musicItemVO.curOrder = (size + --musicItemVO.curOrder) % size;
                    activity.playMusic(musicItemVO, true);
                }
            });

            musicHolder.nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Increments first, then wraps: with size 3 and curOrder 2, it becomes 3, and
                    // 3 % 3 = 0.
                    musicItemVO.curOrder = ++musicItemVO.curOrder % size;
                    activity.playMusic(musicItemVO, true);
                }
            });
        }
    }

    private void bindPhotoHolder(PhotoViewHolder photoHolder, final ParentingItemVO.PhotoItemVO itemVO) {
        photoHolder.bind(activity, itemVO, bitmapTools);
        bitmapTools.display(photoHolder.photoImage, itemVO.cover.getFitCover(context),
                R.drawable.ic_default_large);
        photoHolder.desc.setNeedResize(true);
        photoHolder.desc.setText(itemVO.desc + "\t\r\t\r");// 末尾追加制表符和回车
        // The text is set before this check, and an empty or null desc hides the view with GONE so
        // it takes no space.
        if (TextUtils.isEmpty(itemVO.desc)) {
            photoHolder.desc.setVisibility(View.GONE);
        } else {
            photoHolder.desc.setVisibility(View.VISIBLE);
        }

        // Only delete items show the cancel layout. INVISIBLE rather than GONE keeps the layout's
        // space when it is hidden.
        photoHolder.cancelFavorLayout.setVisibility(itemVO.isDelItem() ? View.VISIBLE
                : View.INVISIBLE);
        photoHolder.cancelFavorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onFavorClick(itemVO);
            }
        });
    }

    private void bindShareHolder(ShareViewHolder shareHolder, final ParentingItemVO.ShareItemVO shareItemVO) {
        shareHolder.bind(activity, shareItemVO, bitmapTools);
        shareHolder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared text is the title and description joined by a newline; the URL is
                // passed separately.
                String share_title = shareItemVO.title + "\n" + shareItemVO.desc;
                String share_url = shareItemVO.shareUrl;
                activity.shareContent(share_title, share_url);

            }
        });
        shareHolder.desc.setText(shareItemVO.desc);
        // dayRgb colours both the button text and the border background.
        shareHolder.shareButton.setTextColor(shareItemVO.dayRgb);
        shareHolder.border.setBackgroundColor(shareItemVO.dayRgb);
    }

    private void bindWeightHolder(WeightViewHolder weightHolder, final ParentingItemVO.WeightItemVO itemVO) {
        weightHolder.bind(activity, itemVO, bitmapTools);
        bitmapTools.display(weightHolder.weightImage, itemVO.cover.getFitCover(context),
                R.drawable.ic_default_large);
    }

    private void bindGiftHolder(GiftViewHolder giftHolder, final ParentingItemVO.GiftItemVO itemVO) {
        giftHolder.bind(activity, itemVO, bitmapTools);
        bitmapTools.display(giftHolder.giftImage, itemVO.cover.getFitCover(context),
                R.drawable.ic_default_large);
        giftHolder.giftCount.setText(itemVO.announce);
    }

    public static class ParentingViewHolder extends AbstractHolderAdapter.BaseViewHolder {

        public FrameLayout timeDot; // 时间点
        public ImageView kongxinDot;// 时间点空心
        public ImageView shixinDot;// 时间点实心
        public TextView dayTitle;
        public TextView titleName;// 标题
        public CheckBox likeCheck; // 赞

        public ParentingViewHolder(View parentView) {
            super(parentView);
            timeDot = (FrameLayout) parentView.findViewById(R.id.fl_time_dot);
            kongxinDot = (ImageView) parentView.findViewById(R.id.iv_time_dot_kongxin);
            shixinDot = (ImageView) parentView.findViewById(R.id.iv_time_dot_shixin);
            dayTitle = (TextView) parentView.findViewById(R.id.item_parenting_day_title);
            titleName = (TextView) parentView.findViewById(R.id.item_parenting_title_name);
            likeCheck = (CheckBox) parentView.findViewById(R.id.item_parenting_zan);
        }

        /**
         * Fills the views common to every row type. Each per-type bind method in the adapter calls
         * it first.
         */
        public void bind(final ActivityParentingList activity, final ParentingItemVO itemVO, ImageLoader bitmapTools) {
            // The text is set even when empty; the check below then hides the view with GONE.
            dayTitle.setText(itemVO.day_title);
            if (TextUtils.isEmpty(itemVO.day_title)) {
                dayTitle.setVisibility(View.GONE);
            } else {
                dayTitle.setVisibility(View.VISIBLE);
            }
            // dot 0 hides the whole dot frame. Values 1 and 2 show it with exactly one of the two
            // inner images visible. Any other value changes nothing and leaves the visibility as
            // it was last set on this view.
            switch (itemVO.dot) {
                case 0:
                    timeDot.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    timeDot.setVisibility(View.VISIBLE);
                    kongxinDot.setVisibility(View.VISIBLE);
                    shixinDot.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    timeDot.setVisibility(View.VISIBLE);
                    kongxinDot.setVisibility(View.INVISIBLE);
                    shixinDot.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
            // The like count is prefixed with a space and followed by fixed text: for likes 12 the
            // label is a space, then 12, then that text.
            likeCheck.setText(" " + itemVO.likes + "位妈妈赞过");
            likeCheck.setChecked(itemVO.isLiked);
            // Delete items still show their like state, but the box cannot be toggled.
            likeCheck.setEnabled(!itemVO.isDelItem());

            likeCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes this holder along with the item.
                    activity.onLikeClick(ParentingViewHolder.this, itemVO);
                }
            });
            titleName.setText(itemVO.title);
        }
    }

    /**
     * Adds the player controls. bindMusicHolder fills them and tags ctrl with this holder.
     */
    public static class MusicViewHolder extends ParentingViewHolder {
        public View ctrl;
        public ImageView image; // 音乐图片，非照片
        public ImageView playButton;
        public ImageView prevButton;
        public ImageView nextButton;
        public MusicSeekBar progress;
        public TextView curPosText;
        public TextView totalPosText;
        public TextView titleText;

        public MusicViewHolder(View parentView) {
            super(parentView);
            ctrl = parentView.findViewById(R.id.item_parenting_music_ctrl);
            image = (ImageView) parentView.findViewById(R.id.item_parenting_music_img);
            playButton = (ImageView) parentView.findViewById(R.id.item_parenting_music_play);
            prevButton = (ImageView) parentView.findViewById(R.id.item_parenting_music_pre);
            nextButton = (ImageView) parentView.findViewById(R.id.item_parenting_music_next);
            progress = (MusicSeekBar) parentView.findViewById(R.id.item_parenting_music_progress);
            curPosText = (TextView) parentView.findViewById(R.id.item_parenting_music_cur_pos);
            totalPosText = (TextView) parentView.findViewById(R.id.item_parenting_music_total_pos);
            titleText = (TextView) parentView.findViewById(R.id.item_parenting_music_title);
        }
    }

    static class PhotoViewHolder extends ParentingViewHolder {
        public ImageView photoImage;
        public LineTextView desc;
        public View cancelFavorLayout;
        public Button cancelFavorButton;

        public PhotoViewHolder(View parentView) {
            super(parentView);
            photoImage = (ImageView) parentView.findViewById(R.id.item_parenting_photo_img);
            desc = (LineTextView) parentView.findViewById(R.id.item_parenting_desc);
            cancelFavorLayout = parentView.findViewById(R.id.item_parenting_cancel_favor_layout);
            cancelFavorButton = (Button) parentView.findViewById(R.id.item_parenting_cancel_favor_btn);
        }
    }

    static class ShareViewHolder extends ParentingViewHolder {
        public View border;
        public Button shareButton;
        public TextView desc;

        public ShareViewHolder(View parentView) {
            super(parentView);
            border = parentView.findViewById(R.id.item_parenting_border);
            shareButton = (Button) parentView.findViewById(R.id.item_parenting_share_btn);
            // Uses the same id, item_parenting_desc, as PhotoViewHolder's desc, but reads it here
            // as a plain TextView.
            desc = (TextView) parentView.findViewById(R.id.item_parenting_desc);
            DisplayUtils.applyDensity(shareButton);

        }
    }

    static class GiftViewHolder extends ParentingViewHolder {
        public ImageView giftImage; // 礼物图片
        public TextView giftCount; // 礼物数量

        public GiftViewHolder(View parentView) {
            super(parentView);
            giftImage = (ImageView) parentView.findViewById(R.id.item_parenting_gift_img);
            giftCount = (TextView) parentView.findViewById(R.id.item_parenting_gift_count);
        }
    }

    static class WeightViewHolder extends ParentingViewHolder {
        public final ImageView weightImage;

        public WeightViewHolder(View itemView) {
            super(itemView);
            weightImage = (ImageView) itemView.findViewById(R.id.item_parenting_weight_img);
        }
    }

    /**
     * Called by bindView after each row is bound, with the holder, the item and the adapter
     * position.
     */
    public interface OnItemActionListener {
        void onItemAction(ParentingViewHolder holder, ParentingItemVO itemVO, int position);
    }
}
