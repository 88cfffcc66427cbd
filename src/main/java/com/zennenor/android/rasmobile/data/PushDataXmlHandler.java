package com.zennenor.android.rasmobile.data;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.zennenor.android.rasmobile.push.PushManager.PushMessage;

/**
 * Rebuilds the message list from the document written by PushDataStore.toXml.
 */
public class PushDataXmlHandler extends DefaultHandler
{
	private ArrayList<PushMessage> items = new ArrayList<PushMessage>();
	private String currentElement = null;
	private PushMessage currentMessage = null;
	private PushMessage lastChecked = null;
	/** the text of the element being read; the parser may hand it over in several pieces */
	private final StringBuilder text = new StringBuilder();

	public PushMessage getLastChecked()
	{
		return lastChecked;
	}

	public void setItems(ArrayList<PushMessage> items)
	{
		this.items = items;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		text.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException
	{
		super.endElement(uri, localName, name);

		// The whole text is parsed when its element closes. Whitespace-only text between tags is
		// ignored. currentElement stays at the last element opened other than PUSH_DATA.
		String str = text.toString();
		text.setLength(0);
		if (!str.trim().equals(""))
		{
			if (currentElement.equals("MESSAGE"))
				currentMessage = PushMessage.parseJson(str);
			if(currentElement.equals("PUSH_DATA_LAST_CHECKED"))
				lastChecked = PushMessage.parseJson(str);
		}

		if (name.equalsIgnoreCase("PUSH_DATA"))
		{
			// A message is added only when its PUSH_DATA closes, and the pending one is reset for
			// the next entry.
			if (currentMessage != null)
				items.add(currentMessage);
			currentMessage = null;
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException
	{
		super.startElement(uri, localName, name, attributes);
		text.setLength(0);

		// PUSH_DATA is never made current, so MESSAGE remains the current element inside it.
		if (!name.equalsIgnoreCase("PUSH_DATA"))
			this.currentElement = name;
	}
}
