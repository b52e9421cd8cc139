/*
 * Lists hospitals for HospitalListFragment, one row per HospitalVO with logo, name, city, level,
 * distance, member count and an action button. Two settings drive the rows. type picks which of
 * level, distance or member count is highlighted with login_stroke_color and a hot icon. mode
 * picks what the action button shows and does. Clicks go back to the fragment: mode 0 calls
 * joinCircle, and mode 1 calls setChanjianHospital, asking for confirmation first when the stored
 * user info already names a chanjian_hospital. The fragment's isInlay flag switches the row to the
 * level1 text and removes the level icon.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.HospitalVO;

import java.util.ArrayList;

public class HospitalAdapter extends BaseAdapter {
    private Context                context;
    private ArrayList<HospitalVO>  hospitals;
    private HospitalListFragment   fragment;
    /**
     * Highlight selector: 0 highlights level, 1 distance and 2 member count; other values leave
     * colors and icons untouched.
     */
    private int                    type = 0;
    /**
     * Button selector: 0 shows join state from is_joined, 1 shows set state from
     * is_chanjian_hospital, and 2 hides the button; other values change nothing.
     */
    private int                    mode = 0;

    public HospitalAdapter(Context context, ArrayList<HospitalVO> hospitals,
            ListView listview, HospitalListFragment fragment) {
        super();
        this.context = context;
        this.hospitals = hospitals;
        this.fragment = fragment;
    }

    /**
     * Replaces the list without notifyDataSetChanged, so the caller refreshes the list itself.
     */
    public void setHospitals(ArrayList<HospitalVO> hospitals) {
        this.hospitals = hospitals;
    }
    
    /**
     * setType and setMode are read at each getView, so visible rows change only after the list
     * redraws them.
     */
    public void setType(int type){
        this.type = type;
    }
    
    public void setMode(int mode){
        this.mode = mode;
    }
    
    @Override
    public int getCount() {
        return hospitals.size();
    }
    
    @Override
    public Object getItem(int position) {
        return getHospital(position);
    }
    
    public HospitalVO getHospital(int position) {
        return hospitals.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HospitalHolder holder;
        // All eleven child views are looked up once per new row; recycled rows get them back from
        // the tag.
        if (convertView == null) {
            holder = new HospitalHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_list_hospital, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.bangIconImg);
            holder.level = (TextView) convertView.findViewById(R.id.level);
            holder.level1 = (TextView)convertView.findViewById(R.id.level1);
            holder.area = (TextView) convertView.findViewById(R.id.area);
            holder.member = (TextView) convertView.findViewById(R.id.member);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.joinButton = (ImageView) convertView.findViewById(R.id.joinbtn);
            holder.memberIcon = (ImageView)convertView.findViewById(R.id.memberIcon);
            holder.levelIcon = (ImageView)convertView.findViewById(R.id.levelIcon);
            holder.distanceIcon = (ImageView)convertView.findViewById(R.id.distanceIcon);
            convertView.setTag(holder);
        } else {
            holder = (HospitalHolder) convertView.getTag();
        }
        
        HospitalVO hospital = this.hospitals.get(position);
        
        if(fragment.isInlay){
        	holder.level.setVisibility(View.GONE);
        	holder.level1.setVisibility(View.VISIBLE);
        }
        // In inlay mode level1 replaces level and the level icon is removed. distanceIcon gets new
        // wrap-content params with zero margins, replacing whatever margins the layout XML gave
        // it.
        if(fragment.isInlay){
        	holder.level.setVisibility(View.GONE);
			holder.levelIcon.setVisibility(View.GONE);
			holder.level1.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 0);
			holder.distanceIcon.setLayoutParams(params);
        }
        
        // Each case sets the color of every text view and the image of all three icons, so a
        // recycled row keeps nothing from its previous highlight. For example, type 1 colors
        // distance with login_stroke_color and shows ic_hospital_distance_hot, while level and
        // member get c_text_main_3 and plain icons.
        switch (this.type) {
		case 0:
			holder.level.setTextColor(context.getResources().getColor(R.color.login_stroke_color));
			holder.level1.setTextColor(context.getResources().getColor(R.color.login_stroke_color));
			holder.levelIcon.setImageResource(R.drawable.ic_hospital_level_hot);
			
			holder.distance.setTextColor(context.getResources().getColor(R.color.c_text_main_3));
			holder.distanceIcon.setImageResource(R.drawable.ic_hospital_distance);
			
			holder.member.setTextColor(context.getResources().getColor(R.color.c_text_main_3));
			holder.memberIcon.setImageResource(R.drawable.ic_hospital_member);
			
			break;
		case 1:
			holder.level.setTextColor(context.getResources().getColor(R.color.c_text_main_3));
			holder.level1.setTextColor(context.getResources().getColor(R.color.c_text_main_3));
			holder.distance.setTextColor(context.getResources().getColor(R.color.login_stroke_color));
			
			holder.member.setTextColor(context.getResources().getColor(R.color.c_text_main_3));
			holder.memberIcon.setImageResource(R.drawable.ic_hospital_member);
			holder.levelIcon.setImageResource(R.drawable.ic_hospital_level);
			
			holder.distanceIcon.setImageResource(R.drawable.ic_hospital_distance_hot);
			
			break;
		case 2:
			holder.level.setTextColor(context.getResources().getColor(R.color.c_text_main_3));
			holder.level1.setTextColor(context.getResources().getColor(R.color.c_text_main_3));
			holder.distance.setTextColor(context.getResources().getColor(R.color.c_text_main_3));
			holder.member.setTextColor(context.getResources().getColor(R.color.login_stroke_color));
			holder.memberIcon.setImageResource(R.drawable.ic_hospital_member_hot);
			holder.levelIcon.setImageResource(R.drawable.ic_hospital_level);
			
			holder.distanceIcon.setImageResource(R.drawable.ic_hospital_distance);
			
			break;
		default:
			break;
		}
        
        switch (this.mode) {
        case 0:
			// Within a mode, both branches set the button image, so a recycled row always reflects
			// this hospital's own flag.
			if(hospital.is_joined){
				holder.joinButton.setImageResource(R.drawable.icon_joined3);
			}else{
				holder.joinButton.setImageResource(R.drawable.btn_joinbang);
			}
			break;
        case 1:
        	if(hospital.is_chanjian_hospital){
				holder.joinButton.setImageResource(R.drawable.btn_has_set);
			}else{
				holder.joinButton.setImageResource(R.drawable.btn_setting);
			}
			break;
        case 2:
			holder.joinButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
        
		holder.name.setText(hospital.name);
		
		// An empty or null city hides the area view instead of leaving a blank line.
		if(!TextUtils.isEmpty(hospital.city_title)){
			holder.area.setText(hospital.city_title);
			holder.area.setVisibility(View.VISIBLE);
		}else{
			holder.area.setVisibility(View.GONE);
		}
		
		holder.distance.setText(hospital.distance);
		holder.level.setText(hospital.level);
		holder.level1.setText(hospital.level);
		// Converting to a String keeps setText off its int overload, which would treat a number as
		// a resource id.
		holder.member.setText("" + hospital.members);

        // The listener reads mode when tapped rather than when bound, and captures the final
        // position so it acts on this row's hospital.
        holder.joinButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switch (mode) {
                case 0:
                    fragment.joinCircle(position);
                    break;
                case 1:
                    // Confirmation is needed only when the user info has a positive user_id and a
                    // chanjian_hospital with a non-empty name. Otherwise the hospital is set
                    // directly. In both paths the fragment receives the same position.
                    if(MyApplication.getInstance().getUserInfo().user_id > 0
                       && MyApplication.getInstance().getUserInfo().chanjian_hospital != null
                       && !TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().chanjian_hospital.name)){
                        DialogUtils.showConfirmDialog(context, "确定要更改产检医院？", new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                          
                                // Runs only when the dialog's confirming button is pressed, so
                                // cancelling leaves the current hospital unchanged.
                                fragment.setChanjianHospital(position);
                            }
                        });
                    }else{
                        fragment.setChanjianHospital(position);
                    }
               
                break;
                default:
                    break;
                }
            }
        });
        
        // Loaded on every bind so a reused logo view shows this hospital's logoUrl, with
        // default_hospital passed as the fallback drawable.
        ImageLoader2.loadThumbnail(context, hospital.logoUrl, holder.logo,R.drawable.default_hospital);
        
        return convertView;
    }
    
    class HospitalHolder {
        ImageView logo;
        TextView level;
        TextView level1;
        TextView area;
        TextView member;
        TextView name;
        TextView distance;
        ImageView joinButton;
        ImageView memberIcon;
        ImageView levelIcon;
        ImageView distanceIcon;

        private HospitalHolder() {}
    }
}
