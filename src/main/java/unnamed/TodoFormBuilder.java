/*
 * buildForm must run before getValue, since fields holds only the last form built. Each field's
 * index matches its item's index, which getValue and the position given to each field both rely
 * on. The listener receives tapped choice fields, and the form is returned for the caller to
 * place.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.prinodor.mmbang.vo.MicroRecordTemplateVO.TemplateDataVO;
import com.prinodor.mmbang.vo.MicroRecordTemplateVO.TemplateDataVO.TemplateDataItemVO;
import com.prinodor.mmbang.widget.TodoEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a record template's form: one labelled field per item, in item order. Choice items
 * (types 3 and 5) are picked on another screen, so their field is not typed in and a tap goes to
 * the listener.
 */
public class TodoFormBuilder {

    public interface ItemClickListener {
        void onItemClick(View v);
    }

    private final Context context;
    private final DisplayMetrics metrics;
    private final ItemClickListener listener;
    /**
     * Index i holds the field of item i of the last form.
     */
    private final List<TodoEditText> fields = new ArrayList<TodoEditText>();

    public TodoFormBuilder(Context context, DisplayMetrics metrics, ItemClickListener listener) {
        this.context = context;
        this.metrics = metrics;
        this.listener = listener;
    }

    public View buildForm(TemplateDataVO data) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        // Cleared first, so a rebuilt form's values never mix with an older form's.
        fields.clear();
        if (data == null || data.items == null) {
            // Null data or items give an empty form, and every getValue then returns null.
            return form;
        }
        for (int i = 0; i < data.items.size(); i++) {
            TemplateDataItemVO item = data.items.get(i);
            TodoEditText field = new TodoEditText(context);
            // Stores the item's index in the field, so the listener can tell which item was tapped
            // from the view it receives.
            field.setPosition(i);
            field.setLable(item.label);
            field.setHint(item.tip);
            field.setSingleLine(true);
            boolean choice = item.type == 3 || item.type == 5;
            field.setShowMore(choice);
            if (choice) {
                field.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The view passed on is the tapped field itself.
                            listener.onItemClick(v);
                        }
                    }
                });
            }
            // Each field spans the full width from the given metrics.
            form.addView(field, new LinearLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
            fields.add(field);
        }
        return form;
    }

    /**
     * The text of the field for item index, or null past the last one.
     */
    public String getValue(int index) {
        // For example, with 3 items getValue(3) and getValue(-1) return null, and getValue(2)
        // returns the last field's text.
        if (index < 0 || index >= fields.size()) {
            return null;
        }
        return fields.get(index).getText().toString();
    }
}
