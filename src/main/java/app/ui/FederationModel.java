/*
 * Response wrapper whose payload type is UserProfile; it adds no members.
 */
package app.ui;

public final class FederationModel extends ResponseBase<UserProfile> {
}
