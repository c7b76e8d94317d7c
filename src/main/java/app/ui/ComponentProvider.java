/*
 * Supplies the application initializer with a toolbar back controller as its primary module and a
 * CallbackRegistry for fragment callbacks, each created once per provider instance.
 */
package app.ui;

public final class ComponentProvider extends ApplicationInitializer {
	private ToolbarLifecycleCallbacks primaryModule = (ToolbarLifecycleCallbacks) new ToolbarBackController();
	private FragmentRegistrationCallbacks fragmentCallbacks = (FragmentRegistrationCallbacks) new CallbackRegistry();

	@Override
	public ToolbarLifecycleCallbacks getPrimaryModule() {
		return this.primaryModule;
	}

	@Override
	public FragmentRegistrationCallbacks getFragmentCallbacks() {
		return this.fragmentCallbacks;
	}
}
