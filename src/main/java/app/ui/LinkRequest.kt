/*
 * Turns a Link into a request: at construction, its URL, method, parameters and additional
 * parameters feed the base request. Multipart encoding is decided once, if any additional
 * parameter carries a content type. It then switches both the media type and the body to the
 * lazily built multipart factory. Responses parse as SpidResponse unless a subclass overrides
 * getResponseType1.
 */
package app.ui

import okhttp3.MediaType
import app.ui.WebService.HttpMethod
import okhttp3.RequestBody

open class LinkRequest(@kotlin.jvm.JvmField protected val link: Link): RequestBase(link.url ?: ""){

	/**
	 * Declared before init, so it is already set when the parameters are added; no additional
	 * parameters means false.
	 */
	private val useMultipart: Boolean = link.additionalParameters?.any{ it.getContentType() != null } ?: false

    private val multipartHelper by lazy { MultipartRequest.MultipartRequestFactory() }

	init {
	
		link.additionalParameters?.forEach { addRequestParameter(it) }

		link.parameters?.forEach { set -> addParameter(set.key, set.value) }

	}

	/**
	 * A link with no method is sent as POST.
	 */
	public override fun getHttpMethod(): HttpMethod = link.method ?: HttpMethod.POST

    /**
     * Only RELATIVE links get the configured base URL; for any other type this is empty.
     */
    public override fun getBaseUrl(): String = if (link.type == Link.LinkType.RELATIVE) BundleHelper.appConfig().baseUrl() else ""

    public override fun addMediaTypeParameter() {

        super.addMediaTypeParameter()

        // Appended after whatever parameters the superclass adds.
        addParameter("appVersion", ViewUtils.AppVersion.getVersionCode(MyApplication.getAppContext()) )
		addParameter("spid_version", BundleHelper.appConfig().spidVersion )

    }

    public override fun getMediaType(): MediaType = if (useMultipart) multipartHelper.contentType() else super.getMediaType()

    public override fun buildBody(): RequestBody? = if (useMultipart) multipartHelper.createBody(this) else super.buildBody()

    public fun sendRequest(): kotlin.Boolean = false
	
    public override fun getResponseType(): Parser<*> = getResponseType1()

    open fun getResponseType1(): TypedResponseParser<SpidResponse> = TypedResponseParser<SpidResponse>(SpidResponse::class.java)

}
