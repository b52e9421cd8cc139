/*
 * Builds a centred hint and a scan button in code. The button sends the scan action limited to QR
 * codes, and shows a toast when no installed app handles it. When the scan returns RESULT_OK with
 * text, onActivityResult copies SCAN_RESULT into the same Intent under "qrcode" and leaves the
 * reading to the host.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The QR code login screen's body: it has the phone's barcode scanner read the code shown on the
 * web page. The scanner's text is put into the answer as "qrcode", which the host screen's own
 * onActivityResult reads after this fragment's (the support library hands the same Intent on).
 */
public class CaptureFragment extends BaseFragment3 {

    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    /**
     * onActivityResult compares against this code, so results for other requests pass through
     * untouched.
     */
    private static final int REQUEST_SCAN = 1;

    public static CaptureFragment newInstance() {
        return new CaptureFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20dp converted to pixels for the screen's density, used on all four sides.
        int padding = DensityUtil2.dip2px(getActivity(), 20);
        layout.setPadding(padding, padding, padding, padding);
        TextView hint = new TextView(getActivity());
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.DKGRAY);
        hint.setText("扫描电脑网页上的二维码登录");
        layout.addView(hint);
        Button scan = new Button(getActivity());
        scan.setText("扫一扫");
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        layout.addView(scan);
        return layout;
    }

    private void startScan() {
        Intent intent = new Intent(SCAN_ACTION);
        // Limits the scanner to QR codes instead of every barcode format.
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(intent, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            // No installed app answers the action, so the user gets a message instead of the
            // screen failing.
            SafeToast.showToast(getActivity(), "没有可用的扫描程序");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first. The extra added below only changes the Intent object, so whatever
        // reads that object afterwards sees "qrcode".
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra("SCAN_RESULT") != null) {
            // The Intent is changed in place and nothing is returned, which is why the host must
            // read this same object after this method runs.
            data.putExtra("qrcode", data.getStringExtra("SCAN_RESULT"));
        }
    }
}
