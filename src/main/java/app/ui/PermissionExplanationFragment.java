/*
 * Lists each missing permission it is given as one text row, built from its group's label and
 * description as read from the package manager. The fragment asks for the permissions only when
 * the continue button is tapped. The redirect intent and bundle are built by
 * PdfLauncher.IntentFactory from the template, the options and the requests.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.cm_prod.bad.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The permission screen's fragment: before a launch that needs them, it explains each missing
 * permission (its group's label and description) and asks for them when the user goes on.
 */
public class PermissionExplanationFragment extends PermissionFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.permission_explanation_fragment;
	}

	@Override
	protected void setupView(View view, Collection<PermissionRequest> missingPermissions) {
		LinearLayout list = view.findViewById(R.id.permission_list);
		PackageManager packageManager = view.getContext().getPackageManager();
		for (PermissionRequest request : missingPermissions) {
			CharSequence label = request.getPermissionGroupLabel(packageManager);
			CharSequence description = request.getPermissionGroupDescription(packageManager);
			TextView item = new TextView(view.getContext());
			// Label and description go on separate lines. When one of them is null the other
			// stands alone, and when both are null the row's text is null.
			item.setText(label == null ? description : description == null ? label : label + "\n" + description);
			list.addView(item);
		}
		// The request starts only from this click, so the explanations are shown before any system
		// dialog appears.
		view.findViewById(R.id.permission_continue).setOnClickListener(v -> requestMissingPermissions());
	}

	@Override
	public Pair<Intent, Bundle> buildRedirectIntent(Context context, Intent template, Bundle options, ArrayList<PermissionRequest> permissions) {
		return PdfLauncher.IntentFactory.buildIntentWithBundle(context, template, options, permissions);
	}
}
