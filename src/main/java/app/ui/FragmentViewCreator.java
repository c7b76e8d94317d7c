package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a BaseFragment's view; use it instead of onCreateView. Declared in Java so that the
 * fragments may take the inflater as nullable or not, as they do.
 */
public interface FragmentViewCreator {
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
