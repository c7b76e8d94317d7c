package app.ui;

/**
 * Response envelope whose typed payload is the AccountDetails of a card.
 */
public final class CardDetailResponse extends ResponseBase<AccountDetails> {
}
