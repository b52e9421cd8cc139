/*
 * Subclass whose only addition, setGroups, forwards the lists to the inherited setChildData; the
 * constructor passes every argument to BangProvinceAdapter unchanged.
 */
package unnamed;

import android.content.Context;
import android.widget.ExpandableListView;

import com.prinodor.mmbang.vo.BangItemVO;

import java.util.ArrayList;

/** BangProvinceAdapter for the same-city bang list, whose fragment hands in the groups with setGroups. */
public class BangSameCityAdapter extends BangProvinceAdapter {

    public BangSameCityAdapter(Context context, ArrayList<String> titleGroups,
                               ArrayList<ArrayList<BangItemVO>> childDataList, ExpandableListView listView) {
        super(context, titleGroups, childDataList, listView);
    }

    public void setGroups(ArrayList<ArrayList<BangItemVO>> groups) {
        setChildData(groups);
    }
}
