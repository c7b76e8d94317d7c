package app.ui

import com.google.gson.annotations.SerializedName

/**
 * tipo di messaggio
 */
enum class MessageType {
	/**
	 * messaggio normale
	 */
	@SerializedName("text")
	TEXT,

	/**
	 * Gson matches these JSON strings, not the constant names, so constants may be renamed but the
	 * strings must stay.
	 */
	@SerializedName("choice")
	CHOICE,

	@SerializedName("response")
	RESPONSE,

	/**
	 * messaggio che contiene suggerimenti
	 */
	@SerializedName("suggestion")
	SUGGESTION,

	/**
	 * risposta soddisfatto
	 */
	@SerializedName("like")
	LIKE,

	/**
	 * risposta non soddisfatto
	 */
	@SerializedName("dislike")
	DISLIKE,

	@SerializedName("technical")
	TECHNICAL,

	/**
	 * messaggi ricevuti dall'utente
	 */
	@SerializedName("incoming")
	INCOMING,

	/**
	 * messaggi inviati dall'utente
	 */
	@SerializedName("outgoing")
	OUTGOING,

	/**
	 * messaggi di errore
	 */
	@SerializedName("error")
	ERROR
}
