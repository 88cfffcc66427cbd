/*
 * Keeps the list of received push messages and the last checked message, and mirrors both to the
 * private file pushData.xml. init reads the file once with a SAX parser. addItem, clearItems and
 * setLastChecked change the state in memory and then hand a full XML snapshot to a background
 * writer. The store's lock guards the list, the pending snapshot and the writer count shared with
 * the writer thread. init has to run before any write, since writes use the context it stores.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.zennenor.android.rasmobile.activity.MessageBusActivity;
import com.zennenor.android.rasmobile.push.PushManager.PushMessage;

public class PushDataStore
{
	private static final String TAG = "h";

	/**
	 * Upper bound on stored messages; once it is exceeded, the oldest entries at the front of the
	 * list are dropped.
	 */
	public static int maxItems = 300;

	private static PushDataStore instance = new PushDataStore();
	
	/**
	 * Number of running writer threads, kept at zero or one because a thread is started only when
	 * it is zero.
	 */
	private int writerCount = 0;

	/**
	 * Latest XML snapshot not yet written. A newer snapshot replaces an older one, so intermediate
	 * states may never reach the file.
	 */
	private String pendingData = null;
	private PushMessage lastChecked = null;
	private Context context = null;
	private ArrayList<PushMessage> items = new ArrayList<PushMessage>();
	
	private PushDataStore()
	{
		writerCount = 0;
	}

	public static PushDataStore getInstance()
	{
		synchronized (instance)
		{
			return instance;
		}
	}

	private synchronized void parseFile(Context context)
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();

		if (fileExists(context))
		{
			DataInputStream fis = null;
			try
			{
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// external entities are not resolved where the parser allows turning them off
				try
				{
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch (SAXException ignored)
				{
				}
				PushDataXmlHandler handler = new PushDataXmlHandler();
				// A fresh list is handed to the handler, which fills it while parsing; after a
				// parse error the list keeps whatever was read up to that point.
				items = new ArrayList<PushMessage>();
				handler.setItems(items);
				xr.setContentHandler(handler);

				fis = openDataStream(context);
				if (fis == null) return;

				xr.parse(new InputSource(fis));
				lastChecked = handler.getLastChecked();

				Log.v(TAG, "parsed xml file = \n" + toXml());
				return;
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
				Log.e(TAG, "ParserConfigurationException occurred");
			}
			catch (SAXException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SAXException occurred");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.v(TAG, "IOException occurred");
			}
			finally
			{
				if (fis != null)
				{
					try
					{
						fis.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static synchronized DataInputStream openDataStream(Context context)
	{
		try
		{
			return new DataInputStream(context.openFileInput("pushData.xml"));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			Log.e(TAG, "Oops, settings.xml file not found");
			return null;
		}
	}
	
	private void scheduleWrite(Context context)
	{
		synchronized (this)
		{
			final String output = toXml();
	
			// The thread keeps writing until it finds no pending snapshot, then decrements the
			// writer count and exits. Both steps run under the store lock, so a snapshot set later
			// is picked up either by this loop or by a new thread.
			Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					while (true)
					{
						byte[] data = null;
						
						synchronized(PushDataStore.this)
						{
							if (pendingData == null)
							{
								writerCount--;
								Log.v(TAG, "writing thread done. remain : " + writerCount);
								return;
							}
							else
							{
								data = pendingData.getBytes();
								pendingData = null; 
							}
						}
						
						FileOutputStream fos = null;
						try
						{
							// Each pass rewrites the whole file in private mode.
							fos = context.openFileOutput("pushData.xml", Context.MODE_PRIVATE);
							fos.write(data);
							fos.close();
						}
						catch (FileNotFoundException e)
						{
							e.printStackTrace();
							Log.e(TAG, "Oops, settings.xml file not found.");
						}
						catch (IOException e)
						{
							e.printStackTrace();
							Log.e(TAG, "Oops, IOException occurred.");
							// A failed write leaves the stream open.
							try
							{
								fos.close();
							}
							catch (IOException ignored)
							{
							}
						}
						catch(Exception e) 
						{
							Log.e(TAG, "Oops, Exception occurred.");
						}
					}
				}
			});
	
			synchronized (this)
			{
				pendingData = output;
				Log.v(TAG, "set writable data for push. thread running : " + writerCount);
				// A thread object is built on every call but started only when no writer is
				// running; otherwise the running loop picks up the new snapshot.
				if (writerCount == 0)
				{
					writerCount++;
					thread.start();
					Log.v(TAG, "run thread for write. thread running : " + writerCount);
				}
			}
		}
	}

	public synchronized boolean addItem(PushMessage item)
	{
		// A matching existing item is not added again, and false is returned.
		for (int i = items.size() - 1; i >= 0; i--)
		{
			// Duplicates are found with equals, scanning from the newest entry.
			if (items.get(i).equals(item))
			{
				Log.d("PushDataInfo", "return false");
				return false;
			}
		}

		items.add(item);

		// Example: with maxItems 300 and 300 stored items, adding one removes index 0, which
		// leaves 300.
		while (maxItems < items.size())
			items.remove(0);

		PushEventMonitor.getInstance().recordEvent(item);

		MessageBusActivity.postMessage(908531225, null);

		// Uses the context saved by init, not one passed in by the caller.
		scheduleWrite(context);
		return true;
	}

	public synchronized void clearItems()
	{
		items.clear();
		scheduleWrite(context);
	}

	protected boolean fileExists(Context context)
	{
		File file = context.getFileStreamPath("pushData.xml");
		if (file != null && file.exists()) return true;
		else return false;
	}

	public PushMessage getLastChecked()
	{
		return lastChecked;
	}

	public synchronized ArrayList<PushMessage> getItems()
	{
		return items;
	}
	
	public void init(Context context)
	{
		synchronized (this)
		{
			// Only the first call stores the context and reads the file; later calls do nothing.
			if (this.context == null)
			{
				this.context = context;
				parseFile(context);
			}
		}
	}

	public void setLastChecked(PushMessage lastChecked)
	{
		this.lastChecked = lastChecked;
		scheduleWrite(context);
	}

	/** Message text may hold markup characters; they are written as entities. */
	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public synchronized String toXml()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\"?>\n");
		buf.append("<PUSH_DATA_LIST>");
		for (int i = 0; i < items.size(); i++)
		{
			buf.append("\n\t<PUSH_DATA>");
			buf.append("\n\t\t<MESSAGE>" + escape(items.get(i).toJson()) + "</MESSAGE>");
			buf.append("\n\t</PUSH_DATA>");
		}

		if (!items.isEmpty())
		{
			// Without a checked marker, the first and oldest stored message is written as last
			// checked.
			PushMessage m = lastChecked == null ? items.get(0) : lastChecked;
			buf.append("\n\t<PUSH_DATA_LAST_CHECKED>" + escape(m.toJson()) + "</PUSH_DATA_LAST_CHECKED>");
		}

		buf.append("</PUSH_DATA_LIST>");
		return buf.toString();
	}
}
