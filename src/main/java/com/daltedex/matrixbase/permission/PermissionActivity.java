package com.daltedex.matrixbase.permission;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

/**
 * Transparent activity that shows the system permission prompt for PermissionUtil and closes
 * when it is answered. Declared in the manifest with a translucent theme, so the page that asked
 * stays visible behind the prompt.
 */
public class PermissionActivity extends Activity {

    static final String EXTRA_REQUEST_ID = "extra_permission_request_id";
    static final String EXTRA_PERMISSIONS = "extra_permission_permissions";

    private static final int REQUEST_CODE = 1;

    private int mRequestId;
    private boolean mAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, -1);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (mRequestId < 0 || permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        // After a recreation the prompt is still up and its answer comes to this new instance.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        mAnswered = true;
        PermissionUtil.onRequestResult(mRequestId, permissions, grantResults);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Closing without an answer (e.g. the back key) reports every asked permission as denied, so
     * the caller's onRequestComplete still runs. A destroy for recreation reports nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!mAnswered && isFinishing() && mRequestId >= 0) {
            PermissionUtil.onRequestResult(mRequestId, null, null);
        }
    }
}
