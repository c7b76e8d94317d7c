/*
 * Turns a SAX stream describing callback options into a WebCallbackResponse holding one
 * WebCallback. Opening tags create the container for each level (the callback, its allowed modes,
 * the list of days, one day, its list of hour ranges, one range) and keep it in a field. Closing
 * tags fill the innermost open object from the text or attach it to its parent, so each closing
 * tag relies on its opening tag having run. All element names are compared case-sensitively.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WebCallbackParser extends XmlResponseHandler<WebCallbackResponse>
{
	/**
	 * WebCallback holds AllowImmediateCallback, CallbackModesAllowed with Phone, Visio3G and
	 * VisioSkype, and OpeningHours. OpeningHours is a list of DayOpeningHours, each holding a Day
	 * and a HoursOpenCloseList of HoursOpenClose ranges with start and end.
	 */
	static String kName_WebCallback = "WebCallback";
	static String kName_isImmediateCallbackAllowed = "AllowImmediateCallback";

	static String kName_CallbackModesAllowed = "CallbackModesAllowed";
	static String kName_canPhone = "Phone";
	static String kName_canVisio3G = "Visio3G";
	static String kName_canVisioSkype = "VisioSkype";

	static String kName_days = "OpeningHours";
	static String kName_day = "DayOpeningHours";
	static String kName_date = "Day";
	static String kName_hours = "HoursOpenCloseList";
	static String kName_schedule = "HoursOpenClose";
	static String kName_start = "start";
	static String kName_end = "end";
	
	public WebCallback webCallback;
	private CallbackModes callbackModesAllowed;
	/**
	 * Each of these fields holds the open element of its level; a new opening tag at the same
	 * level replaces the previous object, which by then has been added to its parent.
	 */
	private ArrayList<CallbackDay> days;
	private CallbackDay day;
	private ArrayList<WebCallbackSchedule> hours;
	private WebCallbackSchedule schedule;
	
	public WebCallbackParser()
	{
		Logger.log.verbose("WebCallbackPropertiesParser cree (constructeur)");
	}

	@Override
	public void startDocument() throws SAXException
	{
		setWebServiceResponse(new WebCallbackResponse());
	}
	
	// ------------------------------------------------------------------
	// SAXHandler Interface
	// ------------------------------------------------------------------
	@Override
	public void startElement(String uri, String name, String qName, Attributes attributes) throws SAXException
	{
		Logger.log.verbose("startElement() : " + name);
		// reset runs for each opening tag, before the name is matched.
		reset();
		try
		{
			if(name.equals(kName_WebCallback))
			{
				this.webCallback = new WebCallback();
				getWebServiceResponse().setObjects(webCallback);
			}
			else if(name.equals(kName_CallbackModesAllowed))
			{
				this.callbackModesAllowed = new CallbackModes();
			}
			else if(name.equals(kName_days))
			{
				this.days = new ArrayList<CallbackDay>();
			}
			else if(name.equals(kName_day))
			{
				this.day = new CallbackDay();
			}
			else if(name.equals(kName_hours))
			{
				this.hours = new ArrayList<WebCallbackSchedule>();
			}
			else if(name.equals(kName_schedule))
			{
				this.schedule = new WebCallbackSchedule();
			}
		}
		catch(Exception e)
		{
			Logger.log.error("Error during parsing (startElement) : \n" + e);
		}
	}
	
	@Override
	public void endElement(String uri, String name, String qName) throws SAXException
	{
		Logger.log.verbose("endElement() : " + name + " buffer : " + getBuffer());
		
		try
		{
			// The return code and message tags are matched by literal names instead of constants;
			// a non-numeric code aborts the parse with a SAXException.
			if(name.equals("code_retour"))
			{
				try
				{
					returnCode = Integer.parseInt(getBuffer() );
					getWebServiceResponse().setReturnCode(Integer.parseInt(getBuffer()));
				}
				catch(NumberFormatException e)
				{
					Logger.log.error("Error while parsing return code " + getBuffer());
					throw new SAXException("Error while parsing return code " + getBuffer());
				}
			}
			else if(name.equals("msg_retour") )
			{
				returnMessage = getBuffer();
				getWebServiceResponse().setReturnMessage(getBuffer());
			}
			else if(name.equals(kName_isImmediateCallbackAllowed))
			{
				// These flags are true only for the exact text "1"; "true" or "0" gives false.
				webCallback.setIsImmediateCallbackAllowed("1".equals(getBuffer()));
			}
			else if(name.equals(kName_CallbackModesAllowed))
			{
				webCallback.setCallbackModesAllowed(this.callbackModesAllowed );
			}
			else if(name.equals(kName_canPhone))
			{
				callbackModesAllowed.setCanPhone("1".equals(getBuffer()));
			}
			else if(name.equals(kName_canVisio3G))
			{
				callbackModesAllowed.setCanVisio3G("1".equals(getBuffer()));
			}
			else if(name.equals(kName_canVisioSkype))
			{
				callbackModesAllowed.setCanVisioSkype("1".equals(getBuffer()));
			}
			else if(name.equals(kName_days))
			{
				// Each day was added to this same list as its DayOpeningHours element closed, so
				// the list is already complete here.
				webCallback.setDays(this.days);
			}
			else if(name.equals(kName_day))
			{
				days.add(day);
			}
			else if(name.equals(kName_date))
			{
				// The Day text is parsed only when the buffer is not null, using the default
				// format of DateValue.parse.
				if(getBuffer() != null )
				{
					day.setDate(DateValue.parse(getBuffer()));
				}
			}
			else if(name.equals(kName_hours))
			{
				day.setHours(hours);
			}
			else if(name.equals(kName_schedule))
			{
				hours.add(this.schedule);
			}
			else if(name.equals(kName_start))
			{
				// Range bounds use a fourteen-digit pattern running from year to second, unlike
				// the Day element.
				schedule.setStart(DateValue.parse(getBuffer(), "yyyyMMddHHmmss"));
			}
			else if(name.equals(kName_end))
			{
				schedule.setEnd(DateValue.parse(getBuffer(), "yyyyMMddHHmmss"));
			}
		}
		catch(SAXException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Other exceptions are logged and parsing continues; the object being filled keeps the
			// values it already had.
			Logger.log.error("Error during parsing (endElement) : \n" + e);
		}
	}
}
