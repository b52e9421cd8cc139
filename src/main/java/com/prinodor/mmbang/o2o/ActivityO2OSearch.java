/*
 * Search screen for the O2O section: it shows server-provided hot words laid out in wrapped rows
 * and the locally stored search history, and turns a typed term, a hot-word tap or a history tap
 * into a launch of ActivityO2OScenicList with type "TYPE_SEARCH" and the term as "key_word". Typed
 * and hot-word searches move the term to the front of the history list, drop duplicates, cap it at
 * 50 entries and save it as a JSON array through AppPreferences. The keyword field links the
 * paths: it starts from the "text" extra, is set on each search, and onResume writes it back into
 * the edit box. onResume also rebuilds the history rows from preferences.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.ResponseChecker;
import unnamed.AppUtil;
import unnamed.NetworkUtils;
import unnamed.AppPreferences;
import unnamed.ToastUtil;

/**
 * o2o搜索
 */
public class ActivityO2OSearch extends BaseO2OActivity implements View.OnClickListener {

    /**
     * Replaced wholesale by the "words" array of the hot-words response; layoutHotWords reads it.
     */
    protected List<String> hotWords = new ArrayList<>();

    private LinearLayout hotWordsLayout;
    private ImageView backIcon;
    private EditText searchEdit;
    private TextView searchButton;
    private Button clearButton;
    /**
     * In-memory copy of the saved history, newest first. loadHistory keeps the existing list when
     * nothing is stored.
     */
    private List<String> historyWords = new ArrayList<>();

    private LinearLayout historyListLayout;
    private TextView clearHistoryView;
    private LinearLayout historyLayout;
    /**
     * Assigned only at the end of initViews; loadHistory depends on it being set first.
     */
    private LayoutInflater inflater;

