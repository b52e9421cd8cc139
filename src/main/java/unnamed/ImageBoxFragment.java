/*
 * Puts a black full-screen fragment over android.R.id.content with a ViewPager of the box's
 * pictures and an "n/total" counter at the bottom. show() hands the fragment its box and finder as
 * plain fields, so a fragment recreated after a restore has neither and removes itself at once.
 * Paging writes the current page back into box.index, and handleBackPressed later uses that index
 * to ask the finder for the matching tile. It then scales and fades the whole box onto that tile
 * before removing the fragment.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinodor.mmbang.o2o.vo.BaseItemPicWall;
import com.prinodor.mmbang.o2o.vo.ImageBox;

import java.util.List;

/**
 * A full-screen box over the screen that pages through a list of pictures, from the one tapped.
 * A tap or Back closes it, shrinking it towards the picture's tile on the screen below when the
 * finder still has that tile.
 */
public class ImageBoxFragment extends Fragment {

    /**
     * Tag used when show() adds the fragment, so callers can look it up in the fragment manager to
     * route Back to it.
     */
    public static final String TAG = "tag_imgbox_fragment";

    /**
     * The tile on the screen below that shows the picture at index, or null.
     */
    public interface ViewFinder {
        View findView(int index);
    }

    private ImageBox box;
    private ViewFinder viewFinder;
    private ViewPager pager;
    private TextView indexText;
    /**
     * Set by the first close so that later taps or Back presses during the animation don't start a
     * second animation or removal.
     */
    private boolean closing;

    /**
     * Opens the box over activity, on box.imgs from box.index.
     */
    public static ImageBoxFragment show(FragmentActivity activity, ImageBox box, ViewFinder viewFinder) {
        ImageBoxFragment fragment = new ImageBoxFragment();
        fragment.box = box;
        fragment.viewFinder = viewFinder;
        // commitAllowingStateLoss lets the box open even after the activity has saved its state,
        // at the cost of not being restored.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, TAG)
                .commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        // Being clickable, the root takes every touch, so nothing on the screen beneath reacts
        // while the box is open.
        root.setClickable(true);
        pager = new ViewPager(getActivity());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indexText = new TextView(getActivity());
        indexText.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = DensityUtil2.dip2px(getActivity(), 20);
        root.addView(indexText, lp);
        if (box == null || box.imgs == null) {
            // restored without its pictures: nothing to show
            root.post(new Runnable() {
                @Override
                public void run() {
                    remove();
                }
            });
            return root;
        }
        final List<? extends BaseItemPicWall> images = box.imgs;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBackPressed();
                    }
                });
                BaseItemPicWall item = images.get(position);
                // Loads pic, or thumb when pic is null, and shows thumb as a quick preview while
                // the full picture arrives.
                Glide.with(ImageBoxFragment.this).load(item.pic != null ? item.pic : item.thumb)
                        .thumbnail(Glide.with(ImageBoxFragment.this).load(item.thumb))
                        .into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeping box.index on the visible page makes the counter and the close animation
                // follow the user's swipes.
                box.index = position;
                showIndex();
            }
        });
        // An index outside the list leaves the pager on its first page.
        if (box.index >= 0 && box.index < images.size()) {
            pager.setCurrentItem(box.index, false);
        }
        showIndex();
        return root;
    }

    private void showIndex() {
        // For example, box.index 2 with five pictures shows "3/5".
        indexText.setText((box.index + 1) + "/" + box.imgs.size());
    }

    /**
     * Closes the box; true when it was open (so Back is used up).
     */
    public boolean handleBackPressed() {
        // A fragment not yet added or already removed leaves Back to the caller.
        if (!isAdded()) {
            return false;
        }
        if (closing) {
            return true;
        }
        closing = true;
        final View root = getView();
        View tile = viewFinder != null && box != null ? viewFinder.findView(box.index) : null;
        Rect bounds = new Rect();
        // The fragment closes without animation when there is no tile, the tile is off screen, or
        // the root isn't laid out yet; a zero width would otherwise make the scale divide by zero.
        if (root == null || tile == null || !tile.getGlobalVisibleRect(bounds) || root.getWidth() == 0) {
            remove();
            return true;
        }
        int[] location = new int[2];
        root.getLocationOnScreen(location);
        // With the pivot at the top-left corner, the scale and translation move the root's corner
        // onto the tile's corner. For example, a 1080x1920 root at (0,0) and a 270x480 tile at
        // (100,200) give scale 0.25 and a move of (100,200).
        root.setPivotX(0);
        root.setPivotY(0);
        root.animate()
                .scaleX(bounds.width() / (float) root.getWidth())
                .scaleY(bounds.height() / (float) root.getHeight())
                .translationX(bounds.left - location[0])
                .translationY(bounds.top - location[1])
                .alpha(0)
                .setDuration(250)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                    }
                });
        return true;
    }

    private void remove() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
