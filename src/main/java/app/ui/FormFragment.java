/*
 * Builds an abstract form screen from a retained fragment. createView inflates the layout, finds
 * the field, button and header groups, shows a progress bar in the empty holder and starts a new
 * Form while keeping the old one. Subclasses then add rows through the add methods, each of which
 * inflates a row into the holder and registers a FormField, and addButtons adds tagged validate,
 * modify and cancel buttons. A click with the VALIDATE tag runs validateForm, which ends in
 * onFormValid or onFormInvalid, and every other action goes to onButtonClicked. onResume copies
 * values from the old Form into the new one by position, and when isRestorable is true, values and
 * view ids also pass through the saved-state Bundle.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cm_prod.bad.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class FormFragment extends ArgumentsFragment implements View.OnClickListener
{
	/**
	 * Key of the saved map that leads from the ids given to field views at save time back to the
	 * ids they had before.
	 */
	private final static String FORM_RESTORATION_ID_MAP = "com.ei.controls.fragments.templates.EIFormFragmentTemplate.FORM_RESTORATION_ID_MAP";
	/**
	 * Prefix of the saved value keys; the field's index in the form is appended, so field 0 is
	 * stored under this prefix followed by 0.
	 */
	private final static String FORM_RESTORATION_WIDGET_VALUES = "com.ei.controls.fragments.templates.EIFormFragmentTemplate.FORM_RESTORATION_WIDGET_VALUES";
	private ViewGroup holder, buttonHolder;
	/**
	 * Bundle from the last restorable save, which onResume replays through restoreWidgets;
	 * restoreWidgets sets it back to null once used.
	 */
	private Bundle savedState;
	/**
	 * Fields of the current view; createView replaces it with a new Form each time.
	 */
	private Form widgets = new Form();
	/**
	 * Set by addButtons to the validate button it creates; the keyboard send action clicks this
	 * button.
	 */
	public Button validateButton = null;
	/**
	 * Holds the progress bar until the first field or list item is added, because every add method
	 * empties it.
	 */
	private ViewGroup emptyHolder = null;

	// true keeps the soft keyboard shown on resume, false keeps it hidden
	protected boolean shouldAdjustResize ()
	{
		return true;
	}

	/**
	 * Last EditTextField added through addTextInputWidget; addButtons attaches the keyboard send
	 * action to it.
	 */
	private EditTextField emailInput = null;

	public int getButtonHolderId ()
	{
		return R.id.button_holder_VG;
	}

	public int getHolderId ()
	{
		return R.id.holder_VG;
	}

	public int getLayoutId ()
	{
		return R.layout.lisa_form_layout;
	}

	/**
	 * While this returns false, onSaveInstanceState and restoreWidgets skip all value and id
	 * handling.
	 */
	protected boolean isRestorable()
	{
		return false;
	}

	public FormFragment ()
	{
		super();

		// A retained instance keeps the widgets field across recreation, and createView moves that
		// field to previousWidgets so onResume can copy the entered values into the rebuilt
		// fields.
		setRetainInstance(true);
	}

	private ActivityResults.ItemListener activityResultListener;

	/**
	 * onActivityResult compares against this before forwarding to activityResultListener; it is -1
	 * until set.
	 */
	private int requestCode = -1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any other request code only reach the superclass.
		if (activityResultListener != null && requestCode == this.requestCode)
		{
			activityResultListener.onResult(requestCode, resultCode, data);
		}
	}

	public View inflateProgressBar()
	{
		return getActivity().getLayoutInflater().inflate(R.layout.lisa_progressbar, null);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container)
	{
		// saving current widgets
		previousWidgets = widgets;
		// The old Form is kept only until onResume, where onConnectionChanged copies its values
		// into the fields added to this new Form.
		widgets = new Form();

		View rootView = inflater.inflate(getLayoutId(), container, false);

		holder = (ViewGroup) rootView.findViewById(getHolderId());
		buttonHolder = (ViewGroup) rootView.findViewById(getButtonHolderId());
		mainHolder = (ViewGroup) rootView.findViewById(R.id.main_holder_VG);
		headerHolder = (ViewGroup) rootView.findViewById(R.id.header_holder_VG);

		// Layouts with no separate main, button or header group fall back to the field holder, so
		// buttons and headers are placed among the fields.
		if (mainHolder == null)
		{
			mainHolder = holder;
		}
		if (buttonHolder == null)
		{
			buttonHolder = holder;
		}
		if (headerHolder == null)
		{
			headerHolder = holder;
		}
		emptyHolder = (ViewGroup) rootView.findViewById(R.id.empty_holder_VG);

		View progressBar = inflateProgressBar();
		// The progress bar is shown only when the layout has an empty holder, and it fills that
		// holder until a field or item is added.
		if (emptyHolder != null && progressBar != null)
		{
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			emptyHolder.addView(inflateProgressBar(), params);
		}

		return rootView;
	}

	private ViewGroup mainHolder, headerHolder;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Buttons declared in the layout get their action tag here, because onClick routes by that
		// tag; ids the layout lacks are skipped.
		View validateButton = view.findViewById(R.id.validate_BT_form),
				modifyButton = view.findViewById(R.id.modify_BT_form),
				cancelButton = view.findViewById(R.id.cancel_BT_form);

		if (validateButton != null)
		{
			validateButton.setTag(FormAction.VALIDATE);
			validateButton.setOnClickListener(this);
		}
		if (modifyButton != null)
		{
			modifyButton.setTag(FormAction.MODIFY);
			modifyButton.setOnClickListener(this);
		}
		if (cancelButton != null)
		{
			cancelButton.setTag(FormAction.CANCEL);
			cancelButton.setOnClickListener(this);
		}
	}


	@Override
	public void onResume ()
	{
		super.onResume();
		// Values from the previous Form are copied first, so a pending saved state applied next
		// takes precedence over them.
		onConnectionChanged();

		if (savedState != null)
		{
			restoreWidgets(savedState);
		}

		// With no host activity, the soft input mode stays as it was.
		if (getHostActivity() != null)
		{
			if(shouldAdjustResize())
			{
				getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
			else
			{
				getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Each field records its value through saveValue before the values are read below.
		saveWidgets();

		HashMap<Integer, Integer> idMap = new HashMap<>();
		// Each field view gets a fresh id before the superclass saves its state, and idMap maps
		// the new id to the old one so restoreWidgets can put the old id back.
		if (isRestorable())
		{
			for (FormField widget : getWidgets().getFields())
			{
				if (widget instanceof HasView)
				{
					View view = ((HasView) widget).getView();
					int previousId = view.getId();
					int currentId = IdGenerator.nextId();
					view.setId(currentId);
					idMap.put(currentId, previousId);
				}
			}
		}
		super.onSaveInstanceState(outState);

		if (isRestorable())
		{
			try
			{
				// Values are keyed by position, so a restore needs the same fields in the same
				// order; an exception stops the loop and is only logged, so later fields stay
				// unsaved.
				for (int i = 0; i < getWidgets().getFields().size(); i++)
				{
					outState.putSerializable(FORM_RESTORATION_WIDGET_VALUES + String.valueOf(i), getWidgets().getFields().get(i).getValue());
				}
			} catch (Exception e)
			{
				AppLog.log.info(e);
			}


			outState.putSerializable(FORM_RESTORATION_ID_MAP, idMap);

			// Kept so the next onResume can apply it again through restoreWidgets.
			savedState = outState;
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		restoreWidgets(savedInstanceState);
	}

	private void restoreWidgets (Bundle savedInstanceState)
	{
		// Does nothing unless isRestorable is true and both a bundle and a field list exist.
		if (isRestorable() && savedInstanceState != null && getWidgets() != null && getWidgets().getFields() != null)
		{
			for (int i = 0; i < getWidgets().getFields().size(); i++)
			{
				Serializable fieldValue = savedInstanceState.getSerializable(FORM_RESTORATION_WIDGET_VALUES + String.valueOf(i));
				// An index with no saved value leaves that field's content unchanged.
				if (fieldValue != null)
				{
					// a throwaway field carries the saved value into the real one
					FormField temp = new EditTextField(null, null, null);
					temp.setValue(fieldValue);
					getWidgets().getFields().get(i).applyValue(temp);
				}
			}

			HashMap<Integer, Integer> idMap = (HashMap<Integer, Integer>) savedInstanceState.getSerializable(FORM_RESTORATION_ID_MAP);

			for (FormField widget : getWidgets().getFields())
			{
				if (widget instanceof HasView)
				{
					View view = ((HasView) widget).getView();
					// The view's current id is looked up in the map; when it is a recorded
					// save-time id, the view gets back the id it had before the save.
					Integer newId = idMap.get(view.getId());
					if (newId != null)
					{
						view.setId(newId);
					}
				}
			}

			// Cleared so a later onResume does not apply the same values a second time.
			savedState = null;
		}
	}

	private void saveWidgets()
	{
		for (FormField widget : widgets.getFields())
		{
			widget.saveValue();
			AppLog.log.verbose("saving " + widget + " " + widget.getValue());
		}
	}

	/**
	 * Adds a list item's view directly to the holder without registering a field, so the item
	 * takes no part in validation or saving.
	 */
	public ListItem2 addElement(ListItem2 listItem)
	{
		holder.addView(listItem.createView(getActivity().getLayoutInflater(), holder));
		if (emptyHolder != null)
		{
			emptyHolder.removeAllViews();
		}
		return listItem;
	}

	public Form getWidgets()
	{
		return widgets;
	}

	/**
	 * Only registers the field for validation and saving; the inflate methods have already placed
	 * its row in the holder.
	 */
	public <T extends FormField> T addWidget(T widget)
	{
		widgets.addField(widget);
		return widget;
	}

	/**
	 * Calls {@link FormFragment#addTextInputWithUnit(int, String, String, String)} with null unit text
	 */
	public EditTextField addTextInput (int titleResId, String currentValue, String hintText)
	{
		return addTextInputWithUnit(titleResId, currentValue, hintText, null);
	}

	public EditTextField addTextInputWithUnit(int titleResId, String currentValue, String hintText, String unitText)
	{
		return addTextInputWidget(
				inflateTextInput(titleResId, currentValue, hintText, unitText));

	}
	/**
	 * Inflates one titled input row; currentValue becomes the row's title text, not the input's
	 * content, and a null hint becomes an empty hint.
	 */
	public EditTextField inflateTextInput(int titleResId, String currentValue, String hintText, String unitText)
	{
		View partialLayoutRoot = addTitledLayout(titleResId, currentValue);

		final EditText editText = (EditText) partialLayoutRoot.findViewById(R.id.input_ET);
		final TextView titleTV = (TextView) partialLayoutRoot.findViewById(R.id.title_TV);

		// A null or empty unit text leaves unit_TV as inflated; any other text makes it visible
		// with that text.
		if (unitText != null)
		{
			TextView unitTV = (TextView) partialLayoutRoot.findViewById(R.id.unit_TV);
			if (!"".equals(unitText))
			{
				unitTV.setVisibility(View.VISIBLE);
				unitTV.setText(unitText);
			}
		}

		editText.setHint(hintText == null ? "" : hintText);

		return new EditTextField(editText, titleTV, partialLayoutRoot);
	}
	/**
	 * Each call replaces emailInput, so the send action set by addButtons goes to the last text
	 * input added before it.
	 */
	public EditTextField addTextInputWidget (EditTextField widget)
	{
		emailInput = widget;
		addWidget(widget);
		if (emptyHolder != null)
		{
			emptyHolder.removeAllViews();
		}

		return widget;
	}

	public TextViewField addTextView (int titleResId, CharSequence text)
	{
		return addTextViewWidget(
				inflateTextView(titleResId, text));

	}
	/**
	 * Uses addLayout rather than addTitledLayout, so titleResId only picks the row layout and no
	 * title text is set.
	 */
	public TextViewField inflateTextView(int titleResId, CharSequence text)
	{
		View partialLayoutRoot = addLayout(titleResId);

		TextView textTV = (TextView) partialLayoutRoot.findViewById(R.id.textview_TV);
		textTV.setText(text);

		return new TextViewField(textTV, partialLayoutRoot);
	}
	public TextViewField addTextViewWidget (TextViewField widget)
	{
		addWidget(widget);
		if (emptyHolder != null)
		{
			emptyHolder.removeAllViews();
		}

		return widget;
	}

	public CheckBoxField addCheckBox(int layoutId, String text, Boolean checked, int checkId)
	{
		return addCheckBoxWidget(
				inflateCheckBox(layoutId, text, checked, checkId));

	}
	/**
	 * setChecked unboxes checked, so it must not be null, and checkId must name a CompoundButton
	 * in the inflated layout.
	 */
	private CheckBoxField inflateCheckBox(int layoutId, String text, Boolean checked, int checkId)
	{
		View partialLayoutRoot = addLayout(layoutId);

		final CompoundButton checkBox = (CompoundButton) partialLayoutRoot.findViewById(checkId);

		checkBox.setText(text);
		checkBox.setChecked(checked);

		return new CheckBoxField(checkBox, partialLayoutRoot);
	}
	public CheckBoxField addCheckBoxWidget (CheckBoxField widget)
	{
		addWidget(widget);
		if (emptyHolder != null)
		{
			emptyHolder.removeAllViews();
		}

		return widget;
	}

	/**
	 * Wraps items in an ArrayAdapter with the given row layout and places the spinner under the
	 * default input_SP id.
	 */
	public <T> SpinnerField<T> addSpinnerWithList(int titleResId, int listItemResId, 
			String currentValue, List<T> items, SpinnerField.SpinnerValueListener<T> listener)
	{
		return addSpinnerWidget(
				addSpinnerDefault(titleResId, currentValue, 
						new ArrayAdapter<T>(getActivity(), listItemResId, items),
						listener));
	}

	public <T> SpinnerField<T> addSpinnerWithAdapter(int titleResId, 
			String currentValue, BaseAdapter adapter,
			SpinnerField.SpinnerValueListener<T> listener)
	{
		return addSpinnerWidget(
				addSpinnerDefault(titleResId, currentValue, adapter,	listener));
	}

	public <T> SpinnerField<T> addSpinner(int layoutId, int spinnerId,
			String title, BaseAdapter adapter, SpinnerField.SpinnerValueListener<T> listener)
	{
		return addSpinnerWidget(
		inflateSpinner(layoutId, spinnerId, title, adapter, listener));
	}

	public <T> SpinnerField<T> addSpinnerDefault(int titleResId, String currentValue,
			BaseAdapter adapter, SpinnerField.SpinnerValueListener<T> listener)
	{
		return inflateSpinner(titleResId, R.id.input_SP, currentValue, adapter, listener);
	}
	
	/**
	 * A null currentValue hides the input_TV label; a listener, when one is given, is registered
	 * on the new field.
	 */
	public <T> SpinnerField<T> inflateSpinner(int titleResId, int spinnerResId, String currentValue,
			BaseAdapter adapter, SpinnerField.SpinnerValueListener<T> listener)
	{
		View partialLayoutRoot = addLayout(titleResId);

		final Spinner spinner = (Spinner) partialLayoutRoot.findViewById(spinnerResId);
		final TextView titleTV = (TextView) partialLayoutRoot.findViewById(R.id.input_TV);

		if (currentValue != null)
		{
			titleTV.setText(currentValue);
		}
		else
		{
			titleTV.setVisibility(View.GONE);
		}

		spinner.setAdapter(adapter);


		SpinnerField<T> widget = new SpinnerField<T>(spinner, titleTV, partialLayoutRoot);
		if (listener != null)
		{
			widget.setOnValueChangedListener(listener, false);
		}
		
		return widget;
	}
	
	public <T> SpinnerField<T> addSpinnerWidget(SpinnerField<T> widget) {
		addWidget(widget);
		if (emptyHolder != null)
		{
			emptyHolder.removeAllViews();
		}
		
		
		return widget;
	}

	/**
	 * Inflates with the holder as parent so the row gets its layout params, but attaches it with
	 * addView, so rows appear in the order of the calls.
	 */
	protected View addLayout(int layoutId)
	{
		View v = getActivity().getLayoutInflater().inflate(layoutId, holder, false);
		holder.addView(v);

		return v;
	}

	/**
	 * A layout without title_TV is accepted and gets no title; a null title becomes empty text.
	 */
	protected View addTitledLayout(int titleResId, String titleText)
	{
		View v = addLayout(titleResId);

		TextView titleTV = (TextView) v.findViewById(R.id.title_TV);
		
		if (titleTV != null)
		{
			titleTV.setText(titleText == null ? "" : titleText);
		}

		return v;
	}

	/*
	* The feature flag decides the order: when enabled the validate button comes
	* before the modify button and the cancel button after it, otherwise the
	* cancel button comes first and the validate button last.
	*/
	public void addButtons (int buttonLayout, int buttonId, int textViewId, 
			String validateText, String cancelText, String modifyText)
	{
		// The flag is read once per call and decides which branch of each pair below runs.
		boolean validationEnabled = 
				FeatureFlagHolder.getInstance(getActivity()).isEnabled();
		
		// The button layout is attached to buttonHolder, and the buttonholder_VG group inside it
		// receives the buttons.
		getActivity().getLayoutInflater().inflate(buttonLayout, buttonHolder);
		ViewGroup buttonViewGroup = (ViewGroup) buttonHolder.findViewById(R.id.buttonholder_VG);

		Button vButton = null, cButton = null, mButton = null;

		// Each getter may return its own button layout; null falls back to buttonId, and
		// textViewId must name the Button in whichever layout is used.
		Integer validateButtonLayout = getValidateButtonLayout();
		Integer modifyButtonLayout = getModifyButtonLayout();
		Integer cancelButtonLayout = getCancelButtonLayout();

		// A null text drops only its own button: for example, with the flag off and cancelText
		// null, only modify and then validate are added.
		if (validationEnabled && validateText != null)
		{
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View myButtonView = inflater.inflate(validateButtonLayout != null ? 
					validateButtonLayout : buttonId, buttonViewGroup, false);
			vButton = (Button) myButtonView.findViewById(textViewId);
			vButton.setText(validateText);
			
			vButton.setTag(FormAction.VALIDATE);
			validateButton = vButton;
			buttonViewGroup.addView(myButtonView);
		}
		else if (!validationEnabled && cancelText != null)
		{
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View myButtonView = inflater.inflate(cancelButtonLayout != null ?
					cancelButtonLayout : buttonId, buttonViewGroup, false);
			cButton = (Button) myButtonView.findViewById(textViewId);
			cButton.setText(cancelText);
			
			cButton.setTag(FormAction.CANCEL);
			buttonViewGroup.addView(myButtonView);
		}
		
		if (modifyText != null)
		{
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View myButtonView = inflater.inflate(modifyButtonLayout != null ? 
					modifyButtonLayout : buttonId, buttonViewGroup, false);
			mButton = (Button) myButtonView.findViewById(textViewId);
			mButton.setText(modifyText);
			
			mButton.setTag(FormAction.MODIFY);
			buttonViewGroup.addView(myButtonView);
		}

		if (validationEnabled && cancelText != null)
		{
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View myButtonView = inflater.inflate(cancelButtonLayout != null ? 
					cancelButtonLayout : buttonId, buttonViewGroup, false);
			cButton = (Button) myButtonView.findViewById(textViewId);
			cButton.setText(cancelText);
			
			cButton.setTag(FormAction.CANCEL);
			buttonViewGroup.addView(myButtonView);
		}
		else if (!validationEnabled && validateText != null)
		{
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View myButtonView = inflater.inflate(validateButtonLayout != null ? 
					validateButtonLayout : buttonId, buttonViewGroup, false);
			vButton = (Button) myButtonView.findViewById(textViewId);
			vButton.setText(validateText);
			
			vButton.setTag(FormAction.VALIDATE);
			validateButton = vButton;
			buttonViewGroup.addView(myButtonView);
		}

		// Listeners are attached only to the buttons created here, and their clicks reach onClick
		// through the FormAction tag.
		if (vButton != null)
		{
			vButton.setOnClickListener(this);
		}
		if (cButton != null)
		{
			cButton.setOnClickListener(this);
		}
		if (mButton != null)
		{
			mButton.setOnClickListener(this);
		}
		
		// The send action is wired only when validateButton is set and the last text input is not
		// required.
		if (validateButton != null && emailInput != null
				&& !emailInput.isRequired())
		{
			final FormFragment f = this;
			
			emailInput.getEditText().setImeOptions(imeOptions);
			// With imeOptions at its initial IME_ACTION_SEND, the keyboard's send key shows the
			// validate button's text and clicks that button, which runs validateForm.
			if (imeOptions == EditorInfo.IME_ACTION_SEND)
			{
				emailInput.getEditText().setImeActionLabel(
						validateButton.getText(), EditorInfo.IME_ACTION_SEND);
				emailInput.getEditText().setOnEditorActionListener(
						new TextView.OnEditorActionListener()
						{
							@Override
							public boolean onEditorAction(TextView v, int actionId,
									KeyEvent event)
							{
								if (actionId == EditorInfo.IME_ACTION_SEND)
								{
									// performClick sends the action through onClick, just as a tap
									// would.
									f.validateButton.performClick();
									return true;
								}
								return false;
							}
						});
			}
		}
	}

	/**
	 * Null here makes addButtons use its buttonId layout for this button.
	 */
	public Integer getModifyButtonLayout() 
	{
		return null;
	}
	
	public Integer getCancelButtonLayout() 
	{
		return null;
	}
	
	public Integer getValidateButtonLayout() 
	{
		return null;
	}
	
	private int imeOptions = EditorInfo.IME_ACTION_SEND;

	private Form previousWidgets = null;

	/**
	 * Copies values from the previous view's Form into the new one by position, only where both
	 * fields have the same class; if the new form has fewer fields, get throws, and the exception
	 * is logged and ends the copy.
	 */
	private void onConnectionChanged ()
	{
		try
		{
			if (previousWidgets != null)
			{
				int i = 0;
				for (FormField oldField : previousWidgets.getFields())
				{
					FormField newField = widgets.getFields().get(i);
					if (oldField.getClass().equals(newField.getClass()))
					{
						newField.applyValue(oldField);
						AppLog.log.verbose("restoring " + oldField + " " + oldField.getValue());
					}
					i++;
				}
			}
		}
		catch (Exception e)
		{
			AppLog.log.info(e);
		}
		finally
		{
			// Cleared in every case, so values are copied at most once per createView.
			previousWidgets = null;
		}
	}

	/**
	 * Will call {@link FormFragment#onFormValid()} if the entries are correct
	 * and {@link FormFragment#onFormInvalid(ArrayList)} otherwise.
	 */
	public void validateForm()
	{
		ArrayList<ValidationError> errors = new ArrayList<ValidationError> ();

		// widgets.validate fills errors, and its result picks the callback.
		if (widgets.validate(errors))
		{
			onFormValid();
		}
		else
		{
			onFormInvalid(errors);
		}
	}

	@Override
	public void onClick (View v)
	{
		Object tag = v.getTag();
		// Views that are not Buttons, or that have no tag, are ignored.
		if (v instanceof Button && tag != null)
		{
			handleButtonClick((Button) v, tag);
		}
	}

	private void handleButtonClick(Button v, Object tag)
	{
		// Tags that are not a FormAction are ignored.
		if (tag instanceof FormAction)
		{
			FormAction action = (FormAction) tag;
			// every action but VALIDATE goes to onButtonClicked
			switch (action)
			{
			default:
				onButtonClicked(v, action);
				break;
			case VALIDATE:
				validateForm();
				break;
			}
		}
	}

	/**
	 * Called when form entries are valid.
	 */
	public abstract void onFormValid();
	
	/**
	 * Called when form entries are not valid.
	 */
	public abstract void onFormInvalid(ArrayList<ValidationError> errors);

	/**
	 * Receives MODIFY, CANCEL and any other action except VALIDATE.
	 */
	public abstract void onButtonClicked(Button button, FormAction formAction);

}
