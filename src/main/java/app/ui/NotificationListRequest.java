/*
 * GET request with no parameters. The endpoint comes from an encoded string resource, and
 * TypedResponseParser maps the reply onto NotificationListHolder.
 */
package app.ui;

/**
 * Requête GET renvoyant un {@link NotificationListHolder}.
 */
public final class NotificationListRequest extends BaseRequest
{
	public NotificationListRequest()
	{
		super(EncodedStringLoader.getDecodedString(R.string.EX), null);
	}

	@Override
	public TypedResponseParser<? extends ResponseData> getResponseType()
	{
		return new TypedResponseParser<>(NotificationListHolder.class);
	}

	@Override
	public WebService.HttpMethod getHttpMethod()
	{
		return WebService.HttpMethod.GET;
	}
}
