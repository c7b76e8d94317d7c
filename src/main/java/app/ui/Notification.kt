/*
 * Holds one feed notification's display data, decides which link a tap opens, logs display and tap
 * events to analytics, and reads and writes itself as JSON through numeric field ids. A tap goes
 * from startLink or startAction to BundleHelper.openLink and then to tagNotification, which builds
 * a description and passes it, with the item's place in the feed, to logInteractionWithIndex.
 * readFields walks a JSON object, gets an index for each name from FieldIndexReader and lets
 * readField set the matching property. writeJson wraps writeFields, which writes an id from
 * FieldIdWriter before each value.
 */
package app.ui

import android.content.Context
import com.cm_prod.bad.R
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.io.Serializable

/**
 * All properties are mutable and nullable, so JSON reading can set any of them to null. The
 * Boolean helpers below compare with true, so a null flag counts as false. shouldDisplayDate's
 * default is computed once, from the date passed to the constructor; assigning date later,
 * including from readField, does not update it.
 */
data class Notification(

    var id: String? = null,
    var type: BannerStyle? = BannerStyle.DEFAULT,
    var priority: Emphasis? = Emphasis.DEFAULT,
    var isNative: Boolean? = false,
    var isNew: Boolean? = false,
    var date: DateValue? = null,
    var shouldDisplayDate: Boolean? = date != null,

    var title: String? = null,
    var content: String? = null,

    var amount: String? = null,
    var percentageProgress: Double? = null,
    var percentageTitle: String? = null,
    var analytics: ArrayList<AnalyticsItem>? = null,
    var link: Link? = null,
    var feedbackLink: Link? = null,

    var image: String? = null,

    var backgroundImage: String? = null,
    var backgroundColor: String? = null,
    var foregroundColor: String? = null,
    var shouldOverrideTemplateLimits: Boolean? = false,
    var fromGame: Boolean? = false,

    var actions: ArrayList<Notice>? = null,
    var hasBeenInteractedWith: Boolean? = false,
    var hasConstrainedHeight: Boolean? = false,
    var reference: String? = null,

    var index: Int? = null,

    var position: Int? = null

) : Serializable {

    /**
     * This explicit function and the isNative property coexist because the property is a Boolean?
     * and this returns a plain Boolean: null and false both give false.
     */
    fun isNative(): Boolean = isNative == true

    fun isImportant(): Boolean = priority == Emphasis.IMPORTANT
    fun isExposed(): Boolean = priority == Emphasis.EXPOSED
    /**
     * Unlike isImportant, this is also true for a new item at any priority, for example priority
     * DEFAULT with isNew true.
     */
    fun isHighPriority(): Boolean = priority == Emphasis.IMPORTANT || isNew == true

    fun isTechnical(): Boolean = type == BannerStyle.TECHNICAL

    /**
     * Same rule as startLink: an item whose only candidate link has a null or empty url is not
     * clickable.
     */
    fun isClickable(): Boolean = getMainLink() != null

    /**
     * Logs the tap even when there is no link to open, so a call on a non-clickable item still
     * sends an analytics event.
     */
    fun startLink(context: Context) {
        val link = getMainLink()
        link?.let {
            // The item's own feedbackLink is passed even when the link came from its single
            // action, not that action's feedbackLink.
            BundleHelper.openLink(context, it, feedbackLink)
        }
        tagTapped()
    }

    /**
     * Opens the given action's link with that action's feedbackLink, and tags the tap with the
     * action title as the extra detail.
     */
    fun startAction(context: Context, action: Notice) {
        BundleHelper.openLink(context, action.link, action.feedbackLink)
        tagTapped(action.title)
    }

    /**
     * Returns the item's link, or the link of its only action when it has no link of its own;
     * null when that link has no url.
     */
    private fun getMainLink(): Link? {

        // The action list is consulted only when link is null. With two or more actions, or none,
        // rawLink stays null.
        val rawLink = link ?: actions?.takeIf { it.size == 1 }?.firstOrNull()?.link

        // When link is set but its url is empty, the result is null and the single action is not
        // tried as a fallback.
        return if (rawLink?.url.isNullOrEmpty()) null else rawLink
    }

    /**
     * Nothing is logged for this tag unless fromGame is true, because tagNotification builds a
     * description for other items only when the tag equals the tap tag.
     */
    fun tagDisplay() {
        tagNotification(EncodedStringLoader.getDecodedString(R.string.notification_tag_notification))
    }

    private fun tagTapped(detail: String?=null) {
        tagNotification(EncodedStringLoader.getDecodedString(R.string.notification_tag_notification_2), detail)
    }

    /**
     * Builds the analytics description from the kind of item and the tag. A null description means
     * the event is dropped.
     */
    private fun tagNotification(tag: String, detail: String?=null) {

        // String concatenation turns a null title into the text "null". Example with reference
        // "news-17", title "Win", detail "Play" and both feature flags on: "news_Win | Play | "
        // followed by the id.
        val desc: String? = if (fromGame==true) {
            (getReferenceType()) +    // notification reference type extended with an underscore
                title +     // notification title
                (detail?.let { " | $it" } ?: "") +    // extra content
                (if (FeatureFlags.isIdTrackingEnabled()) " | $id" else "")    // notification id
        } else if (tag==EncodedStringLoader.getDecodedString(R.string.notification_tag_notification_2)) {
            // Items that are not from a game get a localized text with the title filled in, or an
            // empty string when the title is null, and only for the tap tag.
            Localizer.of(EncodedStringLoader.getDecodedString(R.string.notification)).fill(NewsFeedFragment.keyName, title ?: "").build().toString()
        } else {
            null
        }

        // Example: position 2 and index 5 give "2 - 5". A null position gives just "5", and a null
        // index prints as "null".
        val pos = position?.let { "$it - "} ?: ""

        val positionToString = "$pos$index"

        // The event is logged only when a description was built.
        desc?.let { logInteractionWithIndex(tag, it, positionToString) }
    }


    /**
     * Combines title, content, four flags as 0 or 1, priority, type and index with the usual 31
     * multiplier. Links, colors, id, actions and the other fields do not change the result. An
     * item whose title, content, priority, type and index are null and whose flags are false or
     * null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (if (fromGame==true) 1 else 0)
        result = 31 * result + (if (isNative==true) 1 else 0)
        result = 31 * result + (if (isNew==true) 1 else 0)
        result = 31 * result + (if (shouldDisplayDate==true) 1 else 0)
        result = 31 * result + (priority?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (index?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns the part of reference before the first '-', followed by an underscore, or an empty
     * string when the feature flag is off or reference is null.
     */
    private fun getReferenceType(): String {
        if (FeatureFlags.isReferenceTypeEnabled()) {
            val reference = this.reference
            if (reference != null) {
                // if there is a reference of format "type-id" we add "type_"
                val array = reference.split('-')
                // split always returns at least one element, so a non-null reference always yields
                // a prefix: "abc" gives "abc_" and an empty reference gives "_".
                array.firstOrNull()?.let { return "${it}_" }
            }
        }
        return ""
    }

    /**
     * Logs the event with the item's place in the feed, as "position - index" or just the index.
     */
    private fun logInteractionWithIndex(entity: String, description: String, pos: String) {
        // The parameter map comes from AnalyticsTracker. Apart from entity and description, its
        // arguments are fixed decoded resource strings.
        val hash = AnalyticsTracker.buildFunctionEventParams(EncodedStringLoader.getDecodedString(R.string.notification_hash),
            entity,
            description,
            EncodedStringLoader.getDecodedString(R.string.notification_build_function_event_params_page),
            EncodedStringLoader.getDecodedString(R.string.notification_build_function_event_params_fonction),
            EncodedStringLoader.getDecodedString(R.string.notification_build_function_event_params_domaine))
        // Set after the map is built, so this value replaces anything already stored under
        // "position".
        hash["position"] = pos
        AnalyticsTracker.logInteraction(hash)
    }


    /**
     * The reader must be positioned at the start of an object. Properties whose names do not
     * appear keep their current values.
     */
    @Throws(IOException::class)
    fun readFields(gson: Gson, reader: JsonReader, typeResolver: FieldIndexReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            // readIndex must consume the name token before readField reads the value. Unknown
            // indexes are skipped inside readField, so the reader stays aligned with the next
            // name.
            readField(gson, reader, typeResolver.readIndex(reader))
        }
        reader.endObject()
    }


    /**
     * Each property is written as an id from typeWriter followed by its value. Every comparison
     * below checks the object's identity against a property value of another type, so each
     * property is written, null ones included.
     */
    @Throws(IOException::class)
    protected fun writeFields(gson: Gson, writer: JsonWriter, typeWriter: FieldIdWriter) {

        if ((this as Any) !== actions) {
            typeWriter.writeId(writer, 104)
            val value: ArrayList<Notice>? = actions
            // Lists and object values go through the adapter that DateAdapters returns for their
            // type, while strings and Booleans use JsonWriter.value directly, which writes a JSON
            // null for null.
            DateAdapters.listAdapter(gson, NoticeListToken(), value).write(writer, value)
        }
        if ((this as Any) !== amount) {
            typeWriter.writeId(writer, 42)
            val value: String? = amount
            writer.value(value)
        }
        if ((this as Any) !== analytics) {
            typeWriter.writeId(writer, 44)
            val value: ArrayList<AnalyticsItem>? = analytics
            DateAdapters.listAdapter(gson, AnalyticsItemListToken(), value).write(writer, value)
        }
        if ((this as Any) !== backgroundColor) {
            typeWriter.writeId(writer, 19)
            val value: String? = backgroundColor
            writer.value(value)
        }
        if ((this as Any) !== backgroundImage) {
            typeWriter.writeId(writer, 83)
            val value: String? = backgroundImage
            writer.value(value)
        }
        if ((this as Any) !== content) {
            typeWriter.writeId(writer, 31)
            val value: String? = content
            writer.value(value)
        }
        if ((this as Any) !== date) {
            typeWriter.writeId(writer, 20)
            val value: DateValue? = date
            DateAdapters.adapterFor(gson, DateValue::class.java, value).write(writer, value)
        }
        if ((this as Any) !== feedbackLink) {
            typeWriter.writeId(writer, 68)
            val value: Link? = feedbackLink
            DateAdapters.adapterFor(gson, Link::class.java, value).write(writer, value)
        }
        if ((this as Any) !== foregroundColor) {
            typeWriter.writeId(writer, 59)
            val value: String? = foregroundColor
            writer.value(value)
        }
        if ((this as Any) !== fromGame) {
            typeWriter.writeId(writer, 55)
            val value: Boolean? = fromGame
            writer.value(value)
        }
        if ((this as Any) !== hasBeenInteractedWith) {
            typeWriter.writeId(writer, 41)
            val value: Boolean? = hasBeenInteractedWith
            writer.value(value)
        }
        if ((this as Any) !== hasConstrainedHeight) {
            typeWriter.writeId(writer, 37)
            val value: Boolean? = hasConstrainedHeight
            writer.value(value)
        }
        if ((this as Any) !== id) {
            typeWriter.writeId(writer, 79)
            val value: String? = id
            writer.value(value)
        }
        if ((this as Any) !== image) {
            typeWriter.writeId(writer, 17)
            val value: String? = image
            writer.value(value)
        }
        if ((this as Any) !== index) {
            typeWriter.writeId(writer, 73)
            val value: Int? = index
            // Int and Double use javaObjectType so that the adapter handles the boxed, nullable
            // value.
            DateAdapters.adapterFor(gson, Int::class.javaObjectType, value).write(writer, value)
        }
        if ((this as Any) !== isNative) {
            typeWriter.writeId(writer, 33)
            val value: Boolean? = isNative
            writer.value(value)
        }
        if ((this as Any) !== isNew) {
            typeWriter.writeId(writer, 48)
            val value: Boolean? = isNew
            writer.value(value)
        }
        if ((this as Any) !== link) {
            typeWriter.writeId(writer, 91)
            val value: Link? = link
            DateAdapters.adapterFor(gson, Link::class.java, value).write(writer, value)
        }
        if ((this as Any) !== percentageProgress) {
            typeWriter.writeId(writer, 3)
            val value: Double? = percentageProgress
            DateAdapters.adapterFor(gson, Double::class.javaObjectType, value).write(writer, value)
        }
        if ((this as Any) !== percentageTitle) {
            typeWriter.writeId(writer, 12)
            val value: String? = percentageTitle
            writer.value(value)
        }
        if ((this as Any) !== position) {
            typeWriter.writeId(writer, 28)
            val value: Int? = position
            DateAdapters.adapterFor(gson, Int::class.javaObjectType, value).write(writer, value)
        }
        if ((this as Any) !== priority) {
            typeWriter.writeId(writer, 93)
            val value: Emphasis? = priority
            DateAdapters.adapterFor(gson, Emphasis::class.java, value).write(writer, value)
        }
        if ((this as Any) !== reference) {
            typeWriter.writeId(writer, 63)
            val value: String? = reference
            writer.value(value)
        }
        if ((this as Any) !== shouldDisplayDate) {
            typeWriter.writeId(writer, 70)
            val value: Boolean? = shouldDisplayDate
            writer.value(value)
        }
        if ((this as Any) !== shouldOverrideTemplateLimits) {
            typeWriter.writeId(writer, 89)
            val value: Boolean? = shouldOverrideTemplateLimits
            writer.value(value)
        }
        if ((this as Any) !== title) {
            typeWriter.writeId(writer, 76)
            val value: String? = title
            writer.value(value)
        }
        if ((this as Any) !== type) {
            typeWriter.writeId(writer, 81)
            val value: BannerStyle? = type
            DateAdapters.adapterFor(gson, BannerStyle::class.java, value).write(writer, value)
        }
    }

    /**
     * Sets one property from the next value, selected by the index that FieldIndexReader produced.
     * The index numbers here are separate from the ids that writeFields writes.
     */
    @Throws(IOException::class)
    protected fun readField(gson: Gson, reader: JsonReader, typeIndex: Int) {
        when (typeIndex) {
            7-> {
                // A JSON null sets the property to null, and nextNull consumes the token. Without
                // it, the following name read would see the leftover null.
                if (reader.peek() !== JsonToken.NULL) {
                    hasConstrainedHeight = gson.getAdapter(Boolean::class.javaObjectType).read(reader)
                } else {
                    hasConstrainedHeight = null
                    reader.nextNull()
                }
            }
            13-> {
                if (reader.peek() !== JsonToken.NULL) {
                    isNative = gson.getAdapter(Boolean::class.javaObjectType).read(reader)
                } else {
                    isNative = null
                    reader.nextNull()
                }
            }
            15-> {
                if (reader.peek() !== JsonToken.NULL) {
                    actions = gson.getAdapter(NoticeListToken()).read(reader)
                } else {
                    actions = null
                    reader.nextNull()
                }
            }
            16-> {
                if (reader.peek() !== JsonToken.NULL) {
                    feedbackLink = gson.getAdapter(Link::class.java).read(reader)
                } else {
                    feedbackLink = null
                    reader.nextNull()
                }
            }
            17-> {
                if (reader.peek() !== JsonToken.NULL) {
                    percentageProgress = gson.getAdapter(Double::class.javaObjectType).read(reader)
                } else {
                    percentageProgress = null
                    reader.nextNull()
                }
            }
            // Each string property also accepts a JSON boolean, stored as "true" or "false".
            // Numbers are returned as text by nextString, while an object or array there makes
            // nextString throw.
            19-> {
                if (reader.peek() !== JsonToken.NULL) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        reference = reader.nextString()
                    } else {
                        reference = reader.nextBoolean().toString()
                    }
                } else {
                    reference = null
                    reader.nextNull()
                }
            }
            23-> {
                if (reader.peek() !== JsonToken.NULL) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        foregroundColor = reader.nextString()
                    } else {
                        foregroundColor = reader.nextBoolean().toString()
                    }
                } else {
                    foregroundColor = null
                    reader.nextNull()
                }
            }
            31-> {
                if (reader.peek() !== JsonToken.NULL) {
                    hasBeenInteractedWith = gson.getAdapter(Boolean::class.javaObjectType).read(reader)
                } else {
                    hasBeenInteractedWith = null
                    reader.nextNull()
                }
            }
            32-> {
                if (reader.peek() !== JsonToken.NULL) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        title = reader.nextString()
                    } else {
                        title = reader.nextBoolean().toString()
                    }
                } else {
                    title = null
                    reader.nextNull()
                }
            }
            34-> {
                if (reader.peek() !== JsonToken.NULL) {
                    isNew = gson.getAdapter(Boolean::class.javaObjectType).read(reader)
                } else {
                    isNew = null
                    reader.nextNull()
                }
            }
            35-> {
                if (reader.peek() !== JsonToken.NULL) {
                    priority = gson.getAdapter(Emphasis::class.java).read(reader)
                } else {
                    priority = null
                    reader.nextNull()
                }
            }
            47-> {
                if (reader.peek() !== JsonToken.NULL) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        backgroundColor = reader.nextString()
                    } else {
                        backgroundColor = reader.nextBoolean().toString()
                    }
                } else {
                    backgroundColor = null
                    reader.nextNull()
                }
            }
            48-> {
                if (reader.peek() !== JsonToken.NULL) {
                    index = gson.getAdapter(Int::class.javaObjectType).read(reader)
                } else {
                    index = null
                    reader.nextNull()
                }
            }
            53-> {
                if (reader.peek() !== JsonToken.NULL) {
                    type = gson.getAdapter(BannerStyle::class.java).read(reader)
                } else {
                    type = null
                    reader.nextNull()
                }
            }
            55-> {
                if (reader.peek() !== JsonToken.NULL) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        content = reader.nextString()
                    } else {
                        content = reader.nextBoolean().toString()
                    }
                } else {
                    content = null
                    reader.nextNull()
                }
            }
            61-> {
                if (reader.peek() !== JsonToken.NULL) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        id = reader.nextString()
                    } else {
                        id = reader.nextBoolean().toString()
                    }
                } else {
                    id = null
                    reader.nextNull()
                }
            }
            62-> {
                if (reader.peek() !== JsonToken.NULL) {
                    date = gson.getAdapter(DateValue::class.java).read(reader)
                } else {
                    date = null
                    reader.nextNull()
                }
            }
            66-> {
                if (reader.peek() !== JsonToken.NULL) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        backgroundImage = reader.nextString()
                    } else {
                        backgroundImage = reader.nextBoolean().toString()
                    }
                } else {
                    backgroundImage = null
                    reader.nextNull()
                }
            }
            70-> {
                if (reader.peek() !== JsonToken.NULL) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        amount = reader.nextString()
                    } else {
                        amount = reader.nextBoolean().toString()
                    }
                } else {
                    amount = null
                    reader.nextNull()
                }
            }
            75-> {
                if (reader.peek() !== JsonToken.NULL) {
                    fromGame = gson.getAdapter(Boolean::class.javaObjectType).read(reader)
                } else {
                    fromGame = null
                    reader.nextNull()
                }
            }
            76-> {
                if (reader.peek() !== JsonToken.NULL) {
                    shouldOverrideTemplateLimits = gson.getAdapter(Boolean::class.javaObjectType).read(reader)
                } else {
                    shouldOverrideTemplateLimits = null
                    reader.nextNull()
                }
            }
            86-> {
                if (reader.peek() !== JsonToken.NULL) {
                    analytics = gson.getAdapter(AnalyticsItemListToken()).read(reader)
                } else {
                    analytics = null
                    reader.nextNull()
                }
            }
            87-> {
                if (reader.peek() !== JsonToken.NULL) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        percentageTitle = reader.nextString()
                    } else {
                        percentageTitle = reader.nextBoolean().toString()
                    }
                } else {
                    percentageTitle = null
                    reader.nextNull()
                }
            }
            88-> {
                if (reader.peek() !== JsonToken.NULL) {
                    position = gson.getAdapter(Int::class.javaObjectType).read(reader)
                } else {
                    position = null
                    reader.nextNull()
                }
            }
            98-> {
                if (reader.peek() !== JsonToken.NULL) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        image = reader.nextString()
                    } else {
                        image = reader.nextBoolean().toString()
                    }
                } else {
                    image = null
                    reader.nextNull()
                }
            }
            101-> {
                if (reader.peek() !== JsonToken.NULL) {
                    shouldDisplayDate = gson.getAdapter(Boolean::class.javaObjectType).read(reader)
                } else {
                    shouldDisplayDate = null
                    reader.nextNull()
                }
            }
            107-> {
                if (reader.peek() !== JsonToken.NULL) {
                    link = gson.getAdapter(Link::class.java).read(reader)
                } else {
                    link = null
                    reader.nextNull()
                }
            }
            else-> reader.skipValue()
        }
    }

    /**
     * The non-null assertions throw NullPointerException when any argument is null, before
     * anything is written. The output is one JSON object holding every property.
     */
    @Throws(IOException::class)
    fun writeJson(gson: Gson?, writer: JsonWriter?, typeWriter: FieldIdWriter?) {
        writer!!.beginObject()
        // writeFields must run between beginObject and endObject, because it writes only name ids
        // and values.
        writeFields(gson!!, writer, typeWriter!!)
        writer.endObject()
    }


}
