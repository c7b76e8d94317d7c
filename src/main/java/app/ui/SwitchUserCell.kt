/*
 * Shows one row of a switch-user list. bindData casts the payload to Account4 and, based on the
 * view type, fills either a user row or a login/logout row. The BindContext saved in bind is later
 * used by the action button to report a PagingItem of type -5503 for the current object. Whether
 * an AuthorizationRequest was given decides between the logout and login labels, and whether a
 * user row shows its action button.
 */
package app.ui

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView
import java.nio.charset.StandardCharsets

class SwitchUserCell(context: Context, val authorizationRequest: AuthorizationRequest?) : BaseItemView(context, R.layout.re_molecule_switch_user_cell) {
    val rootContainer: View = findViewById(R.id.root)
    private val iconView: ImageView = findViewById(R.id.icon)
    private val titleView: BadTextView = findViewById(R.id.title)
    private var subtitleView: BadTextView? = findViewById(R.id.subtitle)
    private var actionView: ImageView? = findViewById(R.id.action)
    private var callback: BindContext? = null

    /**
     * Evaluated once on first use. authorizationRequest is a val, so the cached answer stays
     * correct.
     */
    private val authorizationRequestDelegate = lazy {
        authorizationRequest != null
    }
    private fun hasAuthorizationRequest(): Boolean {
        return authorizationRequestDelegate.value
    }

    override fun bind(item: PagingItem, previousItem: PagingItem?, nextItem: PagingItem?, holder: ItemViewHolder?, bindContext: BindContext) {
        super.bind(item, previousItem, nextItem, holder, bindContext)
        // Saved after super.bind so fireAction can reach it; before the first bind, fireAction
        // does nothing.
        this.callback = bindContext
    }

    override fun bindData(`object`: Any?, item: PagingItem) {
        // The cast runs for every view type, so a payload that is not an Account4 throws even for
        // the login/logout row.
        `object` as Account4
        when (item.viewType) {
            -5501 -> populateUser(`object`)

            -5502 -> populateViews()
        }
    }

    /**
     * This row hides the subtitle and the action and clears the action's listener, so a view
     * reused from a user row keeps no click handler.
     */
    private fun populateViews() {
        subtitleView?.setVisibility(View.GONE)
        this.actionView?.setVisibility(View.GONE)
        val resId = if (hasAuthorizationRequest()) R.string.switch_user_logout else R.string.switch_user_login
        var str = resources.getString(resId)
        var text: CharSequence = str
        // resource strings starting with this prefix are stored encoded
        if (str.startsWith("%-\"")) {
            // The three-character prefix is dropped and the rest decoded. Spans from the styled
            // resource text are then copied over the decoded string's length, so its formatting
            // carries over.
            str = decodeString(str.substring(3)).intern()
            text = str
            val styledText = resources.getText(resId)
            if (styledText is Spanned) {
                val spannable = SpannableString(text)
                TextUtils.copySpansFrom(styledText as SpannedString, 0, str.length, Any::class.java, spannable, 0)
                text = spannable
            }
        }
        titleView.setText(text)
        iconView.setImageDrawable(BundleHelper.getDrawable(getContext(), 2131230996))
        titleView.setTextColor(ThemeAttributeReader(context)
            .getColorAttr(140, 2131100610))
        this.iconView.setColorFilter(ThemeAttributeReader(context)
            .getColorAttr(140, 2131100610))
        if (this.actionView != null) {
            this.actionView!!.setOnClickListener(null)
        }
    }

    private fun populateUser(account: Account4) {
        var contentDescription: String?
        val view = getClickableRoot()
        AccessibilityItem.setAccessibilityDelegate(view, RoleDescriptionDelegate(null, "se connecter avec cet utilisateur"))
        if (subtitleView != null) {
            subtitleView!!.setVisibility(View.VISIBLE)
        }
        // The action is made visible only when there is no authorization request; otherwise its
        // visibility is left as it was.
        if (!this.hasAuthorizationRequest() && this.actionView != null) {
            this.actionView!!.setVisibility(View.VISIBLE)
        }
        ShapeData.setTextOrHide(this.titleView, account.userName)
        this.titleView.setContentDescriptionUsingText("utilisateur : {text}")
        val subtitle = subtitleView
        if (subtitle != null) {
            subtitle.setContentDescriptionLabelForObfuscatedText("Identifiant")
            // A non-null id is masked with ReactiveUtils.maskPrefix before display, while a null
            // id is passed on unchanged.
            var id = account.id
            if (id != null) {
                id = ReactiveUtils.maskPrefix(id)
            }
            ShapeData.setTextOrHide(subtitle, id)
        }
        this.titleView.setTextColor(ContextCompat.getColor(context, R.color.palette_primary_500))
        iconView.setColorFilter(ContextCompat.getColor(context, R.color.palette_primary_500))
        // Tags the row login_user_cell only when its uniqueId matches the first account from
        // CredentialRepository; all other rows get an empty tag. The reinforced-login argument is
        // false when there is no authorization request.
        contentDescription = if ((CredentialRepository.getAccounts(this.authorizationRequest != null && this.authorizationRequest.isReinforcedLoginRequired).firstOrNull() as Account4?)?.uniqueId == account.uniqueId) {
            "login_user_cell"
        } else {
            ""
        }
        BundleHelper.setContentTag(this.rootContainer, contentDescription)
        iconView.setImageDrawable(BundleHelper.getDrawable(getContext(), 2131232443))
        // The action icon and its click listener are set up only without an authorization request,
        // and the icon depends on whether the bank type is BEOBANK.
        if (!this.hasAuthorizationRequest()) {
            if (this.actionView != null) {
                this.actionView!!.setImageDrawable(BundleHelper.getDrawable(getContext(), if (FeatureFlags.getBankType() == BankCode.BEOBANK) R.drawable.ic_clear else 2131232339))
            }
            actionView?.setOnClickListener { v: View? ->
                fireAction()
            }
        }
    }

    private fun fireAction() {
        callback?.onAction(currentObject, currentHolder, PagingItem(
            -5503, currentObject, true))
    }

    /**
     * Base64-decodes the text, then walks the bytes from last to first and XORs each one with
     * xorKey, so output byte i comes from input byte size-1-i. The result is read as UTF-8.
     */
    private fun decodeString(encoded: String): String {
        val bytes = Base64.decode(encoded, 0)
        val decoded = ByteArray(bytes.size)
        for (i in bytes.indices) {
            decoded[i] = (bytes[bytes.size - i - 1].toInt() xor xorKey.toInt()).toByte()
        }
        return String(decoded, StandardCharsets.UTF_8)
    }

    companion object {
        private var xorKey: Byte = 127
            get() = field
    }
}
