/*
 * Fragment action that shows a LayoutFragment for the given page id as its loading screen when
 * BrowserInfo.Companion.isSdkAtLeast(16) holds. Otherwise it falls back to the base loading
 * fragment.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class PageFragmentAction extends LoadingFragmentSpec {
    private final int pageId;

    public PageFragmentAction(Fragment fragment, int i) {
        super(fragment, null, null);
        Intrinsics.checkNotNullParameter(fragment, "");
        this.pageId = i;
    }

    @Override
    public LoadingFragment createLoadingFragment() {
        return BrowserInfo.Companion.isSdkAtLeast(16) ? (LoadingFragment) LayoutFragment.Factory.newInstance(this.pageId) : super.createLoadingFragment();
    }
}
