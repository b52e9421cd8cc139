/*
 * Scrolling rich-text editor that keeps a vertical column of text boxes and image blocks, in
 * document order, inside one LinearLayout. Inserting an image splits the last-focused text box at
 * its cursor and puts the image block between the two halves. mImageItems is the data model, and
 * each image block is tied to its item only by matching absolute path. notifyEditDataSetChanged
 * brings the views back in line with that list: it drops image blocks whose item is gone, merges
 * text boxes that end up next to each other, and refreshes upload overlays. Layout transitions
 * animate removals but are switched off around structural edits, and the end-of-transition
 * callback merges the text boxes left around a deleted image.
 */
package com.prinodor.mmbang.widget.editor;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.utils.BitmapUtil;
import com.prinodor.mmbang.vo.DraftContent;
import com.prinodor.mmbang.vo.UploadImageItem;
import com.prinodor.mmbang.widget.NewRatioImageView;

import java.io.File;
import java.util.ArrayList;

import unnamed.FileTypeUtils;
import unnamed.UploadActionListener;
import unnamed.ImageLoadConfig;
import unnamed.ImageLoader2;
import unnamed.DensityUtil2;
import unnamed.LogUtil;
import unnamed.EmoticonTextUtil;
import com.bumptech.glide.Glide;

public class RichTextEditor extends ScrollView {

    /**
     * Hint text for the editor while it holds a single text box. addTextListener and
     * notifyEditDataSetChanged reapply it or clear it.
     */
    private final String mHintStr = "说点什么呗，不少于5个字";

    private LayoutInflater inflater;
    /**
     * Holds every block in order, and is the single child of this ScrollView. Its children are
     * either EditText (text paragraphs) or RelativeLayout (image blocks containing a DataImageView
     * with id edit_imageView). Most methods here tell the two kinds apart with instanceof.
     */
    private LinearLayout allLayout;
    /**
     * Shared transition. It is detached with setLayoutTransition(null) and reattached around adds,
     * removes and merges that should not animate.
     */
    private LayoutTransition mTransition;

    private View.OnKeyListener keyListener;
    private View.OnClickListener btnListener;
    private View.OnFocusChangeListener focusListener;

    /**
     * Index the removed image block had in allLayout. The transition end callback reads it to
     * merge the two text boxes that became adjacent. It is only updated in onImageCloseClick.
     */
    private int disappearingImageIndex = 0;
    /**
     * Insertion point for new images. The focus listener updates it, as do merges and restores.
     * The constructor starts it at the first box, so it is non-null from then on.
     */
    private EditText lastFocusEdit;
    /**
     * Image data matched to image blocks by path. setImageList replaces it with the caller's own
     * list object, not a copy.
     */
    private ArrayList<UploadImageItem> mImageItems = new ArrayList<>();

    private ITextInterceptor mTextInterceptor;
    private UploadActionListener mUploadActionListener;
    private View.OnFocusChangeListener mOnFocusChangeListener;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the column, installs the transition, creates the shared listeners and adds one
     * initial text box. The listeners must exist before createEditText runs, because each new box
     * is wired to them.
     */
    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflater = LayoutInflater.from(context);

        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        allLayout.setBackgroundColor(Color.WHITE);
        setupLayoutTransitions();
        // FrameLayout params because ScrollView lays its child out as a FrameLayout. With
        // wrap_content height the column can grow past the viewport and scroll.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(allLayout, layoutParams);

        keyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // Reacts only to the DEL key-down. Returning false lets the EditText still process
                // the key itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    EditText edit = (EditText) v;
                    onBackspacePress(edit);
                }
                return false;
            }
        };

        btnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves all three clickable parts of an image block, and the view id
                // picks the action. In each branch the block is the clicked view's parent
                // RelativeLayout.
                int id = v.getId();
                if (id == R.id.edit_imageView) {
                    RelativeLayout parentView = (RelativeLayout) v.getParent();
                    DataImageView item = (DataImageView) parentView.findViewById(R.id.edit_imageView);

                    // Looks the item up by the image's path, then finds its index in mImageItems
                    // by identity. If the item is not found, the position falls back to 0.
                    UploadImageItem imageItem = getImageItemByPath(item.getAbsolutePath());
                    int position = getImageItemPosition(imageItem);
                    mUploadActionListener.onItemPreview(imageItem, position);

                } else if (id == R.id.image_close) {
                    RelativeLayout parentView = (RelativeLayout) v.getParent();
                    // Removes the block, then reconciles. This drops any other block whose path is
                    // no longer in mImageItems and merges adjacent text boxes.
                    onImageCloseClick(parentView);
                    notifyEditDataSetChanged();

                } else if (id == R.id.img_refresh) {
                    if(mUploadActionListener != null){
                        RelativeLayout parentView = (RelativeLayout) v.getParent();
                        DataImageView item = (DataImageView) parentView.findViewById(R.id.edit_imageView);
                        UploadImageItem imageItem = getImageItemByPath(item.getAbsolutePath());
                        // 上传失败时重新上传
                        if (imageItem != null && imageItem.upload_state == UploadImageItem.STATE_FAIL) {
                            mUploadActionListener.onItemClick(imageItem, 0);
                        }
                    }
                }
            }
        };

        focusListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only a gain of focus is recorded, so lastFocusEdit keeps pointing at the last
                // box the user was in even after it loses focus. The external listener is told
                // about both gains and losses.
                if (hasFocus) {
                    lastFocusEdit = (EditText) v;
                }

                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        };

        // The initial box gets match_parent height so it fills the column while it is the only
        // block.
        LinearLayout.LayoutParams firstEditParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        EditText firstEdit = createEditText(mHintStr);
        addTextListener(firstEdit, mHintStr);
        allLayout.addView(firstEdit, firstEditParam);
        lastFocusEdit = firstEdit;
    }

    /**
     * Toggles the hint only while the column has exactly one child. With text the hint is cleared,
     * and when emptied it is restored. With more children this watcher leaves the hint alone.
     */
    private void addTextListener(final EditText editText, final String hint) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (allLayout.getChildCount() == 1){
                    if (s.length() == 0){
                        editText.setHint(hint);
                    } else {
                        editText.setHint("");
                    }
                }
            }
        });
    }

    public EditText getLastFocusEdit() {
        return lastFocusEdit;
    }

    /**
     * 当前是否有视图在编辑状态
     */
    public boolean hasfocus() {
        // True only when the last-focused box currently holds focus, not merely when it was
        // focused before.
        EditText editText = getLastFocusEdit();
        return editText != null && editText.isFocused();
    }

    public void setUploadActionListener(UploadActionListener listener) {
        mUploadActionListener = listener;
    }

    /**
     * 处理软键盘backSpace回退事件
     *
     * @param editTxt 光标所在的文本输入框
     */
    private void onBackspacePress(EditText editTxt) {
        // Acts only when the cursor is at position 0, where the key has nothing in this box to
        // delete and instead joins this box with the block above it.
        int startSelection = editTxt.getSelectionStart();
        // 只有在光标已经顶到文本输入框的最前方，在判定是否删除之前的图片，或两个view合并
        if (startSelection == 0) {
            int editIndex = allLayout.indexOfChild(editTxt);
            // For the first child editIndex - 1 is -1, and getChildAt returns null, so nothing
            // happens at the top of the column.
            View preView = allLayout.getChildAt(editIndex - 1); // 如果editIndex-1<0,
            // 则返回null
            if (null != preView) {
                if (preView instanceof RelativeLayout) {
                    // 光标EditText的上一个view对应的是图片
                    onImageCloseClick(preView);
                } else if (preView instanceof EditText) {
                    // 光标EditText的上一个view对应的还是文本框EditText
                    String currentText = editTxt.getText().toString();
                    EditText preEdit = (EditText) preView;
                    String preText = preEdit.getText().toString();
                    // 合并文本view时，不需要transition动画
                    allLayout.setLayoutTransition(null);
                    allLayout.removeView(editTxt);
                    // 还原transition动画
                    allLayout.setLayoutTransition(mTransition);
                    // Texts are joined with no separator and the cursor goes to the seam. For
                    // example, "ab" above and "cd" here give "abcd" with the cursor at 2. The
                    // emptied box is removed before the text is set, with animation off.
                    setText(preEdit, preText + currentText);
                    preEdit.requestFocus();
                    preEdit.setSelection(preText.length(), preText.length());
                    lastFocusEdit = preEdit;
                }
            }
        }
    }

    /**
     * 处理图片叉掉的点击事件
     *
     * @param view 整个image对应的relativeLayout view
     */
    private void onImageCloseClick(View view) {
        // Ignored while a transition is still running, so a second delete cannot overwrite
        // disappearingImageIndex before the first merge runs. The removal itself animates, and its
        // CHANGE_DISAPPEARING end triggers mergeEditText. Example: [text0, image1, text2] minus
        // image1 leaves [text0, text2], and merge(1) joins them.
        if (!mTransition.isRunning()) {
            disappearingImageIndex = allLayout.indexOfChild(view);
            allLayout.removeView(view);
            // The listener is told after the view is removed, and only when the block's path
            // matches an item. The position argument is always 0.
            if (mUploadActionListener != null) {
                DataImageView imageView = (DataImageView) view.findViewById(R.id.edit_imageView);
                UploadImageItem item = getImageItemByPath(imageView.getAbsolutePath());
                if (item != null) {
                    mUploadActionListener.onItemDelete(item, 0);
                }
            }
        }
    }

    /**
     * 生成文本输入框
     */
    private EditText createEditText(String hintText) {
        // Inflated without a parent, so the layout params come from whichever addView call places
        // it.
        EditText editText = (EditText) inflater.inflate(R.layout.editor_item1, null);
        editText.setOnKeyListener(keyListener);
        editText.setHint(hintText);
        // 请注意此处，为新插入的EditText设置setOnFocusChangeListener
        editText.setOnFocusChangeListener(focusListener);
        return editText;
    }

    /**
     * 生成图片View
     */
    private RelativeLayout createImageLayout() {
        // Each image block is inflated from editor_imageview. Its close button, retry button and
        // image all share btnListener, which dispatches on view id.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.editor_imageview, null);
        View closeView = layout.findViewById(R.id.image_close);
        closeView.setOnClickListener(btnListener);
        View img_refresh = layout.findViewById(R.id.img_refresh);
        img_refresh.setOnClickListener(btnListener);
        View edit_imageView = layout.findViewById(R.id.edit_imageView);
        edit_imageView.setOnClickListener(btnListener);
        return layout;
    }

    private void showRotateAnimation(ImageView view) {
        // One full turn around the view's centre every 800 ms, repeated without end at constant
        // speed. It is used as the spinner while an upload is in progress.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(800);
        view.startAnimation(rotateAnimation);
    }

    /**
     * 根据绝对路径添加view
     */
    public void setImageList(ArrayList<UploadImageItem> items) {
        // Each path is inserted at the current cursor through insertImage, which skips paths
        // already shown. Afterwards, reconciling removes blocks whose paths are no longer in the
        // new list.
        mImageItems = items;
        for (UploadImageItem item : mImageItems) {
            insertImage(item.path);
        }
        notifyEditDataSetChanged();
    }

    /**
     * 检查图片是否已经存在
     *
     * @param imagePath
     */
    private boolean isAlreadyExist(final String imagePath) {
        // Scans image blocks for an exact path match. A null path never matches.
        int count = allLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = allLayout.getChildAt(i);
            if (view instanceof RelativeLayout) {
                DataImageView item = (DataImageView) view.findViewById(R.id.edit_imageView);
                if (imagePath != null && imagePath.equals(item.getAbsolutePath())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 按照当前图片数据的变化，更新控件状态
     */
    public void notifyEditDataSetChanged() {
        // count is taken before any removal or merge. Later loops reuse it, and getChildAt returns
        // null past the new end, so those indices fail the instanceof checks and are skipped.
        int count = allLayout.getChildCount();
        ArrayList<View> arrayList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View view = allLayout.getChildAt(i);
            if (view instanceof RelativeLayout) {
                DataImageView item = (DataImageView) view.findViewById(R.id.edit_imageView);
                String path = item.getAbsolutePath();
                if (!has(path)) {
                    LogUtil.logDebug("","will delete path=" + path);
                    arrayList.add(view);
                }
            }
        }

        // Stale blocks are collected first and removed afterwards, so removing them does not shift
        // indices during the scan. The transition is off, so no disappearing callback triggers an
        // extra merge.
        allLayout.setLayoutTransition(null);
        for (View view : arrayList) {
            allLayout.removeView(view);
        }
        allLayout.setLayoutTransition(mTransition);

        // 合并相邻的文本,这里需要从后面，往前面开始遍历
        for (int i = count; i > 0; i--) {
            mergeEditText(i);
        }

        // Every remaining image block gets its overlay refreshed from its item's current upload
        // state.
        for (int i = 0; i < count; i++) {
            View view = allLayout.getChildAt(i);
            if (view instanceof RelativeLayout) {
                DataImageView item = (DataImageView) view.findViewById(R.id.edit_imageView);
                UploadImageItem imageItem = getImageItemByPath(item.getAbsolutePath());
                updateViewsUploadStatus(view, imageItem);
            }
        }

        // Uses the pre-removal child count. A lone text box gets the hint and at least 20 lines.
        // Otherwise the first box shrinks to one line and every box loses its hint.
        if (count == 1) {
            View view = allLayout.getChildAt(0);
            if (view instanceof EditText) {
                EditText firstView = (EditText) view;
                firstView.setHint(mHintStr);
                firstView.setMinLines(20);
            }
        } else {
            View first = allLayout.getChildAt(0);
            if (first instanceof EditText){
                ((EditText) first).setMinLines(1);
            }
            for (int i = 0; i < count; i++) {
                View view = allLayout.getChildAt(i);
                if (view instanceof EditText) {
                    ((EditText) view).setHint("");
                }
            }
        }
    }

    /**
     * Compares by identity, not equals. A null or unlisted item yields 0, the same value as the
     * first item.
     */
    private int getImageItemPosition(UploadImageItem imageItem) {
        if (imageItem != null) {
            int num = mImageItems.size();
            for (int index = 0; index < num; index++) {
                UploadImageItem item = mImageItems.get(index);
                if (item == imageItem) {
                    return index;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Returns the first item whose path equals path exactly, or null when path is null or has no
     * match.
     */
    private UploadImageItem getImageItemByPath(String path) {
        if (path != null) {
            for (UploadImageItem item : mImageItems) {
                if (path.equals(item.path)) {
                    return item;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 更新上传状态
     *
     * @param view
     * @param imageItem
     */
    private void updateViewsUploadStatus(View view, UploadImageItem imageItem) {
        // Needs a non-null imageItem, since its state is read right away. Failed shows the dim
        // background and the retry button. Uploading shows the background and a spinning loader.
        // Any other state hides all three.
        View view_bg = view.findViewById(R.id.view_bg);
        ImageView loading = (ImageView) view.findViewById(R.id.img_loading);
        DataImageView view1 = (DataImageView) view.findViewById(R.id.edit_imageView);
        View img_refresh = view.findViewById(R.id.img_refresh);
        if (imageItem.upload_state == UploadImageItem.STATE_FAIL) {
            // 上传失败
            view_bg.setVisibility(View.VISIBLE);
            loading.clearAnimation();
            loading.setVisibility(View.GONE);
            img_refresh.setVisibility(View.VISIBLE);
        } else if (imageItem.upload_state == UploadImageItem.STATE_UPLOADING) {
            // 上传中
            view_bg.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            // Any earlier rotation is cleared before a new one starts, so repeated refreshes do
            // not stack animations.
            loading.clearAnimation();
            showRotateAnimation(loading);
            img_refresh.setVisibility(View.GONE);
        } else {
            view_bg.setVisibility(View.GONE);
            loading.clearAnimation();
            loading.setVisibility(View.GONE);
            img_refresh.setVisibility(View.GONE);
        }
    }

    /**
     * Same matching as getImageItemByPath, but it only reports whether a match exists.
     */
    private boolean has(String path) {
        if (path != null) {
            for (UploadImageItem item : mImageItems) {
                if (path.equals(item.path)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 根据绝对路径添加view
     */
    private void insertImage(String imagePath) {
        // Duplicate paths are not inserted again. When the column has only its first box, that
        // box's hint is cleared before splitting.
        if (!isAlreadyExist(imagePath)) {
            if (allLayout.getChildCount() == 1) {
                lastFocusEdit.setHint("");
            }
            //如果第一段就无内容，加一个编辑框
            String lastEditStr = lastFocusEdit.getText().toString();
            int cursorIndex = lastFocusEdit.getSelectionStart();
            // Splits the focused box's text at the cursor. Example: "hello world" with the cursor
            // at 5 gives "hello" before and " world" after.
            String textBeforeCursor = lastEditStr.substring(0, cursorIndex);
            int lastEditIndex = allLayout.indexOfChild(lastFocusEdit);
            int positionOfImage;
            // With nothing before the cursor, the image goes above the focused box instead of
            // splitting it.
            if (lastEditStr.length() == 0 || textBeforeCursor.length() == 0) {
                if (lastEditIndex == 0) {
                    // At the top of the column an empty box is inserted at 0. The focused box
                    // moves to 1, and the image is placed at 1, between them. This gives [empty,
                    // image, focused].
                    addEditTextAtIndex(0, "");
                    positionOfImage = lastEditIndex + 1;
                    addImageViewAtIndex(positionOfImage, imagePath);
                } else {
                    //上一个view的判定，如果上一个view是image，需要补充部分文本信息
                    View preview = allLayout.getChildAt(lastEditIndex - 1);
                    if (preview instanceof RelativeLayout) {
                        // Directly below another image, an empty box is put between the two
                        // images, so a text box always has a slot there.
                        addEditTextAtIndex(lastEditIndex, "");
                        positionOfImage = lastEditIndex + 1;
                        addImageViewAtIndex(positionOfImage, imagePath);
                    } else {
                        // Above a text box, the image takes the focused box's index, which pushes
                        // the focused box one place down.
                        positionOfImage = lastEditIndex;
                        addImageViewAtIndex(positionOfImage, imagePath);
                    }
                }
                // If the block after the image is not a text box, an empty box is appended at the
                // end of the column.
                if (positionOfImage + 1 < allLayout.getChildCount()) {
                    View nextView = allLayout.getChildAt(positionOfImage + 1);
                    if (nextView == null || (nextView != null && !(nextView instanceof EditText))) {
                        addEditTextAtIndex(-1, "");
                    }
                }
            } else {
                // 如果有内容，则截断为两个编辑框
                setText(lastFocusEdit, textBeforeCursor);
                String textAfterCursor = lastEditStr.substring(cursorIndex);
                positionOfImage = lastEditIndex + 1;
                addImageViewAtIndex(positionOfImage, imagePath);
                if (positionOfImage + 1 < allLayout.getChildCount()) {
                    View nextView = allLayout.getChildAt(positionOfImage + 1);
                    if (nextView == null || (nextView != null && !(nextView instanceof EditText))) {
                        addEditTextAtIndex(positionOfImage + 1, textAfterCursor);
                    }
                } else {
                    // When the image is now the last child, the text after the cursor gets a new
                    // box at the end. Example: "hello world" at 5 becomes ["hello", image, "
                    // world"].
                    addEditTextAtIndex(-1, textAfterCursor);
                }
            }
            // Focus moves to the text box below the new image, with the cursor at its start, so a
            // following insert lands after this image.
            View nextOfImageView = allLayout.getChildAt(positionOfImage + 1);
            if (nextOfImageView != null && nextOfImageView instanceof EditText) {
                EditText nextEditOfImageView = (EditText) nextOfImageView;
                lastFocusEdit = nextEditOfImageView;
                lastFocusEdit.requestFocus();
                lastFocusEdit.setSelection(0);
            }
        }
    }

    /**
     * 增加文本段落
     */
    private EditText addEditTextAtIndex(int index, String editStr) {
        // The text is set before the view is added and before the hint watcher is attached, so the
        // initial text does not trigger the hint logic. One leading newline is dropped.
        EditText editText = createEditText("");
        setText(editText, removeFirstN(editStr));
        // Adding text boxes does not animate. An index of -1 appends to the end.
        allLayout.setLayoutTransition(null);
        if (index == -1) {
            allLayout.addView(editText);
        } else {
            allLayout.addView(editText, index);
        }
        allLayout.setLayoutTransition(mTransition);
        addTextListener(editText, mHintStr);
        return editText;
    }

    /**
     * 增加图片段落
     */
    private void addImageViewAtIndex(int index, String imagePath) {
        // Unlike text boxes, image blocks are added with the transition still attached, so the
        // insertion animates.
        RelativeLayout imageLayout = createImageLayout();
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.edit_imageView);
        if (imageView instanceof NewRatioImageView) {
            DataImageView ratioImageView = (DataImageView) imageView;
            ratioImageView.setAbsolutePath(imagePath);
        }
        showImage(imageView, imagePath);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (index == -1) {
            allLayout.addView(imageLayout, layoutParams);
        } else {
            allLayout.addView(imageLayout, index, layoutParams);
        }
    }

    /**
     * 根据图片绝对路径，找到对应的压缩路径
     *
     * @param imageView
     * @param imagePath
     */
    private void showImage(ImageView imageView, String imagePath) {
        // Only paths found in mImageItems are displayed. For any other path the image view is left
        // without content, so callers add the item to the list first.
        UploadImageItem imageItem = getImageItemByPath(imagePath);
        if (imageItem != null) {
            showImageFromItem(imageView, imageItem);
        }
    }

    // 优先显示压缩后的图片，不存在时显示原图
    private void showImageFromItem(ImageView imageView, UploadImageItem imageItem) {
        String compress_path = imageItem.compressed_path;
        final String show_path;
        // The compressed file is used only when its path is set and the file exists on disk.
        // Otherwise the original path is shown.
        if (!TextUtils.isEmpty(compress_path) && (new File(compress_path)).exists()) {
            show_path = compress_path;
            LogUtil.logDebug("", "showImage, compress_path");
        } else {
            show_path = imageItem.path;
            LogUtil.logDebug("", "showImage, src path");
        }

        //判别加载图片之前的长图问题
        int[] size = BitmapUtil.getImageSize(show_path);
        if (size != null) {
            boolean isLongPicOverMax = FileTypeUtils.isLongPicOverMax(true, size[1], size[0]);
            if (isLongPicOverMax) {
                // In the long-picture branch, size[1] under 150 fixes the width at 150 dp.
                // Otherwise the view spans the full width, and the height wraps in both cases.
                if (size[1] < 150) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil2.dip2px(150), ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(layoutParams);
                }
                float ratio;
                if (size[1] != 0) {
                    // The ratio is size[0] divided by size[1]. A zero size[1] gives -1 to avoid
                    // dividing by zero.
                    ratio = (float) ((size[0] * 1.0) / size[1]);
                } else {
                    ratio = -1f;
                }
                // Ratios above 1 are capped at getMaxLongPicHeight() divided by the screen width.
                // Anything below 0.3, including -1, becomes 0.3. Example: 100 over 500 gives 0.2,
                // which is raised to 0.3.
                if (ratio > 1.0f) {
                    float maxRatio = (float) ((FileTypeUtils.getMaxLongPicHeight() * 1.0) / DensityUtil2.getScreenWidth(getContext()));
                    ratio = (ratio >= maxRatio ? maxRatio : ratio);
                } else if (ratio < 1.0f && ratio < 0.3) {
                    ratio = 0.3f;
                }
                if (imageView instanceof NewRatioImageView) {
                    NewRatioImageView ratioImageView = (NewRatioImageView) imageView;
                    ratioImageView.setRatio(ratio);
                }
                LogUtil.logDebug("","showImage, isLongPicOverMax");
                // Long pictures load through the centre-crop path and return early, so they skip
                // the normal sizing below.
                loadImg(imageView, show_path, true);
                return;
            }
            // Normal sizing buckets by size[1]. Under 60 gives a 70 dp width, under 150 gives a
            // 150 dp width, and anything larger fills the width. This branch applies no ratio
            // clamp.
            int width = size[1]; // size[1]--->图片的宽度
            // The image's existing params are reused; the cast works because the image sits inside
            // the block's RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            if (width < 60) {
                layoutParams.width = DensityUtil2.dip2px(70);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (width < 150) {
                layoutParams.width = DensityUtil2.dip2px(150);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            imageView.setLayoutParams(layoutParams);
            float ratio;
            if (size[1] != 0) {
                ratio = (float) ((size[0] * 1.0) / size[1]);
            } else {
                ratio = -1f;
            }
            if (imageView instanceof NewRatioImageView) {
                NewRatioImageView ratioImageView = (NewRatioImageView) imageView;
                ratioImageView.setRatio(ratio);
            }
        }
        loadImg(imageView, show_path, false);
    }

    /**
     * configure the specific request with the imageView
     *
     * @param imageView
     */
    private void loadImg(ImageView imageView, String url, boolean isLongPicOverMax) {
        // GIFs and long pictures go through Glide with the disk cache off. Other images use
        // ImageLoader2 with requestType 2 and the default placeholder.
        if (!TextUtils.isEmpty(url) && FileTypeUtils.isGif(url)) {
            Glide.with(getContext()).load(url).override(Integer.MIN_VALUE, Integer.MIN_VALUE).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(imageView);
        } else {
            if (isLongPicOverMax) {
                Glide.with(getContext()).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(imageView);
            } else {
                ImageLoadConfig config = new ImageLoadConfig();
                config.requestType = 2;
                ImageLoader2.loadWithConfigAndPlaceholder(getContext(), url, imageView, R.drawable.ic_default_normal, config);
            }
        }
    }

    /**
     * 初始化transition动画
     */
    private void setupLayoutTransitions() {
        mTransition = new LayoutTransition();
        // Attached here, then detached and reattached by the methods that edit the structure
        // without animation.
        allLayout.setLayoutTransition(mTransition);
        mTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                // Merges only after the last running animation of a CHANGE_DISAPPEARING pass has
                // ended. Only image-block removals run while the transition is attached, so that
                // is when this merge fires.
                if (!transition.isRunning() && transitionType == LayoutTransition.CHANGE_DISAPPEARING) {
                    LogUtil.logDebug("", "endTransition, merge EditText");
                    // transition动画结束后，合并EditText
                    mergeEditText(disappearingImageIndex);
                }
            }
        });
        mTransition.setDuration(300);
    }

    /**
     * 图片删除的时候，如果上下有文本框，则移除下方的，并把内容全部紧接着移动到上方的文本中
     *
     * @param index
     */
    private void mergeEditText(int index) {
        // Merges child index into child index-1 only if both are text boxes. Out-of-range indices
        // give null and do nothing.
        View preView = allLayout.getChildAt(index - 1);
        View nextView = allLayout.getChildAt(index);
        if (preView != null && preView instanceof EditText && null != nextView && nextView instanceof EditText) {
            LogUtil.logDebug("","merge EditText");
            EditText preEdit = (EditText) preView;
            EditText nextEdit = (EditText) nextView;
            String preText = preEdit.getText().toString();
            String nextText = nextEdit.getText().toString();
            String mergeText;
            // Non-empty texts are joined with a newline: "ab" and "cd" become "ab\ncd". An empty
            // upper box takes the lower text as it is, and an empty lower box adds nothing.
            if (nextText.length() > 0) {
                if (0 == preText.length() ) {
                    mergeText = nextText;
                } else {
                    mergeText = preText + "\n" + nextText;
                }
            } else {
                mergeText = preText;
            }
            allLayout.setLayoutTransition(null);
            allLayout.removeView(nextEdit);
            setText(preEdit, mergeText);
            preEdit.requestFocus();
            // The cursor is placed at the end of the original upper text, where the two texts
            // join.
            preEdit.setSelection(preText.length(), preText.length());
            allLayout.setLayoutTransition(mTransition);
        }
    }

    public int dip2px(float dipValue) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. 15 dip at density 1.5 gives 22.5 + 0.5, which truncates to
        // 23.
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * 对外提供的接口, 生成编辑数据上传
     */
    public ArrayList<DraftContent> buildEditData() {
        // Produces one entry per child, in column order. Image entries carry the item matched by
        // path, which is null when the path has no match.
        ArrayList<DraftContent> dataList = new ArrayList<>();
        int num = allLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = allLayout.getChildAt(index);
            DraftContent itemData = new DraftContent();
            if (itemView instanceof EditText) {
                EditText item = (EditText) itemView;
                itemData.isText = true;
                itemData.inputStr = item.getText().toString();
                dataList.add(itemData);

            } else if (itemView instanceof RelativeLayout) {
                itemData.isText = false;
                DataImageView item = (DataImageView) itemView.findViewById(R.id.edit_imageView);
                itemData.uploadImageItem = getImageItemByPath(item.getAbsolutePath());
                dataList.add(itemData);
            }
        }

        // A column that holds only one empty text box returns null instead of a list, so callers
        // must handle null.
        if (dataList.size() == 1) {
            DraftContent itemData = dataList.get(0);
            if(itemData.isText && TextUtils.isEmpty(itemData.inputStr)){
                dataList=null;
            }
        }

        return dataList;
    }

    /**
     * 获取仅仅有文本的数据
     */
    public String buildOnlyTextData() {
        StringBuilder stringBuilder = new StringBuilder();
        int num = allLayout.getChildCount();
        // Joins the text boxes in order. A newline follows each one unless it is the very last
        // child. Example: ["a", image, "b"] gives "a\nb".
        for (int index = 0; index < num; index++) {
            View itemView = allLayout.getChildAt(index);
            if (itemView instanceof EditText) {
                EditText item = (EditText) itemView;
                stringBuilder.append(item.getText().toString());
                if(index != num - 1){
                    stringBuilder.append("\n");
                }
            }
        }
        stringBuilder.trimToSize();
        //这里返回的数据屏蔽了emoticon表情
        return EmoticonTextUtil.removeEmoticons(stringBuilder);
    }

    /**
     * 把内容分段回显
     *
     * @param content_with_img
     */
    public void restoreEditWithImage(String content_with_img, ArrayList<UploadImageItem> uploadImageItems) {
        // The JSON is parsed into DraftContent entries, and each entry is appended to the end of
        // the existing column. A null parse result skips everything, including the focus and
        // reconcile steps.
        ArrayList<DraftContent> dataList = (ArrayList<DraftContent>) JSON.parseArray(content_with_img, DraftContent.class);
        if (dataList != null) {
            for (DraftContent oneContent : dataList) {
                if (oneContent.isText) {
                    int count = allLayout.getChildCount();
                    if (count == 0) {
                        addEditTextAtIndex(-1, oneContent.inputStr); // 第一个EditText
                        continue;
                    }
                    View view = allLayout.getChildAt(allLayout.getChildCount() - 1);
                    // Consecutive text entries are joined into the same box with no separator. The
                    // first one extends the initial box when that box is still last.
                    if (view instanceof EditText) {
                        EditText editText = (EditText) view;
                        setText(editText, editText.getText().toString() + oneContent.inputStr);
                    } else {
                        addEditTextAtIndex(-1, oneContent.inputStr);
                    }

                } else if (oneContent.uploadImageItem != null) {
                    if(!TextUtils.isEmpty(oneContent.uploadImageItem.path)){
                        File file = new File(oneContent.uploadImageItem.path);
                        // When the original file is missing, the item's path is replaced with the
                        // compressed path if that file exists. If it also is missing, the entry is
                        // dropped. A null compressed path makes new File throw, and the empty
                        // catch keeps the item with its original path.
                        if(!file.exists()){
                            String compressed_path = oneContent.uploadImageItem.compressed_path;
                            try
                            {
                                File compressed_file = new File(compressed_path);
                                if (!TextUtils.isEmpty(compressed_path)) {
                                    if(!compressed_file.exists())
                                    {
                                        continue;
                                    }
                                    oneContent.uploadImageItem.path = compressed_path;
                                }
                            } catch (Exception e) {}
                        }
                    }
                    uploadImageItems.add(oneContent.uploadImageItem);
                    // The item must be in mImageItems before its block is added, because showImage
                    // only displays paths found in that list.
                    mImageItems.add(oneContent.uploadImageItem);
                    addImageViewAtIndex(-1, oneContent.uploadImageItem.path);
                }
            }

            // Makes sure the column ends in a text box, then puts focus tracking and the cursor at
            // its end so typing continues there.
            View lastView = allLayout.getChildAt(allLayout.getChildCount() - 1);
            EditText lastEditText;
            if (lastView instanceof EditText) {
                lastEditText = (EditText) lastView;
            } else {
                lastEditText = addEditTextAtIndex(-1, "");
            }
            lastFocusEdit = lastEditText;
            int length = lastEditText.length();
            lastEditText.setSelection(length, length);
            if (allLayout.getChildCount() == 1) {
                View view = allLayout.getChildAt(0);
                if (view instanceof EditText) {
                    ((EditText) view).setHint("");
                }
            }
            // Reconciles last, which merges adjacent boxes and refreshes upload overlays for every
            // restored image.
            notifyEditDataSetChanged();
        }
    }

    /**
     * 仅仅回显编辑内容
     *
     * @param content
     */
    public void restoreEditText(String content) {
        // Null or empty content becomes "". Only the first child is filled, and only if it is a
        // text box. Other blocks are left unchanged.
        if(TextUtils.isEmpty(content)){
            content = "";
        }
        if (allLayout.getChildCount() > 0) {
            View view = allLayout.getChildAt(0);
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                setText(editText, content);
                lastFocusEdit = editText;
                int length = lastFocusEdit.length();
                lastFocusEdit.setSelection(length, length);
            }
        }
    }

    /**
     * 针对编辑框设置文本(会过滤)
     * @param editText
     * @param text
     */
    private void setText(EditText editText,String text){
        // With an interceptor set, the text goes through it instead of being set directly. Every
        // internal text write uses this method.
        if(mTextInterceptor != null){
            mTextInterceptor.setText(editText,text);
        } else {
            editText.setText(text);
        }
    }

    /**
     * 判断是否有图片或者文本
     */
    public boolean hasContent() {
        // Any image item counts as content, even before its block is shown. Otherwise at least one
        // non-empty text box is needed.
        if (mImageItems.size() > 0) {
            return true;
        }

        int num = allLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = allLayout.getChildAt(index);
            if (itemView instanceof EditText) {
                EditText item = (EditText) itemView;
                String str = item.getText().toString();
                if (str.length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasOneEditText() {
        int num = allLayout.getChildCount();
        if (num == 1) {
            View itemView = allLayout.getChildAt(0);
            if (itemView instanceof EditText) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取单个文本输入框内的内容
     */
    public String getCheckContent() {
        String content = "";
        // Returns the lone text box's text, or "" when the single child is not a text box. It
        // returns null whenever there is more than one child.
        if (allLayout.getChildCount() == 1) {
            View itemView = allLayout.getChildAt(0);
            if (itemView instanceof EditText) {
                EditText item = (EditText) itemView;
                content += item.getText().toString();
            }
        } else {
            content = null;
        }
        return content;
    }

    /**
     * Removes at most one leading newline. "\nabc" gives "abc", "\n" gives "", and "" stays "".
     */
    private String removeFirstN(String str) {
        int len = str.length();
        if (len > 0 && str.charAt(0) == '\n') {
            if (len > 1) {
                str = str.substring(1);
            } else {
                str = "";
            }
        }
        return str;
    }

    public void requestEditFocus() {
        // Focuses the sole child, or otherwise the last child, only if it is a text box, with the
        // cursor at its end. An empty column gives null from getChildAt and does nothing.
        int num = allLayout.getChildCount();
        if (num == 1) {
            View itemView = allLayout.getChildAt(0);
            if (itemView instanceof EditText) {
                EditText item = (EditText) itemView;
                item.requestFocus();
                item.setSelection(item.length(), item.length());
            }
        } else {
            View itemView = allLayout.getChildAt(num - 1);
            if (itemView instanceof EditText) {
                EditText item = (EditText) itemView;
                item.requestFocus();
                item.setSelection(item.length(), item.length());
            }
        }
    }

    /**
     * Routes every later internal text write through the given interceptor.
     */
    public void setTextInterceptor(ITextInterceptor interceptor) {
        mTextInterceptor = interceptor;
    }

    /**
     * Forwarded from the shared focus listener for every text box, together with the editor's own
     * lastFocusEdit tracking.
     */
    public void setOnEditFocusChangeListener(OnFocusChangeListener listener){
        mOnFocusChangeListener = listener;
    }
}
