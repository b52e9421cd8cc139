/*
 * Builds a reply bar from a text field and two bottom panels, an emoticon pager and an
 * image-upload grid, only one of which shows at a time. Construction inflates the layout, binds
 * the views, attaches listeners, then builds the emoticon pages and wires the image grid's adapter
 * into an ImageUploadManager through an anonymous UploadAdapter. inputType records the current
 * mode: the face and picture buttons toggle their panel on or off, and a tap on the field goes
 * back to text mode. The host should call initValue with its BaseActivity before a panel is
 * opened, because opening one calls activity.hideKeyboard, and the context must be an Activity,
 * since it is cast in several places. A badge on the image button shows how many images are chosen
 * and is recomputed whenever the mode or the image list changes.
 */
package com.prinodor.mmbang.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PhotoGridActivity;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.vo.Draft;
import com.prinodor.mmbang.vo.ImgVo;
import com.prinodor.mmbang.vo.UploadImageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AbstractUploadAdapter;
import unnamed.DensityUtil2;
import unnamed.EmoticonTextUtil;
import unnamed.ImageUploadManager;
import unnamed.UploadActionListener;
import unnamed.UploadAdapter;
import unnamed.UploadImageAdapter;
import unnamed.UploadItemCallback;

public class InputView extends LinearLayout implements View.OnClickListener,
		UploadItemCallback {

	/********************************** 布局变量定义 ***************************************/
	// 图片和表情按钮
	private ImageButton ib_image, ib_face;
	/**
	 * Badge on the image button showing the chosen-image count; refreshRedPoint hides it when the
	 * count is zero.
	 */
	private BadgeView my_redPoint;
	// 发送按钮
	private TextView tv_send;
	// 内容输入
	private EditText et_input;
    /**
     * Static, so every InputView shares it; addImage sends this one path to the upload manager as
     * a single new image.
     */
    private static String lastTakePicPath;
    // 下方菜单
    private LinearLayout ll_bottom;
    // 表情列表
    private LinearLayout ll_face;
    private ViewPager vp_faceViewPager;
    private LinearLayout ll_facePagerIndictor;

    // 图片
    private LinearLayout ll_image;
    /**
     * Grid of upload items; it may hold an 'add' tile as well as the images, which is why
     * getPictureNum subtracts one when that tile is found.
     */
    private GridView imageWall;

	/********************************** 普通变量定义 ***************************************/

	// 最大图片上传数
	public static final int MAX_COUNTS = 6;

	/**
	 * Holds the grid items; the upload manager reads and changes them only through the anonymous
	 * UploadAdapter built in doNext.
	 */
	private UploadImageAdapter mImageAdapter;
	/**
	 * Drives picking, compressing, uploading and submitting images; its callbacks come back to
	 * this view through UploadItemCallback.
	 */
	private ImageUploadManager mUploadControl;
	/*** 根目录 ***/
    public static final String SDCARD_ROOT_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    public static final String SAVE_PATH_IN_SDCARD = "/mmbang/";

    public static final int TYPE_NONE = 0;
	/**
	 * Values held by inputType; onFaceClick and onPictureClick compare against them to decide
	 * whether a tap opens or closes a panel.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_FACE = 2;
	public static final int TYPE_IMAGE = 3;

	// 输入类型
	private int inputType = TYPE_TEXT;

	// 表情adapter
	private FacePagerAdaper faceAdaper = null;

    // 基准活动
    private BaseActivity activity;

	public InputView(Context context) {
		super(context);
		init();
	}

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Order matters: listeners need the views bound by initView, and doNext needs the pager and
	 * grid. The view has no parent yet during construction, so getRootView returns this view and
	 * the lookups search its own inflated children.
	 */
	private void init() {

		// 填充布局
		inflate(getContext(), R.layout.widget_view_input, this);
		// 初始化布局，绑定UI
		initView(getRootView());
		// 添加监听器
		addListener();
		// 执行下阶段的数据初始化
		doNext();
	}

	/** 初始化布局，绑定UI */
	private void initView(View root_view) {
		// 图片选择按钮
		ib_image = (ImageButton) root_view
				.findViewById(R.id.widget_view_input_ib_image);
		my_redPoint = (BadgeView) root_view
				.findViewById(R.id.widget_view_input_my_redPoint);
		// Kept hidden until there are images to count.
		my_redPoint.setVisibility(View.GONE);
		// 表情选择按钮
		ib_face = (ImageButton) root_view
				.findViewById(R.id.widget_view_input_ib_face);
		// 发送按钮
		tv_send = (TextView) root_view
				.findViewById(R.id.widget_view_input_tv_send);
		// 内容输入框
		et_input = (EditText) root_view
				.findViewById(R.id.widget_view_input_et_input);
		// 内容输入框不获取焦点
		et_input.setFocusable(false);

		// 底部父布局
		ll_bottom = (LinearLayout) root_view
				.findViewById(R.id.widget_view_input_ll_bottom);
		// 表情布局
		ll_face = (LinearLayout) root_view
				.findViewById(R.id.widget_view_input_ll_face);
		// 表情viewpager
		vp_faceViewPager = (ViewPager) root_view
				.findViewById(R.id.widget_view_input_vp_faceViewPager);
		// 表情指示器父布局
		ll_facePagerIndictor = (LinearLayout) root_view
				.findViewById(R.id.widget_view_input_ll_facePagerIndictor);

		// 图片上传布局
		ll_image = (LinearLayout) root_view
				.findViewById(R.id.widget_view_input_ll_image);
		
		imageWall = (GridView) root_view.findViewById(R.id.widget_view_input_gv_imageGrid);
		
	}

	/** 添加监听器 */
	private void addListener() {
		ib_image.setOnClickListener(this);
		ib_face.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		// A tap on the field, which starts out not focusable, goes to onClick and then hideBottom,
		// which makes it focusable and shows the keyboard.
		et_input.setOnClickListener(this);
		// The watcher greys out and disables the send button while the trimmed text is empty.
		et_input.addTextChangedListener(textWatcher);
		vp_faceViewPager.setOnPageChangeListener(onPageChangeListener);
		vp_faceViewPager.setCurrentItem(0);
	}

	/** 执行下阶段的数据初始化 */
	private void doNext() {
		// 显示表情
		faceAdaper = new FacePagerAdaper(getContext(),
				MyApplication.getInstance().smileMap);
		// 表情列表适配
		vp_faceViewPager.setAdapter(faceAdaper);
		// 表情指示器
		for (int i = 0; i < faceAdaper.getCount(); i++) {
			// Adds one 6dp dot with a 5dp right margin per emoticon page; only the first starts
			// selected, matching the pager's first page.
			View v = new View(getContext());
			LinearLayout.LayoutParams lp = new LayoutParams(
					DensityUtil2.dipToPx(getContext(), 6),
					DensityUtil2.dipToPx(getContext(), 6));
			lp.setMargins(0, 0, DensityUtil2.dipToPx(getContext(), 5), 0);
			v.setBackgroundResource(R.drawable.state_ball_selector);
			v.setLayoutParams(lp);
			if (i == 0) {
				v.setSelected(true);
			} else {
				v.setSelected(false);
			}
			ll_facePagerIndictor.addView(v);
		}

        // 图片上传列表适配
        mImageAdapter = new UploadImageAdapter(getContext(), MAX_COUNTS);
        // A tap on any grid cell, including the 'add' tile, goes through preview, which decides
        // between opening the picker and opening the viewer.
        imageWall.setAdapter(mImageAdapter);
        imageWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UploadImageItem item = (UploadImageItem) parent.getItemAtPosition(position);
                preview(item, position);
            }
        });

        // Adapter handed to ImageUploadManager; each method delegates to mImageAdapter, so the
        // manager never touches the grid directly.
        UploadAdapter iUploadItemAdapter = new AbstractUploadAdapter() {

            @Override
            public ArrayList<UploadImageItem> getItems() {
                return mImageAdapter.getItems();
            }

            @Override
            public void notifyDataSetChanged() {
                mImageAdapter.notifyDataSetChanged();
            }

            @Override
            public UploadImageItem getItem(int pos) {
                return mImageAdapter.getItemAt(pos);
            }

            @Override
            public int getCount() {
                return mImageAdapter.getCount();
            }

            @Override
            public void updateAddItem() {
                mImageAdapter.ensureAddItem();
            }

            @Override
            public void addItems(ArrayList<UploadImageItem> paths) {
                mImageAdapter.updateItems(paths, true);
            }

            @Override
            public boolean allowUpload() {
                // Upload is refused only when there is no 'add' tile and the grid is full. With 6
                // images and no tile this returns false and shows a toast; with 5 images plus the
                // tile, findAddPosition is not -1, so it returns true.
                boolean allow = true;
                int size = mImageAdapter.getCount();
                // 没有'添加'按钮且已满时不允许再上传
                if ((mImageAdapter.findAddPosition() == -1)
                        && size == MAX_COUNTS) {
                    ((BaseActivity) getContext()).showToast("最多只能同时上传" + MAX_COUNTS + "张图片");
                    allow = false;
                }

                return allow;
            }

            @Override
            public void update() {
                mImageAdapter.refresh();
            }

            @Override
            public void removeAllInAdapter() {
                mImageAdapter.resetItems();
            }

            @Override
			public void setUploadActionListener(UploadActionListener listener) {
				mImageAdapter.setListener(listener);
			}

        };

        // The manager needs an Activity, so the context must be one.
        mUploadControl = new ImageUploadManager((Activity) getContext(),
				iUploadItemAdapter, 1, MAX_COUNTS);
		// Routes submit, onItemDeleteInAdapter and preview callbacks back to this view.
		mUploadControl.setListener(this);

        // 刷新列表
		setImages(new ArrayList<String>());
	}

	/** 初始化数据 */
	public void initValue(BaseActivity activity) {
        // Needed by hideBottom, the panel methods, updateInputFace and onUploadPhotoClick; until
        // it is set, opening a panel reaches a null activity.
        this.activity = activity;
	}

	// 监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 图片
		case R.id.widget_view_input_ib_image:
            onPictureClick();
			break;
		// 表情
		case R.id.widget_view_input_ib_face:
            onFaceClick();
			break;
		// 发送
		case R.id.widget_view_input_tv_send:
			// Hands sending to the upload manager; the outcome comes back through submit(boolean).
			mUploadControl.submitData(true);
			break;
		case R.id.widget_view_input_et_input:
			hideBottom();
			break;
		}
	}

	/**
	 * Returns to text mode: closes both panels, resets both button icons, makes the field
	 * focusable and focuses it, then refreshes the badge.
	 */
	private void hideBottom() {
        // The keyboard is shown only when a host is set and this view is visible, so hiding the
        // view through setVisibility does not pop the keyboard.
        if (activity != null && getVisibility() == VISIBLE) {
            activity.showKeyboard();
        }
		ll_bottom.setVisibility(GONE);
		ll_image.setVisibility(GONE);
		ll_face.setVisibility(GONE);
		ib_face.setBackgroundResource(R.drawable.icon_emotion);
        ib_image.setBackgroundResource(R.drawable.icon_pic);
		inputType = TYPE_TEXT;
		et_input.setFocusable(true);
		et_input.setFocusableInTouchMode(true);
		et_input.requestFocus();
		refreshRedPoint();
	}

	private void showFaceBottom() {
        activity.hideKeyboard();
        // The panel opens 200 ms after the keyboard is told to hide, and inputType changes only
        // then, so a second tap within that window still sees the old mode.
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ll_bottom.setVisibility(VISIBLE);
				ll_image.setVisibility(GONE);
				ll_face.setVisibility(VISIBLE);
                ib_image.setBackgroundResource(R.drawable.icon_pic);
				ib_face.setBackgroundResource(R.drawable.icon_keyboard);
				inputType = TYPE_FACE;
				et_input.setFocusable(true);
				et_input.setFocusableInTouchMode(true);
				et_input.requestFocus();
				refreshRedPoint();				
			}
		}, 200);
		
	}

	private void showPictureBottom() {
        activity.hideKeyboard();
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ll_bottom.setVisibility(VISIBLE);
				ll_image.setVisibility(VISIBLE);
				ll_face.setVisibility(GONE);
                ib_face.setBackgroundResource(R.drawable.icon_emotion);
				ib_image.setBackgroundResource(R.drawable.icon_keyboard);
				inputType = TYPE_IMAGE;
				// Making the field not focusable routes the next tap on it to onClick, which
				// switches back to text mode.
				et_input.setFocusable(false);			
				refreshRedPoint();	
			}
		}, 200);
	}

	/**
	 * Leading and trailing whitespace is trimmed, so input made only of spaces comes back as an
	 * empty string.
	 */
	public String getInputText() {
		return et_input.getText().toString().trim();
	}

	public List<String> getInputImages() {
        return mUploadControl.getImagePaths();
	}

	/** 清空输入框 */
	public void clearInput() {
		et_input.setText("");
		// 清空图片选择
        mUploadControl.cancelUploads(true);
        mUploadControl.clearItems();
	}

	private void refreshRedPoint() {
		// 1.设置图片小红点
		int num = getPictureNum();
		if (num <= 0) {
			my_redPoint.setVisibility(GONE);
		} else {
			my_redPoint.setText(num + "");
			my_redPoint.setVisibility(VISIBLE);
		}
	}

	private int getPictureNum() {
		// Excludes the 'add' tile from the count: 3 images plus the tile gives getCount 4 and a
		// result of 3, while 6 images with no tile gives 6.
		return mImageAdapter.findAddPosition() != -1 ? mImageAdapter.getCount() - 1 : mImageAdapter.getCount();
	}

	/**
	 * Bound to the Looper of the thread that constructs the view and used only for postDelayed, so
	 * handleMessage has nothing to handle.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

    /** 表情图标点击事件 */
	public void onFaceClick() {
        // A second tap on the face button while its panel is open returns to the keyboard.
        if (inputType == TYPE_FACE) {
            hideBottom();
        } else {
            showFaceBottom();
        }
	}

	public void onPictureClick() {
        if (inputType == TYPE_IMAGE) {
			hideBottom();
		} else {
			showPictureBottom();
		}
	}

	/**
	 * Any visibility change also resets to text mode and requests focus after the base call
	 * applies the new visibility.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		et_input.requestFocus();
        // hideBottom checks the visibility that was just applied, so the keyboard is requested
        // only when the view becomes visible.
        hideBottom();
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs only when the text changes, so the send button's state is first set on the
			// first edit.
			if (TextUtils.isEmpty(et_input.getText().toString().trim())) {
				tv_send.setTextColor(Color.parseColor("#999999"));
				tv_send.setClickable(false);
			} else {
				tv_send.setTextColor(Color.parseColor("#FF7E6B"));
				tv_send.setClickable(true);
			}
		}
	};

	/** 表情ViewPager切换监听器 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Selects the dot whose index equals the new page and clears all others, keeping one
			// dot selected.
			if (ll_facePagerIndictor != null) {
				for (int i = 0; i < ll_facePagerIndictor.getChildCount(); i++) {
					if (i == position) {
						ll_facePagerIndictor.getChildAt(i).setSelected(true);
					} else {
						ll_facePagerIndictor.getChildAt(i).setSelected(false);
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
            // Empty
        }
	};

    /** 表情 */
	public class FacePagerAdaper extends PagerAdapter {

		public int BASE_TAG = 255;
		// 当前上下文
		public Context mContext;
		// viewpager
		public ViewPager mViewPager;

		/**
		 * countPerPage and coloums are set in getPageCount, which the constructor runs before any
		 * page is built; instantiateItem depends on both.
		 */
		private int countPerPage = 0;
		private int count;
		private int coloums = 0;

		// 表情数据
		public LinkedHashMap<String, String> emoMap = new LinkedHashMap<String, String>();

		/**
		 * The map is copied before counting, because getPageCount reads emoMap.
		 */
		public FacePagerAdaper(Context ctx, LinkedHashMap<String, String> smileMap) {
			mContext = ctx;
			setData(smileMap);
			count = getPageCount();
		}

		/**
		 * The grid area is screen width minus 20dp by 170dp, with 40dp cells and 18dp gaps. With a
		 * 360dp-wide screen, width is 340, so columns are 358/58 = 6, rows are 188/58 = 3, and
		 * countPerPage is 18.
		 */
		private int getPageCount() {
			int w = ((MyApplication) ((Activity) mContext).getApplication())
					.getScreenWidth()
					- DensityUtil2.dipToPx(mContext, 20);
			int h = DensityUtil2.dipToPx(mContext, 170);
			int horSpace = DensityUtil2.dipToPx(mContext, 18);
			int verSpace = DensityUtil2.dipToPx(mContext, 18);
			int cellWH = DensityUtil2.dipToPx(mContext, 40);

			coloums = (w + horSpace) / (cellWH + horSpace);
			int rows = (h + verSpace) / (cellWH + verSpace);
			countPerPage = coloums * rows;
			
		    int invalidEmotionCnt = 0;
		    Set<String> keys = emoMap.keySet();
		    for (String s : keys) {
				// Keys starting with "[!" are not shown, so they do not count toward pages.
				if (s.startsWith("[!")) {
					invalidEmotionCnt ++;
				}
			}

			// Rounds up: 40 visible keys with 18 per page gives 2 full pages plus a remainder of
			// 4, so 3 pages.
			return (emoMap.size() - invalidEmotionCnt) / countPerPage + (((emoMap.size() - invalidEmotionCnt) % countPerPage) == 0 ? 0 : 1);

		}

		@Override
		public int getCount() {
			// Computed once in the constructor; later data changes do not alter the page count.
			return count;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * 设置数据
		 * 
		 * @param smileMap
		 *            数据项
		 */
		private void setData(Map<String, String> smileMap) {

			// Copies entries in the source's iteration order, which fixes the order in which
			// emoticons are laid out on the pages.
			emoMap.clear();
			Set<Map.Entry<String, String>> entrySet = smileMap.entrySet();
			Map.Entry<String, String> entry;
			Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				entry = iterator.next();
				emoMap.put(entry.getKey(), entry.getValue());
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// Uses the same size and spacing as getPageCount, so the column count set below fits
			// the width it was computed for.
			final GridView gv = new GridView(mContext);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					((MyApplication) ((Activity) mContext).getApplication())
							.getScreenWidth()- DensityUtil2.dipToPx(mContext, 20),
					DensityUtil2.dipToPx(mContext, 170));
			gv.setLayoutParams(lp);

			gv.setHorizontalSpacing(DensityUtil2.dipToPx(mContext, 18));
			gv.setVerticalSpacing(DensityUtil2.dipToPx(mContext, 18));

			// 每行显示列数
			gv.setNumColumns(coloums);

			// 显示表情数据集合
			ArrayList<String> list = new ArrayList<String>();

			int sum = 0; // 用来统计满足条件的个数

			// Walks keys in insertion order and keeps the ones that fall in this page's slice. sum
			// counts only visible keys: "[!" keys are skipped before counting, so
			// hidden keys take no slot.
			Iterator<Map.Entry<String, String>> iter = emoMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				Object key = entry.getKey();
                // Page 1 with 18 per page keeps visible keys 18 to 35 and stops once 36 have been
                // counted, without walking the rest of the map.
                if (sum >= countPerPage * (position + 1)) {
                    break;
                }

                if (key.toString().startsWith("[!")) {
                    continue;
                }
                if (sum >= countPerPage * position && sum < countPerPage * (position + 1)) {
                    list.add((String) key);
                }
				sum++;
			}

			// 初始化adapter
			FaceGridAdapter adapter = new FaceGridAdapter(mContext, list);

			// 应用适配器
			gv.setAdapter(adapter);

			// 设置item监听器
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					// Inserts the tapped cell's key text at the cursor.
					updateInputFace((String) gv.getAdapter().getItem(index));
				}
			});

			container.addView(gv);

			return gv;
		}
	}

	/**
	 * 更新输入框中的表情内容
	 * 
	 * @param face
	 *            表情文字
	 */
	public void updateInputFace(String face) {
        // Replaces the current selection with the key, or appends it when there is no selection,
        // then re-renders the whole text through EmoticonTextUtil. For example, with "ab", the
        // cursor at 2 and a 3-character key, the text becomes "ab" plus the key and the cursor
        // lands at 5.
        Editable editable = et_input.getEditableText();

        int start = et_input.getSelectionStart();
		int end = et_input.getSelectionEnd();
		// A negative selection means the field has no cursor, so the text's end is used instead.
		if (start < 0 || end < 0) {
			start = et_input.getText().length();
			end = start;
		}
		editable.replace(start, end, face);
		
		// Two spaces are appended before rendering and 22 is passed as the size; this uses
		// activity, so initValue must have run.
		et_input.setText(EmoticonTextUtil.replaceWithEmoticons(editable.toString()+"  ", activity, 22));
		et_input.setSelection(start + face.length());
	}

	/**
	 * 表情Gridviw Adapter
	 * 
	 */
	public class FaceGridAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<String> mDataList;

		public FaceGridAdapter(Context ctx, ArrayList<String> list) {
			mContext = ctx;
			mDataList = list;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public String getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are reused through the ViewHolder tag; each cell is 40dp square, matching the cell
		 * size used in getPageCount.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				ImageView v = new ImageView(mContext);
				convertView = v;
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						DensityUtil2.dipToPx(mContext, 40),
						DensityUtil2.dipToPx(mContext, 40));
				v.setLayoutParams(lp);
				v.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.iv = v;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 普通表情
			BaseActivity act = (BaseActivity) mContext;
			try {
				// The shown key is looked up in the app's smileMap, and that value is turned into
				// a drawable id. An OutOfMemoryError while loading is caught so that one cell does
				// not stop the grid from drawing.
				holder.iv.setImageResource(EmoticonTextUtil.getDrawableIdByName(act.getApp().smileMap.get(mDataList.get(position))));
			} catch (OutOfMemoryError e) {
			}

			return convertView;
		}
		
		class ViewHolder {
			ImageView iv;
		}
	}

    /**
     * 设置输入框图片
     */
    public void setImages(ArrayList<String> list) {
        // setImages passes false to updateImages while addImage passes true; both then refresh the
        // badge, since the count may have changed.
        mUploadControl.updateImages(list, false);
        refreshRedPoint();
    }

	/**
	 * 添加图片
	 */
	public void addImage() {
        ArrayList<String> imageItems = new ArrayList<String>();
        imageItems.add(lastTakePicPath);
		mUploadControl.updateImages(imageItems, true);
        refreshRedPoint();
	}
	
	/**
	 * 设置文字和表情
	 */
	public void initTextValue(Draft draft, String hint) {
        // A null draft or empty content gives an empty field with the hint; otherwise the draft
        // text is filled in and the cursor moves to its end.
        if (draft == null || TextUtils.isEmpty(draft.getContent())) {
            et_input.setText("");
            et_input.setHint(hint);
        } else {
            et_input.setText(draft.getContent());
            if (draft.getContent().length() > 0) {
                et_input.setSelection(draft.getContent().length());
            }
        }
	}

	@Override
	public void submit(boolean upSuccess) {
        // Only a TopicDetailActivity host is told the result; for other hosts the call does
        // nothing.
        if(activity instanceof TopicDetailActivity){
            ((TopicDetailActivity)activity).checkBottomState(upSuccess);
        }
	}

	@Override
	public void onItemDeleteInAdapter(UploadImageItem item) {
		refreshRedPoint();
	}

	/**
	 * The 'add' tile opens the picker; any other item opens the viewer on all current paths at
	 * this position, with request code 203.
	 */
	@Override
	public void preview(UploadImageItem item, int position) {
        // 判断是否是'添加'按钮
        if (item.isAdd) {
            onUploadPhotoClick();
        } else {
            Intent i = new Intent();
            i.setClass(getContext(), PhotoViewActivity.class);
            i.putExtra("imgUrlList", mUploadControl.getImagePaths());
            i.putExtra("selectIndex", position);
            i.putExtra("type", 1);
            i.putExtra("is_reply", true);
            ((Activity)getContext()).startActivityForResult(i, 203);
        }
    }

    public void onUploadPhotoClick() {
        // Opens the picker only when the manager allows another upload, and passes the current
        // paths so they show as already chosen; the result goes to the host under request code
        // 3001.
        if (mUploadControl.isUploadAllowed()) {
            Intent i = new Intent();
            i.setClass(getContext(), PhotoGridActivity.class);
            i.putExtra("is_reply", true);
            i.putExtra("select_photos_list", mUploadControl.getImagePaths());
            activity.startActivityForResult(i, 3001);
        }
    }

	public ArrayList<ImgVo> getUploadImgs() {
        return mUploadControl.getUploadedImages();
	}

	public void removeImgFromAdapter(String path) {
        mUploadControl.deleteByPath(path);
	}
	
	/**
	 * Host lifecycle hook: resumes compressing pending images.
	 */
	public void onResume(){
        mUploadControl.startCompress();
	}

    public void showUploadSumitFailDialog(String msg) {
        mUploadControl.showErrorDialog(msg);
    }

	/**
	 * Host lifecycle hook: stops uploads without deleting the files.
	 */
	public void onDestroy() {
        mUploadControl.cancelUploadsKeepingFiles();
	}
}
