/*
 * A reusable comment-entry dialog. The constructor inflates the layout once and wraps it in a
 * cancelable Dialog. Each show() call stores the target ids, title, photo and listener, binds the
 * title and cover, and displays the dialog. On submit, non-empty text goes to the listener
 * together with the stored ids, then the field is cleared and the dialog dismissed. Empty text
 * only shows a toast and leaves the dialog open.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.recipe.vo.VOPhoto;

public class BabyFoodCommentDialog {

    private Context context;

    private TextView titleView;
    private ImageView coverView;
    private EditText contentEdit;
    private Button submitButton;

    private Dialog dialog;

    private String title;
    private VOPhoto photo;

    private int parentId;
    private int detailId;

    private View contentView;

    public interface CommentListener{
        public void onCommentSubmit(int parentId, String content, int detailId);
    }

    private CommentListener listener;

    public BabyFoodCommentDialog(Context context) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_babyfood_comment, null);
        // initViews looks up children of contentView, so it has to run after the inflate above and
        // before the Dialog takes the view.
        initViews();

        dialog = new Dialog(this.context, R.style.commentDialogStyle);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        titleView = (TextView) contentView.findViewById(R.id.txtTitle);
        coverView = (ImageView) contentView.findViewById(R.id.imgViewCover);
        contentEdit = (EditText) contentView.findViewById(R.id.edtContent);
        submitButton = (Button) contentView.findViewById(R.id.btnSubmit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                // isEmpty rejects only zero-length text, so a comment made only of spaces still
                // reaches the listener.
                if (TextUtils.isEmpty(content)) {
                    SafeToast.showToast(context, "内容不能为空.");
                }else {
                    // The listener and both ids come from the latest show() call, so show() must
                    // have run before the button is usable.
                    listener.onCommentSubmit(parentId, content, detailId);
                    contentEdit.setText("");
                    dialog.dismiss();
                }
            }
        });
    }

    private void bindData() {
        titleView.setText(title);
        // photo must be non-null, because its small field is read to load the cover image.
        ImageLoader2.load(context, photo.small, coverView);
    }

    public void show(CommentListener listener, int pId, String title, VOPhoto photoVo, int detailId) {
        // Clearing here removes text left from a session that ended by cancel or an outside touch,
        // since only the submit handler clears it otherwise.
        contentEdit.setText("");
        this.parentId = pId;
        this.title = title;
        this.photo = photoVo;
        this.listener = listener;
        this.detailId = detailId;
        bindData();
        dialog.show();
    }
}
