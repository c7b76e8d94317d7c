/*
 * POST request that forwards each entry of the given map as a parameter and maps the reply onto
 * AuthorizationRequest.
 */
package app.ui;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Requête POST transmettant les paramètres fournis.
 */
public final class PostParamsRequest extends BaseRequest
{
	public PostParamsRequest(@Nullable Map<String, ?> params)
	{
		super(EncodedStringLoader.getDecodedString(R.string.TS), null);

		// A null map sends the request with no parameters.
		if (params != null)
			for (Map.Entry<String, ?> entry:params.entrySet())
				addParameter(entry.getKey(), entry.getValue());
	}

	@Override
	public TypedResponseParser<AuthorizationRequest> getResponseType()
	{
		return new TypedResponseParser<>(AuthorizationRequest.class);
	}

	@Override
	public WebService.HttpMethod getHttpMethod()
	{
		return WebService.HttpMethod.POST;
	}

	@Override
	public boolean isSuccess(final int errorCode)
	{
		// Code 1000 counts as success as well as 0, so 1000 gives true and 1001 gives false.
		return errorCode == 0 || errorCode == 1000;
	}
}
