package app.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.cm_prod.bad.R

/**
 * Each constant groups the resource ids for one chat style. colorTint and chatHeaderTitle default
 * to null, so callers must handle null.
 */
enum class ChatResources(@ColorRes val backgroundColor: Int, @DrawableRes val chatHeader: Int, @DrawableRes val clientMessageBackground: Int, @DrawableRes val serverMessageBackground: Int, @RawRes val writingLottieRes: Int, @ColorRes val colorTint: Int? = null, @StringRes val chatHeaderTitle: Int? = null) {
    /**
     * Sets a header title but no tint.
     */
    AUTOMATED_CHAT_RESOURCES(
        backgroundColor = 2131100180,
        chatHeader = 2131232369,
        clientMessageBackground = R.drawable.re_shape_ircc_automated_chat_client_message_background,
        serverMessageBackground = R.drawable.re_shape_ircc_automated_server_message_background,
        writingLottieRes = 2131820561,
        chatHeaderTitle = 2131887974
    ),
    /**
     * Sets a tint but no header title.
     */
    CUSTOMER_RELATIONSHIP_CHAT_RESOURCES(
        backgroundColor = 2131100186,
        chatHeader = R.drawable.re_ic_customer_relationship_chat_header,
        clientMessageBackground = R.drawable.re_shape_ircc_customer_chat_client_message_background,
        serverMessageBackground = R.drawable.re_shape_ircc_customer_server_message_background,
        writingLottieRes = 2131820553,
        colorTint = 2131100185
    )
}
