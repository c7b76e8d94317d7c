/*
 * Builds a socket request from a single map. Its "url" entry sets the endpoint, every entry
 * including "url" is sent as a parameter, and SecuringRequestResultParser reads the reply.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Requête dont l'URL est lue dans la clé "url" des paramètres.
 */
public final class UrlRequest extends AbstractSocketRequest
{
	public UrlRequest(@NotNull final HashMap<String,Object> map)
	{
		super(urlOf(map));

		for (Map.Entry<String,Object> entry:map.entrySet())
			addParameter(entry.getKey(), entry.getValue());
	}

	/**
	 * This method is static because it runs inside the super call. A missing or null "url" throws
	 * NullPointerException, and a non-String value throws ClassCastException.
	 */
	private static String urlOf(@NotNull final HashMap<String,Object> map)
	{
		final Object object = map.get("url");
		Objects.requireNonNull(object);
		return (String) object;
	}

	@Override
	@NotNull
	public XmlResponseHandler<? extends ResponseBase<?>> createResponse()
	{
		return new SecuringRequestResultParser();
	}
}
