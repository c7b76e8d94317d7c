/*
 * Fragment that asks for runtime permissions before forwarding to a deferred activity launch.
 * createArguments packs the intent to launch, its options and the needed PermissionRequest list,
 * and onCreate unpacks them, throwing if no arguments were set. onViewCreated either shows the
 * subclass's explanatory view, when the helper reports that a launch permission is required, or
 * requests the permissions at once. The result callback sorts out refusals: none leads to
 * returnSuccess, any refused mandatory request (type 1) leads to returnFailure, and other refusals
 * lead to returnPartialSuccess. The success paths set RESULT_OK, start the original intent with
 * its options and finish the host activity.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.ei.preferences.NullPreferencesException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

abstract public class PermissionFragment extends ArgumentsFragment {
	protected abstract int getLayoutId();

	protected abstract void setupView(View view, Collection<PermissionRequest> missingPermissions);

	public static final String ORIGINAL_INTENT = "com.ei.controls.permissions.EIPermission.ORIGINAL_INTENT";
	public static final String ORIGINAL_OPTIONS = "com.ei.controls.permissions.EIPermission.ORIGINAL_OPTIONS";
	public static final String NEEDED_PERMISSION = "com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION";

	private Intent originalIntent;
	private Bundle originalOptions;
	public ArrayList<PermissionRequest> neededPermissions;

	/**
	 * The list goes in as Serializable, so each PermissionRequest must be serializable for the
	 * arguments to be saved and restored.
	 */
	public static Bundle createArguments(Intent intent, Bundle options, ArrayList<PermissionRequest> neededPermissions) {
		Bundle args = new Bundle();
		args.putParcelable(ORIGINAL_INTENT, intent);
		args.putBundle(ORIGINAL_OPTIONS, options);
		args.putSerializable(NEEDED_PERMISSION, neededPermissions);
		return args;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Arguments must come from createArguments; without them the fragment cannot know what to
		// request or launch.
		if (args == null) {
			throw new IllegalArgumentException("Don't forget to pass the Bundle created with the method 'newBundle' to this fragment.");
		}
		neededPermissions = ((ArrayList<PermissionRequest>) args.getSerializable(NEEDED_PERMISSION));
		originalIntent = args.getParcelable(ORIGINAL_INTENT);
		originalOptions = args.getBundle(ORIGINAL_OPTIONS);
	}

	@Override public int getLayoutResource() {
		return 0;
	}

	@Override public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (PermissionRequester.PermissionHelper.requiresLaunchPermission(neededPermissions)) {
			setupView(view, neededPermissions);
		} else {
			// only request on first creation, not when the fragment is recreated
			if (savedInstanceState == null) {
				requestMissingPermissions();
			}
		}

	}

	public void requestMissingPermissions() {
		requestPermissions2(neededPermissions);
	}

	/**
	 * First marks every needed request as asked. If preferences are unavailable, the host restarts
	 * for disconnection but this method still continues. It then collects the passed requests plus
	 * every mandatory one; the HashSet drops duplicates by PermissionRequest equality. For
	 * example, with null passed and needed [A type 1, B type 2], only A's permissions are
	 * requested. When nothing is collected, it reports partial success with all needed requests
	 * and shows no system prompt.
	 */
	public void requestPermissions2(Collection<PermissionRequest> newPermissionToAdd) {
		try {
			PermissionRequester.PermissionHelper.markAsAsked(getPreferences(), neededPermissions);
		} catch (NullPreferencesException e) {
			ViewUtils.logger.warn("unable to fetch preferences, will disconnect user.");
			getHostActivity().restartForDisconnection();
		}

		HashSet<PermissionRequest> missing = new HashSet<>();

		if (newPermissionToAdd != null) {
			missing.addAll(newPermissionToAdd);
		}

		for (PermissionRequest request : neededPermissions) {
			// 1: mandatory permission
			if (request.getPermissionRequiredType() == 1) {
				missing.add(request);
			}
		}

		if (missing.isEmpty()) {
			returnPartialSuccess(neededPermissions);
			return;
		}
		ViewUtils.logger.debug("requestPermissions: " + missing.toString());

		// Flattens each request's permission strings; a string shared by two requests is listed
		// twice.
		LinkedList<String> original = new LinkedList<>();

		for (PermissionRequest request : missing) {
			original.addAll(request.getPermissions());
		}

		// Request code 10 is the value onRequestPermissionsResult checks for.
		requestPermissions(original.toArray(new String[original.size()]), 10);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// request code used in requestPermissions2
		if (requestCode != 10) {
			return;
		}

		// The outcome comes from re-checking all needed requests through the helper rather than
		// from grantResults, so it also covers requests that were not asked for in this round.
		ArrayList<PermissionRequest> refused = PermissionRequester.PermissionHelper.filterRequiredPermissions(getHostActivity(), neededPermissions);

		if (refused == null || refused.isEmpty()) {
			returnSuccess();
			return;
		}

		// The first refused mandatory request ends the flow with failure; otherwise only optional
		// requests were refused.
		for (PermissionRequest request : refused) {
			// important permission, we cannot proceed
			if (request.getPermissionRequiredType() == 1) {
				returnFailure(refused);
				return;
			}
		}
		returnPartialSuccess(refused);
	}

	public void returnSuccess() {
		ViewUtils.logger.debug("returnSuccess");

		// RESULT_OK is set before finishing, so whoever started the host activity sees success,
		// and the original intent is launched from the host with its options.
		BaseActivity showPermission = getHostActivity();
		if (showPermission != null) {
			showPermission.setResult(BaseActivity.RESULT_OK, new Intent());
			if (originalIntent != null) {
				ActivityCompat.startActivity(showPermission, originalIntent, originalOptions);
			}
			showPermission.finish();
		} else {
			startActivity(originalIntent);
		}
	}

	public void returnPartialSuccess(ArrayList<PermissionRequest> refused) {
		ViewUtils.logger.debug("returnPartialSuccess");

		BaseActivity showPermission = getHostActivity();
		if (showPermission != null) {
			showPermission.setResult(BaseActivity.RESULT_OK, new Intent());

			if (originalIntent != null) {
				ActivityCompat.startActivity(showPermission, originalIntent, originalOptions);
			}
			showPermission.finish();
		} else {
			if (originalIntent != null) {
				ViewUtils.logger.info("activity not available, try to use the fragment startActivity method");
				startActivity(originalIntent);
			}
		}
	}

	/**
	 * Without a host activity nothing happens; with one, the host is cancelled and closed without
	 * launching the original intent.
	 */
	public void returnFailure(ArrayList<PermissionRequest> refused) {
		ViewUtils.logger.debug("returnFailure");

		BaseActivity activity = getHostActivity();
		if (activity != null) {
			activity.setResult(BaseActivity.RESULT_CANCELED, new Intent());
			activity.finish();
		}
	}

	/**
	 * When any needed request is mandatory, the host is cancelled. Otherwise
	 * requestPermissions2(null) collects nothing, so it reports partial success with all needed
	 * requests and launches the original intent.
	 */
	public void returnDenied() {
		ViewUtils.logger.debug("returnFailure");

		BaseActivity activity = getHostActivity();
		if (activity == null) return;

		if (PermissionRequester.PermissionHelper.hasMandatoryPermission(neededPermissions)) {
			activity.setResult(BaseActivity.RESULT_CANCELED, new Intent());
			activity.finish();
		} else {
			requestPermissions2(null);
		}
	}

}
