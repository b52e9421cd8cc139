/*
 * List adapter for picking a country or region code. The constructor puts the hot entries in front
 * of the full list and indexes where each first-letter group starts. getView draws each row with a
 * letter header only at the start of a group, and a row click reports that entry's country_code to
 * the registered OnCityClickListener. positionOfLetter lets a letter index jump to a group.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.login.selectcity.bean.CityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

    private Context context;
    private List<CityModel> cities;
    private List<CityModel> hotCities;
    private LayoutInflater inflater;
    /**
     * Maps a first letter to the index of the first row of its group, as built in the constructor.
     */
    private HashMap<String, Integer> letterPositions;

    private OnCityClickListener itemClickListener;

    public CityListAdapter(Context context, List<CityModel> cities, List<CityModel> hotCities) {
        this.context = context;
        this.cities = cities;
        this.hotCities = hotCities;

        inflater = LayoutInflater.from(this.context);

        if (this.cities == null) {
            this.cities = new ArrayList<CityModel>();
        }

        // Hot entries go in at index 0 of the same list object that was passed in, so the caller's
        // list also grows. Every later index, including those in letterPositions, counts them.
        this.cities.addAll(0, this.hotCities);

        // 记录每个字母在list里面的位置索引
        letterPositions = new HashMap<String, Integer>();
        for (int i = 0; i < this.cities.size(); i++) {
            String currentLetter = PinyinUtil.getFirstLetter(this.cities.get(i).country_pinyin);
            String formerLetter = i >= 1 ? PinyinUtil.getFirstLetter(this.cities.get(i - 1).country_pinyin) : "";
            // An entry starts a group when its first letter differs from the previous entry's. For
            // letters *, *, A, A, B the map becomes {*:0, A:2, B:4}. A letter that reappears after
            // a different one is overwritten with the later start.
            if (!TextUtils.equals(currentLetter, formerLetter)) {
                letterPositions.put(currentLetter, i);
            }
        }
    }

    /**
     * Returns -1 for a letter with no group, so callers must check the result before scrolling.
     */
    public int positionOfLetter(String letter) {
        Integer position = letterPositions.get(letter);
        return position == null ? -1 : position;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities == null ? null : cities.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_normal_city, null);
            holder.letterView = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
            holder.cityLayout = (RelativeLayout) convertView.findViewById(R.id.rl_city);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CityModel cityModel = cities.get(position);
        String currentLetter = PinyinUtil.getFirstLetter(cityModel.country_pinyin);

        holder.nameView.setText(cityModel.country_name);
        holder.codeView.setText("+" + cityModel.country_code);

        // Uses the same rule as the constructor: the header shows on row 0 and wherever the letter
        // changes, and "*" is shown as the hot-list title rather than as the letter. Both branches
        // set visibility because recycled rows keep their previous state.
        if (position > 0) {
            String lastLetter = PinyinUtil.getFirstLetter(cities.get(position - 1).country_pinyin);
            if (currentLetter.equals(lastLetter)) {
                holder.letterView.setVisibility(View.GONE);
            } else {
                holder.letterView.setVisibility(View.VISIBLE);
                holder.letterView.setText("*".equals(currentLetter) ? "热门国家和地区" : currentLetter);
            }
        } else {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText("*".equals(currentLetter) ? "热门国家和地区" : currentLetter);
        }

        // The listener is rebuilt on every bind, so a recycled row reports the entry it now shows
        // and not the one it was created for.
        holder.cityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onCityClick(cityModel.country_code);
                }
            }
        });

        return convertView;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnCityClickListener {

        void onCityClick(int code);
    }

    static class ViewHolder {

        TextView letterView;
        RelativeLayout cityLayout;
        TextView nameView;
        TextView codeView;
    }
}
