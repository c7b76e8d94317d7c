/*
 * Lockable message whose text is always the decoded disclaimer resource string.
 */
package app.ui

class NoticeMessage(chat: ChatSession?) : LockableMessage(chat, EncodedStringLoader.getDecodedString(R.string.botmessage_disclaimer_text), -5508)
