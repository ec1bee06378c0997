/*
 * Shows an update prompt driven by a JSON string in the versionData extra, displaying the new
 * version number. When is_force_updated is "1", it hides the close and skip buttons, relabels the
 * update button and blocks the back key. doUpdate starts an ApkDownloader for download_link,
 * titled from name and version_number. For an optional update it hides the window while the
 * download runs. Touches that no view handles are all consumed.
 */
package com.pelvilor.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.utils.ApkDownloader;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivity extends Activity {

    /**
     * Parsed once in onCreate. doUpdate reads download_link and the title fields from it.
     */
    private JSONObject versionInfo;
    /**
     * True only when is_force_updated is exactly "1". Any other value, or a missing key (for which
     * optString gives ""), means the update is optional.
     */
    private boolean forceUpdate = false;

    public void doCancel(View v) {
        if (forceUpdate)
            return;
        finish();
    }

    public void doUpdate(View v) {

        try {
            // Example: name "Game" and version_number "2.1" give "Game安装包 v2.1". A missing name
            // falls back to the default label.
            String title = versionInfo.optString("name", "安装包") + "安装包 v" + versionInfo.optString("version_number", "");
            // getString throws when download_link is missing, which finishes the activity before
            // any toast appears.
            String url  = versionInfo.getString("download_link");
            new ApkDownloader(this, url, "install.apk", title);
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }

        Toast toast =Toast.makeText(this, null, Toast.LENGTH_SHORT);
        toast.setText("开始下载更新包");
        toast.show();

        // A forced update keeps the window visible, so the user stays on this screen during the
        // download.
        if (!versionInfo.optString("is_force_updated").equals("1")) {
            setVisible(false);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String data = extras.getString("versionData", "");
		try {
			versionInfo = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		TextView message = (TextView)findViewById(R.id.message);

		try {
			String version = versionInfo.getString("version_number");
			message.setText(String.format(getResources().getString(R.string.update_message), version));
		} catch (JSONException e) {
			e.printStackTrace();
		}

        if (versionInfo.optString("is_force_updated").equals("1")) {
            forceUpdate = true;
        }

        if (forceUpdate) {
			ImageButton btn = (ImageButton)findViewById(R.id.btnClose);
			btn.setVisibility(View.GONE);
            Button noUpdate = (Button)findViewById(R.id.btnNoUpdate);
            noUpdate.setVisibility(View.GONE);
			Button update = (Button)findViewById(R.id.btnUpdate);
			update.setText(R.string.update_btn_update_immediately);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Under a forced update the back key is swallowed. For an optional update the default
		// handling runs and finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && forceUpdate) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claims every touch that no view consumed, so Activity's default handling of such touches
		// never runs.
		return true;
	}
}