    @Override
    protected void initViews() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_o2o_search, null);
        setContentView(rootView);
        hotWordsLayout = (LinearLayout) findViewById(R.id.o2o_search_l1);

        historyListLayout = (LinearLayout) findViewById(R.id.o2o_search_listview);
        historyLayout = (LinearLayout) findViewById(R.id.o2o_search_ll);
        clearHistoryView = (TextView) findViewById(R.id.o2o_search_clear_data);
        clearHistoryView.setOnClickListener(this);

        backIcon = (ImageView) findViewById(R.id.title_back);
        searchEdit = (EditText) findViewById(R.id.title_edit);
        searchButton = (TextView) findViewById(R.id.title_right);
        clearButton = (Button) findViewById(R.id.title_btn_clear);
        // Hidden until the edit box has text; the TextWatcher below keeps it in step with the
        // content.
        clearButton.setVisibility(View.GONE);

        backIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

        });

        // Returning false lets the edit box still handle the key normally after the search is
        // started.
        searchEdit.setOnKeyListener((v, keyCode, event) -> {
            // Enter sends both a down and an up event; search only once
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                performSearch();
            }
            return false;
        });

        // The request is asynchronous, so the hot-word rows appear only after the response
        // arrives.
        loadHotWords();
        inflater = LayoutInflater.from(this);

    }

    /**
     * Seeded from the launching intent, overwritten by each search, and written back into the edit
     * box on every resume, so returning from the results screen shows the last searched term.
     */
    protected String keyword;

    @Override
    protected void initData() {
        keyword = getIntent().getStringExtra("text");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so history saved while the results screen was open shows up on
        // return.
        loadHistory();
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            // Puts the cursor after the restored text.
            searchEdit.setSelection(keyword.length());
        }
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    /**
     * 加载历史搜索数据
     */
    private void loadHistory() {
        String historyJson = AppPreferences.getSearchHistory(this);
        if (!TextUtils.isEmpty(historyJson)) {
            // If the saved string is empty, the in-memory list is left unchanged; a null parse
            // result falls through to the hidden branch below.
            historyWords = ResponseChecker.parseStringList(historyJson);
        }
        if (historyWords != null && historyWords.size() > 0) {
            // Clears the old rows first, because this runs on each resume and would otherwise add
            // duplicates.
            historyListLayout.removeAllViews();
            for (final String history : historyWords) {
                View view = inflater.inflate(R.layout.o2o_search_history_item, null);
                historyListLayout.addView(view);
                ((TextView) view.findViewById(R.id.search_history_text)).setText(history);
                ((TextView) view.findViewById(R.id.search_history_text)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkUtils.isNetworkAvailable(ActivityO2OSearch.this)) {
                            ToastUtil.show(ActivityO2OSearch.this, "您的网络出问题啦~");
                        } else {
                            // A history tap searches directly; unlike the other paths, it neither
                            // reorders nor re-saves the history.
                            keyword = history;
                            Intent intent = new Intent(ActivityO2OSearch.this, ActivityO2OScenicList.class);
                            intent.putExtra("type", "TYPE_SEARCH");
                            intent.putExtra("key_word", history);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                });
            }
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载热门搜索词数据
     */
    private void loadHotWords() {
        RequestInfo request = adapterHelper.getHotWordsRequest();
        o2oHelper.execute(request.url, request.params, new HttpCallback(this) {
            @Override
            public void onStart() {
                showLoading();

            }

            @Override
            protected void onJsonData(JSONObject json) {
                // Takes the "words" array from the JSON body, re-serialises it and parses it back
                // into a plain list of strings.
                hotWords = ResponseChecker.parseStringList(json.optJSONArray("words").toString());
                layoutHotWords();
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                hideLoadingView();
            }

            @Override
            public void onFinish() {
                hideLoadingView();
            }
        });
    }

    /**
     * 热门搜索排版
     */
    protected void layoutHotWords() {
        // Packs hot words into rows that fill the content width (screen width minus 15dp on each
        // side). When a word does not fit, the finished row is stretched to the full width.
        // Example with width 300, gap 10 and three words of 100: after two words tempWidth is 230;
        // the third makes it 340, so the row is flushed with tempAdd (300-230)/2=35. The first
        // view gets 135, and the last gets the remaining tempLineWidth 280-135=145 plus a 10
        // margin, for 290 in total. The third word then starts a new row.
        int layoutWidth = AppUtil.getScreenWidth(this) - AppUtil.dpToPx(this, 15) * 2;//中间布局宽度
        int tempSpace = AppUtil.dpToPx(this, 10);//左右间距
        int tempPadding = AppUtil.dpToPx(this, 15);//文字左右间距
        int tempTextSize = AppUtil.spToPx(this, 14);//文字大小
        // Running width of the current row. It is an int, so the float widths added by the
        // compound assignments below are truncated.
        int tempWidth = 0;//测量宽度

        LinearLayout lineLayout = new LinearLayout(this);//临时存放每一行
        hotWordsLayout.addView(lineLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        List<TextView> tempTextViewList = new ArrayList<>();
        List<Float> tempTextViewWidthList = new ArrayList<>();
        if (null != hotWords && hotWords.size() > 0) {
            for (int i = 0; i < hotWords.size(); i++) {
                String hotWord = hotWords.get(i);
                TextView hotWordTextView = createHotWordView(hotWord, tempSpace, tempTextSize);
                // Measured text width plus 15dp of horizontal padding on each side; the view
                // itself is created with zero horizontal padding.
                float textViewWidth = AppUtil.getTextWidth(hotWordTextView, hotWord) + tempPadding * 2;
                if (i == 0) {
                    tempWidth += textViewWidth;
                } else {
                    tempWidth += (tempSpace + textViewWidth);
                }

                if (tempWidth >= layoutWidth) {
                    // Width budget for the row after subtracting one gap per queued view. It is
                    // reduced by each assigned width so the last view can absorb the remainder.
                    int tempLineWidth = layoutWidth - (tempTextViewList.size()) * tempSpace;//每行减少宽度。
                    // Spare width for the queued views, split evenly: the layout width minus the
                    // row's width before this word and its gap.
                    int tempAdd = (int) ((layoutWidth - (tempWidth - textViewWidth - tempSpace)) / tempTextViewList.size());//增加宽度
                    for (int j = 0; j < tempTextViewList.size(); j++) {
                        TextView textView = tempTextViewList.get(j);
                        int textWidth = (int) (tempTextViewWidthList.get(j) + tempAdd);
                        // The last view of a stretched row takes whatever budget is left rather
                        // than its computed width, so rounding from the int casts does not leave a
                        // ragged edge.
                        if (j == tempTextViewList.size() - 1 && textWidth != tempLineWidth) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tempLineWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(tempSpace, 0, 0, 0);
                            lineLayout.addView(textView, layoutParams);
                        } else {
                            if (j == 0) {
                                lineLayout.addView(textView, new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                            } else {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(tempSpace, 0, 0, 0);
                                lineLayout.addView(textView, layoutParams);
                            }
                        }
                        tempLineWidth -= textWidth;
                    }

                    tempTextViewList.clear();
                    tempTextViewWidthList.clear();

                    lineLayout = new LinearLayout(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, tempSpace, 0, 0);
                    hotWordsLayout.addView(lineLayout, layoutParams);
                    // The word that overflowed becomes the first entry of the new row.
                    tempTextViewList.add(hotWordTextView);
                    tempTextViewWidthList.add(textViewWidth);
                    tempWidth = (int) (tempSpace + textViewWidth);
                } else {
                    tempTextViewList.add(hotWordTextView);
                    tempTextViewWidthList.add(textViewWidth);
                    tempWidth += tempSpace;
                }
            }
        }

        // Flushes the final, unfilled row at natural widths without stretching.
        for (int j = 0; j < tempTextViewList.size(); j++) {
            TextView textView = tempTextViewList.get(j);
            int textWidth = (int) tempTextViewWidthList.get(j).floatValue();
            if (j == 0) {
                lineLayout.addView(textView, new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(tempSpace, 0, 0, 0);
                lineLayout.addView(textView, layoutParams);
            }
        }
    }

    /**
     * 添加tags的view
     */
    private TextView createHotWordView(final String hotWords, int tempSpace, int tempTextSize) {
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.o2o_gray2));
        textView.setBackgroundColor(getResources().getColor(R.color.white));
        // The size is already in pixels (converted from 14sp by the caller), so COMPLEX_UNIT_PX
        // avoids a second scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempTextSize);
        textView.setText(hotWords);
        textView.setPadding(0, tempSpace, 0, tempSpace);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setClickable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(ActivityO2OSearch.this)) {
                    ToastUtil.show(ActivityO2OSearch.this, "您的网络出问题啦~");
                } else {
                    // Uses remove(Object) to drop the earlier copy so the word appears once, at
                    // the front.
                    if (historyWords.contains(hotWords)) {
                        historyWords.remove(hotWords);
                    }
                    historyWords.add(0, hotWords);
                    // After the insert the size is at most 51, so removing index 50 drops the
                    // oldest entry and keeps the cap at 50.
                    if (historyWords.size() > 50) {
                        historyWords.remove(50);
                    }
                    AppPreferences.saveSearchHistory(ActivityO2OSearch.this, new JSONArray(historyWords).toString());

                    keyword = hotWords;
                    Intent intent = new Intent(ActivityO2OSearch.this, ActivityO2OScenicList.class);
                    intent.putExtra("type", "TYPE_SEARCH");
                    intent.putExtra("key_word", hotWords);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        return textView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.o2o_search_clear_data:
                // Saves an empty JSON array rather than deleting the key, so the next loadHistory
                // parses an empty list and keeps the section hidden.
                historyWords.clear();
                AppPreferences.saveSearchHistory(this, new JSONArray(historyWords).toString());
                historyLayout.setVisibility(View.GONE);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_btn_clear:
                // Emptying the text also fires afterTextChanged, which hides the button as well.
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
                break;
            case R.id.title_right:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtil.show(this, "您的网络出问题啦~");
                } else {
                    performSearch();
                }
                break;
        }
    }

    /**
     * 执行搜索
     */
    private void performSearch() {
        // Trimmed, so input of only spaces counts as empty and shows the prompt toast.
        String searchText = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(searchText)) {
            // With String arguments these are list.contains/remove(Object), not index removal. An
            // existing term is moved to the front, so the list size stays the same in that case.
            if (historyWords.contains(searchText)) {
                historyWords.remove(searchText);
            }
            historyWords.add(0, searchText);
            if (historyWords.size() > 50) {
                historyWords.remove(50);
            }
            keyword = searchText;
            AppPreferences.saveSearchHistory(this, new JSONArray(historyWords).toString());

            // Only makes the section visible; the new row itself is added by loadHistory on the
            // next resume.
            if (historyLayout.getVisibility() == View.GONE) {
                historyLayout.setVisibility(View.VISIBLE);
            }
            Intent intent = new Intent(this, ActivityO2OScenicList.class);
            intent.putExtra("type", "TYPE_SEARCH");
            intent.putExtra("key_word", searchText);
            // If a results screen is already on the back stack, the activities above it are
            // cleared and that instance receives the new intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            ToastUtil.show(this, "请输入搜索内容！");
        }
    }

}
