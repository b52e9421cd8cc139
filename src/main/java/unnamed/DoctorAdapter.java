/*
 * Shows a list of doctors, one row per DoctorVO, with a holder cached in each row's tag so
 * recycled rows skip the child-view lookups. getView fills the name, a formatted comment count,
 * faculty joined with title, and skill. It then starts an avatar thumbnail load with a default
 * drawable. An empty title or skill is replaced with a placeholder string before display.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.DoctorVO;

import java.util.ArrayList;

public class DoctorAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DoctorVO> doctors;

    public DoctorAdapter(final Context context, ArrayList<DoctorVO> doctors, ListView listview) {
        super();
        this.context = context;
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
        // The doctor list must be non-null from construction on, since its size is read directly.
        return doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return getDoctor(position);
    }

    public DoctorVO getDoctor(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift when doctors are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DoctorHolder holder;
        if (convertView == null) {
            holder = new DoctorHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_doctor_list_hospital, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.thumb);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.skill = (TextView) convertView.findViewById(R.id.skill);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.commentCount = (TextView) convertView.findViewById(R.id.cmtCount);
            // Storing the holder in the tag lets the else branch recover it without repeating the
            // findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (DoctorHolder) convertView.getTag();
        }

        DoctorVO doctor = this.doctors.get(position);
        holder.name.setText(doctor.user_name);
        holder.commentCount.setText(String.format("评论 %s",StringUtil.formatNumber(doctor.cmtCount)));
        // The placeholder is written back into the DoctorVO itself, so it persists in the data and
        // not only in the row. For example, an empty title with faculty "X" displays "X," followed
        // by the placeholder.
        if(doctor.title == null || doctor.title.length() <= 0){
            doctor.title = "暂无";
        }
        holder.title.setText(doctor.faculty + "," + doctor.title);
        if(doctor.skill == null || doctor.skill.length() <= 0){
            doctor.skill = "暂无";
        }
        holder.skill.setText("擅长:" +doctor.skill);

        // A load is started on every bind, so a reused ImageView is pointed at the current
        // doctor's avatar100 URL instead of the previous row's.
        ImageLoader2.loadThumbnail(context, doctor.avatar100, holder.avatar,R.drawable.default_doctor);
        return convertView;
    }

    class DoctorHolder {
        ImageView avatar;
        TextView  name;
        TextView  commentCount;
        TextView  title;
        TextView  skill;

        private DoctorHolder() {}
    }
}
