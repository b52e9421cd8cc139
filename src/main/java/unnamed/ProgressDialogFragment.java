/*
 * Shows either a message dialog with confirm and cancel buttons or a loading dialog, and reports
 * the outcome to a target fragment through onActivityResult. The type and text are passed in the
 * arguments bundle and read in onCreate; onCreateDialog then builds the matching dialog. Confirm,
 * cancel and dismissal without dismiss() report result codes 101, 102 and 103. A null Intent is
 * passed with each code.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.prinodor.mmbang.R;

public class ProgressDialogFragment extends DialogFragment {
	// fragment state 
	private boolean dismissed;
	// 1 = message dialog, 2 = loading dialog
	private int dialogType;
	// used by the message dialog
	private String title;
	// used by both dialog types
	private String message;
	// used by the loading dialog
	private boolean cancelable = true;

	/**
	 * Set in onAttach and used to build the loading dialog, so that dialog can only be created
	 * once the fragment is attached.
	 */
	private Context context;

	/**
	 * Only creates loading dialogs (type 2). The target fragment must be in a fragment manager,
	 * since the dialog is shown through it, and it receives every result callback.
	 */
	public static ProgressDialogFragment show(Fragment targetFragment, int requestCode, String message, boolean cancelable) {
		ProgressDialogFragment loadingFragment = new ProgressDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		bundle.putString("message", message);
		bundle.putBoolean("cancelable", cancelable);
		loadingFragment.setArguments(bundle);
		loadingFragment.setTargetFragment(targetFragment, requestCode);
		loadingFragment.show(targetFragment.getFragmentManager(), "DIALOG_TYPE_PROGRESS_FRAGMENT");
		return loadingFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be present; a type other than 1 or 2 leaves every field at its default.
		Bundle bundle = this.getArguments();
		dialogType = bundle.getInt("type");
		if (dialogType == 1) {
			title = bundle.getString("title");
			message = bundle.getString("message");
		} else if (dialogType == 2) {
			message = bundle.getString("message");
			cancelable = bundle.getBoolean("cancelable");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		Log.e("Dorian", "onDismiss");
		// Code 103 is sent only while dismissed is false, that is when the dialog closes without
		// this fragment's dismiss() having been called first, as when the user cancels it.
		if (!dismissed) {
			getTargetFragment().onActivityResult(getTargetRequestCode(),
					103, null);
			dismissed = false;
		}
	}

	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		// Any type other than 1 or 2 returns a null dialog.
		switch (dialogType) {
		case 1:
			dialog = createMessageDialog();
			break;
		case 2:
			dialog = createLoadingDialog();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Setting the flag keeps onDismiss from reporting 103 for a dismissal that this method
		// started.
		dismissed = true;
	}
	
	private Dialog createLoadingDialog() {
		
		Dialog dialog;
		dialog = new Dialog(context, R.style.MineCustomDialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.spm_loading, null);
		dialog.setContentView(contentView);
		// The fragment's cancelable flag controls the back key, and setCanceledOnTouchOutside
		// controls taps outside the dialog. Both come from the same argument, which defaults to
		// true.
		setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}

	private Dialog createMessageDialog() {
		// The builder uses getActivity(), unlike the loading dialog, which uses the context saved
		// in onAttach.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		// Add the buttons
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The positive button reports 101 and the negative button 102, under the request
				// code given in show.
				getTargetFragment().onActivityResult(getTargetRequestCode(),
						101, null);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				getTargetFragment().onActivityResult(getTargetRequestCode(),
						102, null);
			}
		});
		// Create the AlertDialog object and return it
		return builder.create();
	}
}
