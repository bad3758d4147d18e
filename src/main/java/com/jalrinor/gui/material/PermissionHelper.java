/*
 * Requests Android runtime permissions for one activity and routes each result to a callback
 * supplied by the caller. requestPermission drops permissions that are already granted. It then
 * either answers at once, shows a yes/no rationale dialog, or calls the platform request with a
 * code derived from the first missing permission, storing the callback under that code. The
 * activity must forward its onRequestPermissionsResult to this helper. The helper looks the
 * callback up by code, reports granted or denied, and also forwards the result to the activity's
 * current fragment.
 */
package com.jalrinor.gui.material;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.AppActivity;
import com.jalrinor.gui.material.R;
import com.jalrinor.gui.material.util.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Helper for permission handling
 *
 */
public class PermissionHelper {
	private static final String TAG = Logger.makeLogTag(PermissionHelper.class);

	private Activity mActivity;
	/**
	 * Callbacks keyed by request code. An entry is put here just before each platform request and
	 * read when the result arrives. A later request with the same code replaces the earlier
	 * callback.
	 */
	private HashMap<Integer, PermissionCallback> permissionCallbacks = new HashMap<Integer, PermissionCallback>();

	public PermissionHelper(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Request permission for single permission
	 * @param permission Permission to request
	 * @param callback Callback for result
	 */
	public void requestPermission(final String permission, final PermissionCallback callback) {
		requestPermission(callback, permission);
	}

	/**
	 * Request permission for list of permissions
	 * @param permissions Permissions requested
	 * @param callback Callback for result
	 */
	public void requestPermission(final PermissionCallback callback, String... permissions) {
		List<String> permissionsToRequest = new ArrayList<String>();

		boolean dialogShowing = false;

		for (String permission : permissions) {
			// Only permissions not yet granted are collected. If none remain, the callback is told
			// granted at once, with no dialog or request.
			if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(permission);
				Logger.d(TAG, "requestPermission: " + permission);
			}
		}

		if (!permissionsToRequest.isEmpty()) {
			String[] missingPermissions = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
			// Whether to show a rationale is decided for the first missing permission only.
			dialogShowing = ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
					missingPermissions[0]);

			if (dialogShowing) {

				String msg;
				try {
					Resources resources = mActivity.getResources();
					// The rationale text is a string resource whose name equals the permission
					// string, looked up in the app package. If no such resource exists,
					// getIdentifier returns 0 and getString throws, which lands in the catch and
					// falls back to a direct request.
					msg = resources.getString(resources.getIdentifier(missingPermissions[0], "string", getPackageName()));
					buildPermissionMessage(msg, callback, permissions);
				} catch (Throwable e) {
					Log.e(TAG, e.getMessage(), e);
					msg = mActivity.getString(R.string.no_permission_message);
					// No rationale could be shown, so request the permissions directly
					dialogShowing = false;
				}
			}
			if (!dialogShowing) {
				// Masking with 0xFF keeps the code in 0..255. The same first permission always
				// gives the same code, so it matches the key the dialog's yes button uses.
				int reqCode = missingPermissions[0].hashCode() & 0xFF;
				permissionCallbacks.put(reqCode, callback);
				ActivityCompat.requestPermissions(mActivity, missingPermissions, reqCode);
			}
		} else {
			callback.permissionGranted();
		}

	}

	/**
	 * Provide message in UI after showing permission dialog before proceeding with request
	 * @param msg Message to be shown in UI
	 * @param callback Callback for result
	 * @param requestingPermissions Permissions to requested
	 */
	protected void buildPermissionMessage(String msg, final PermissionCallback callback,
	        final String[] requestingPermissions) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
		alertBuilder.setMessage(msg).setCancelable(false).setPositiveButton(R.string.yes,
		        new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int id) {
				        // Same code derivation as the direct request path, so the result arrives
				        // under the key this callback is stored at.
				        int reqCode = requestingPermissions[0].hashCode() & 0xFF;
				        permissionCallbacks.put(reqCode, callback);
				        ActivityCompat.requestPermissions(mActivity, requestingPermissions, reqCode);
			        }
		        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int id) {
				        // Declining never reaches the platform request; only the denied callback
				        // fires.
				        dialog.cancel();
				        callback.permissionDenied();
			        }
		        });
		AlertDialog alert = alertBuilder.create();
		alert.show();
	}

	/**
	 * Get Package name of the application
	 * @return Package name
	 */
	public String getPackageName() {
		return mActivity.getPackageName();
	}

	/**
	 * Callback for request result
	 * @param requestCode Code used for request
	 * @param permissions Permissions requested
	 * @param grantResults Results of permission
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	        int[] grantResults) {
		Logger.d(TAG, "onRequestPermissionsResult");
		boolean allPermissionsGranted = true;
		// Each entry marks its permission as asked, and each denial sends an analytics event. An
		// empty grantResults array leaves allPermissionsGranted true, so the callback reports
		// granted.
		for (int i = 0; i < grantResults.length; i++) {
			boolean permissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			allPermissionsGranted &= permissionGranted;
			String permission = permissions[i];
			PermissionUtils.setHasAsked(permission, true);
			if (!permissionGranted) {
				AnalyticsManager.sendEvent("Permission", "Denied", permission);
			}
		}
		// An unknown code only logs a warning, and the fragment forwarding below still runs.
		PermissionCallback callback = permissionCallbacks.get(requestCode);
		if (callback != null) {
			if (allPermissionsGranted) {
				callback.permissionGranted();
			} else {
				callback.permissionDenied();
			}
		} else {
			Logger.w(TAG, "Permission callback not given....");
		}
		// MaterialActivity is checked first. An activity of neither type gets no fragment
		// forwarding.
		if (mActivity instanceof MaterialActivity) {
			Fragment currentFrag = ((MaterialActivity) mActivity).getCurrentFragment();
			if (currentFrag != null) {
				currentFrag.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		} else {
			if (mActivity instanceof AppActivity) {
				Fragment currentFrag = ((AppActivity) mActivity).getCurrentFragment();
				if (currentFrag != null) {
					currentFrag.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
			}
		}
	}

}
