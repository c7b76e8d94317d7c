/*
 * Groups the color, drawable, animation and string resource ids that style one kind of chat, with
 * one constant per chat kind. Callers read every id from the chosen constant instead of picking
 * each resource separately.
 */
package app.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.cm_prod.bad.R

/**
 * colorTint and chatHeaderTitle default to null: the automated chat sets a header title but no
 * tint, and the customer chat sets a tint but no title, so readers must handle null for both.
 */
enum class ChatResources(@ColorRes val backgroundColor: Int, @DrawableRes val chatHeader: Int, @DrawableRes val clientMessageBackground: Int, @DrawableRes val serverMessageBackground: Int, @RawRes val writingLottieRes: Int, @ColorRes val colorTint: Int? = null, @StringRes val chatHeaderTitle: Int? = null) {
    AUTOMATED_CHAT_RESOURCES(
        backgroundColor = R.color.chat_resources_background_color,
        chatHeader = R.drawable.chat_resources_chat_header,
        clientMessageBackground = R.drawable.re_shape_ircc_automated_chat_client_message_background,
        serverMessageBackground = R.drawable.re_shape_ircc_automated_server_message_background,
        writingLottieRes = R.raw.chat_resources_writing_lottie_2,
        chatHeaderTitle = R.string.chat_resources_chat_header_title
    ),
    CUSTOMER_RELATIONSHIP_CHAT_RESOURCES(
        backgroundColor = R.color.chat_resources_background_color_2,
        chatHeader = R.drawable.re_ic_customer_relationship_chat_header,
        clientMessageBackground = R.drawable.re_shape_ircc_customer_chat_client_message_background,
        serverMessageBackground = R.drawable.re_shape_ircc_customer_server_message_background,
        writingLottieRes = R.raw.chat_resources_writing_lottie,
        colorTint = R.color.chat_resources_color_tint
    )
}
