/*
 * Turns SAX events into records of type T, and offers static helpers that write matching XML. A
 * parse runs on one instance from start to end. startDocument empties the record list,
 * startElement on the root tag creates the current record, and characters gathers text. endElement
 * then either hands the gathered text to the record as a field or finishes the record. The text
 * buffer and the current record are instance state, so one instance cannot parse two documents at
 * once.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the app's XML files. Each element named by the root tag is one record: it is
 * created when the element opens, every child element's text is handed to the record as a field
 * when the child closes, and the finished record is either added to the record list or, when a
 * target was bound with init, restored into that target.
 * Subclasses override one of the two hook sets: getRootTag/newRecord/beginRecord/endRecord/readField
 * or rootTag/createEmpty/onStartTag/readElement/finishTag; the first set calls the second by default.
 */
public abstract class Serializer<T> extends DefaultHandler
{
	/**
	 * A bound object that takes over the values of a parsed record.
	 */
	public interface Restorable<T>
	{
		void restoreFrom(T from);
	}

	private Context context;
	/**
	 * When it implements Restorable, every finished record is restored into it and the record list
	 * stays empty; otherwise records are collected. init(null) goes back to collecting.
	 */
	private T target;
	private final List<T> records = new ArrayList<T>();
	/**
	 * Null outside a root element, so elements before the first record or between records are
	 * ignored.
	 */
	private T current;
	/**
	 * Cleared at every start and end tag, so only text after the last tag boundary reaches
	 * readField. For <NAME>x</NAME> the field value is "x".
	 */
	private final StringBuilder text = new StringBuilder();

	public void setContext(Context context)
	{
		this.context = context;
	}

	protected Context getContext()
	{
		return context;
	}

	/**
	 * Binds the object that receives each parsed record through Restorable.restoreFrom.
	 */
	public void init(T target)
	{
		this.target = target;
	}

	public List<T> getRecords()
	{
		// The live list, not a copy; the next parse clears it, so callers that keep records copy
		// them first.
		return records;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Hooks
	// /////////////////////////////////////////////////////////////////////////////////////////////
	protected String getRootTag()
	{
		// Each hook of the first set forwards to its twin in the second set, so a subclass may
		// override either set. If a subclass overrides both, the first set runs unless it calls
		// super.
		return rootTag();
	}

	protected T newRecord()
	{
		return createEmpty();
	}

	protected void beginRecord(T record, String currentTag)
	{
		onStartTag(record, currentTag);
	}

	protected void endRecord(T record, String currentTag)
	{
		finishTag(record, currentTag);
	}

	protected void readField(T record, String tag, String value)
	{
		readElement(record, tag, value);
	}

	protected String rootTag()
	{
		// With the default null root tag, equalsIgnoreCase never matches, so no record is ever
		// made.
		return null;
	}

	protected T createEmpty()
	{
		return null;
	}

	protected void onStartTag(T record, String tagName)
	{
	}

	protected void readElement(T record, String tagName, String value)
	{
	}

	protected void finishTag(T record, String tagName)
	{
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// SAX
	// /////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void startDocument()
	{
		// Reset so that a reused instance carries no records, current record or text from an
		// earlier parse.
		records.clear();
		current = null;
		text.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		String tag = tagOf(localName, qName);
		text.setLength(0);

		// Matching ignores case, so <site> and <SITE> both open a record. A nested element with
		// the root name starts a new record and drops the one in progress.
		if (tag.equalsIgnoreCase(getRootTag()))
		{
			current = newRecord();
		}
		else if (current != null)
		{
			// Fires for every element inside a record, at any depth.
			beginRecord(current, tag);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String tag = tagOf(localName, qName);

		if (tag.equalsIgnoreCase(getRootTag()))
		{
			if (current != null)
			{
				// instanceof is false for null, so records are collected when no target is bound.
				if (target instanceof Restorable)
				{
					@SuppressWarnings("unchecked")
					Restorable<T> restorable = (Restorable<T>) target;
					restorable.restoreFrom(current);
				}
				else
				{
					records.add(current);
				}
			}
			current = null;
		}
		else if (current != null)
		{
			// readField runs before endRecord, so endRecord sees the field already applied. Every
			// element that closes inside a record is read as a field, including a wrapper whose
			// only text is the whitespace after its last child.
			readField(current, tag, text.toString());
			endRecord(current, tag);
		}
		text.setLength(0);
	}

	// a parser that is not namespace-aware leaves localName empty and names the element in qName
	private static String tagOf(String localName, String qName)
	{
		return (qName != null && qName.length() > 0) ? qName : localName;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Writers
	// /////////////////////////////////////////////////////////////////////////////////////////////
	protected static void writeStartTag(StringBuffer buffer, String tag)
	{
		// Start and end tags each end with a newline, so nested records come out one tag per line.
		buffer.append('<').append(tag).append(">\n");
	}

	protected static void writeEndTag(StringBuffer buffer, String tag)
	{
		buffer.append("</").append(tag).append(">\n");
	}

	protected static void writeString(StringBuffer buffer, String tag, String value)
	{
		buffer.append('<').append(tag).append('>');
		// Null is written as an empty element, so it reads back as an empty string, not null.
		buffer.append(escape(value == null ? "" : value));
		buffer.append("</").append(tag).append(">\n");
	}

	protected static void writeInt(StringBuffer buffer, String tag, int value)
	{
		writeString(buffer, tag, String.valueOf(value));
	}

	protected static void writeLong(StringBuffer buffer, String tag, long value)
	{
		writeString(buffer, tag, String.valueOf(value));
	}

	// true is written as 1 and false as 0; readers take anything but "0" as true
	protected static void writeBoolean(StringBuffer buffer, String tag, boolean value)
	{
		writeString(buffer, tag, value ? "1" : "0");
	}

	/**
	 * openTag, closeTag and the add methods only forward to the write helpers, so both names give
	 * identical output.
	 */
	protected static void openTag(StringBuffer buffer, String tag)
	{
		writeStartTag(buffer, tag);
	}

	protected static void closeTag(StringBuffer buffer, String tag)
	{
		writeEndTag(buffer, tag);
	}

	protected static void addString(StringBuffer buffer, String tag, String value)
	{
		writeString(buffer, tag, value);
	}

	protected static void addInt(StringBuffer buffer, String tag, int value)
	{
		writeInt(buffer, tag, value);
	}

	protected static void addBoolean(StringBuffer buffer, String tag, boolean value)
	{
		writeBoolean(buffer, tag, value);
	}

	private static String escape(String value)
	{
		// Only &, < and > are replaced; for example, "a<b" is written as a&lt;b and quotes pass
		// through unchanged.
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&':
					out.append("&amp;");
					break;
				case '<':
					out.append("&lt;");
					break;
				case '>':
					out.append("&gt;");
					break;
				default:
					out.append(c);
			}
		}
		return out.toString();
	}
}
