/*
 * GET request with no parameters whose reply is mapped onto PostLoginRedirect. It extends
 * CacheableRequest but turns caching off.
 */
package app.ui;

/**
 * Requête GET non mise en cache renvoyant un {@link PostLoginRedirect}.
 */
public final class PostLoginRedirectRequest extends CacheableRequest
{
	public PostLoginRedirectRequest()
	{
		super(EncodedStringLoader.getDecodedString(R.string.RE), null);
	}

	@Override
	public TypedResponseParser<PostLoginRedirect> getResponseType()
	{
		return new TypedResponseParser<>(PostLoginRedirect.class);
	}

	@Override
	public WebService.HttpMethod getHttpMethod()
	{
		return WebService.HttpMethod.GET;
	}

	/**
	 * Overrides the cacheable parent so this reply is never treated as cacheable.
	 */
	@Override
	public boolean isCacheable()
	{
		return false;
	}
}
