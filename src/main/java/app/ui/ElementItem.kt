/*
 * Shows one SCAN input of a FormElement as a ScanItemFragment. It is built from the input's
 * layout, placeholder, current value, allowed file types and camera overlay, using
 * ScanHelper.mediaTypes when the input names no file types. A permission request opens a dialog,
 * and the form starts the intent that dialog returns.
 */
package app.ui

class ElementItem(
    element: FormElement,
    private val input: SpidInput
) :
    ScanItemFragment(
        input.getLayoutId(),
        element.fragment,
        ComponentRegistry.navigator.stateProvider(),
        input.placeholder,
        input.value?.let { ScanImage(it) },
        pickerTypes = input.mediaTypesOf() ?: ScanHelper.mediaTypes,
        formItem = input.formDataOf(),
        cameraId = element.fragment.activity?.let { ThemeHelper.getActivityThemeRes(it) },
        permissionHandler = { permission ->
            DialogHelper.showPermissionDialog(
                element.fragment.requireContext(),
                element.fragment.parentFragmentManager,
                permission,
                element.fragment.activity?.packageName.orEmpty(),
                element.fragment.theme2
            ) { intent -> element.fragment.startActivity(intent) }
        }
    ), FormItemHost {


    private val parentElement = element

    override val entry: FormElement
        get() = parentElement

    override val spec: SpidInput
        get() = input

    override fun applyRequirements(item: SpidItem, input: SpidInput) {
        // Requirements only replace the shown image with the input's value, or set it to null when
        // the input has none.
        setValue(input.value?.let { ScanImage(it) })
    }

    override fun buildItems(isDynamic: Boolean): List<RequestParameter> {
        // Dynamic builds send nothing; otherwise the result is one parameter named after the
        // input, and an empty list when letBoth gives null.
        return BundleHelper.letBoth(spec.name, value) { name, mediaType ->
            if (isDynamic) emptyList() else listOf(mediaType.toRequestParameter(name))
        }.orEmpty()
    }
}
