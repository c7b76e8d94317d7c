package app.ui

import android.content.Context

class IrccWritingView(context: Context) : BaseMessageView(context, R.layout.re_molecule_ircc_server_writing) {

	private val writingAnim: IconAnimView? = findViewById(R.id.writing_anim)

	override fun bindData(item: Any?, bindContext: BindContext) {
		super.bindData(item, bindContext)
		// Clears first, so a recycled view does not keep a previous animation when the item is not
		// an AnimationMessage.
		writingAnim?.clearAnimation()
		if (item is AnimationMessage) {
			writingAnim?.setAnimation(item.lottieAnimation)
		}
	}

	override fun resolveBackgroundColor(resources: ChatResources?): Int? {
		// Falls back to the automated-chat background when resources or its value is null.
		return resources?.serverMessageBackground ?: ChatResources.AUTOMATED_CHAT_RESOURCES.serverMessageBackground
	}
}
