/*
 * A permission gate that finishes with RESULT_OK once phone-state, storage and, when a splash ad
 * will show, fine-location permissions are granted. Missing permissions are requested with code
 * 1024. Anything short of a full grant shows a toast, opens the app's system settings page and
 * reveals imageButton, whose onClick checks again. Before finishing, toFinish calls
 * SdkEntry.reinit when the SDK reports itself uninitialised.
 */
package com.pelvilor.platform;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.opensdk.SdkEntry;

import java.util.ArrayList;
import java.util.List;

public class PrepareActivity extends Activity {

    /**
     * Set in onCreate from the showSplashAd extra, defaulting to true. Location is requested only
     * when it is true.
     */
    private Boolean showSplashAd = true;

    /**
     * Returns true when nothing is missing. Otherwise it requests only the missing permissions and
     * returns false, and the answer arrives in onRequestPermissionsResult. checkSelfPermission and
     * requestPermissions exist on Activity from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissions() {
        List<String> permissions = new ArrayList<String>();

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (showSplashAd && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissions.size() == 0) {
            return true;
		} else {
			String[] ps = new String[permissions.size()];
			permissions.toArray(ps);
            requestPermissions(ps, 1024);
            return false;
		}
    }

    /**
     * Hidden at start and after a click that triggers a new request. It is shown when a request
     * ends without a full grant, so the user can retry.
     */
    ImageButton imageButton;

    public void onClick(View view) {
        if (checkPermissions()) {
            toFinish(true);
			}
		else {
			imageButton.setVisibility(View.INVISIBLE);
			}
		}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare);
        imageButton = findViewById(R.id.imageButton);
        imageButton.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        // The flag must be read before checkPermissions, which depends on it.
        showSplashAd = intent.getBooleanExtra("showSplashAd", true);
        if (checkPermissions()) {
            toFinish(true);
        }
    }

    @Override
    public void onPause() {
        EventTracker.getInstance().trackPageEnd(this, "Prepare");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code also falls into the failure branch.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            toFinish(true);
		} else {
            imageButton.setVisibility(View.VISIBLE);
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
			return;
		}
    }

    private boolean allPermissionsGranted(int [] grantResults) {
        // Starting at false for an empty array means an interrupted request, which delivers no
        // results, counts as denied.
        boolean res = grantResults.length > 0;
        for (int result: grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                res = false;
                break;
            }
        }
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.getInstance().trackPageStart(this, "Prepare");
		}

    public void toFinish(boolean granted) {
        // A failing reinit is only printed, and the activity finishes anyway.
        if (!SdkEntry.isInitialized()) {
            try {
                SdkEntry.reinit();
            }catch (Exception e) {
                e.printStackTrace();
			}
        }

        // Within this class toFinish is only ever called with true.
        if (granted) {
            setResult(RESULT_OK);
		} else {
            setResult(RESULT_CANCELED);
        }
		finish();
    }
}
