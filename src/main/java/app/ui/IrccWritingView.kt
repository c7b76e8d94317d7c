/*
 * Typing indicator that plays the Lottie animation carried by an AnimationMessage.
 */
package app.ui

import android.content.Context
import com.airbnb.lottie.LottieAnimationView

class IrccWritingView(context: Context) : BaseMessageView(context, R.layout.re_molecule_ircc_server_writing) {

	private val writingAnim: LottieAnimationView? = findViewById(R.id.writing_anim)

	override fun bindData(item: Any?, pagingItem: PagingItem) {
		super.bindData(item, pagingItem)
		// Cleared first so an item without an animation does not keep the previous one.
		writingAnim?.setImageDrawable(null)
		if (item is AnimationMessage) {
			writingAnim?.setAnimation(item.lottieAnimation)
		}
	}

	override fun resolveBackgroundColor(resources: ChatResources?): Int? {
		// Falls back to the automated chat's server background when resources or their color are
		// null.
		return resources?.serverMessageBackground ?: ChatResources.AUTOMATED_CHAT_RESOURCES.serverMessageBackground
	}
}
