/*
 * Holds a result code, a name, an internal and an external IP address, six service ports, a NAT
 * type, a MAC address and a connection type. The fields have no setters here; the public accessors
 * turn them into plain values, giving an empty string or 0 when a slot is missing, and result()
 * maps the raw code to the Result enum.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RQueryResult
{
	/**
	 * Slots of _ipAddress; MAX is the length the constructor allocates and the length address()
	 * requires.
	 */
	private static final class AddressIndex
	{
		private static final int EXTERNAL = 1;
		private static final int INTERNAL = 0;
		private static final int	MAX = 2;
	}
	
	/**
	 * Slots of _port read by the port accessors; only indexes below MAX, that is 0 to 5, are ever
	 * read.
	 */
	private static final class PortIndex
	{
		private static final int	ADMIN = 0;
		private static final int	MAX = 6;
		private static final int	RECORD = 4;
		private static final int	RTSP = 5;
		private static final int	SEARCH = 2;
		private static final int	WATCH = 1;
		private static final int	WEB = 3;
	}
	
	/**
	 * Values to compare against connectionType().
	 */
	public static final class ConnectionType
	{
		public static final int UNKNOWN = 0;
		public static final int TCP_DIRECT_EXTERNAL = 1;
		public static final int TCP_DIRECT_INTERNAL = 2;
		public static final int UDP_HOLE_PUNCHING = 3;
		public static final int VIA_RELAY_SERVICE = 4;
	}
	
	public enum Result
	{
		UNKNOWN(-1),
		SUCCESS(0),
		NO_NAME(201);

		/**
		 * Maps 0 to SUCCESS and 201 to NO_NAME; every other code, including -1, becomes UNKNOWN.
		 */
		private static Result fromValue(int aType)
		{
			switch(aType)
			{
				case 0:
					return SUCCESS;
					
				case 201:
					return NO_NAME;
					
				default:
					return UNKNOWN;
			}
		}
		
		private Result(int aType)
		{
		}
	}
	
	@JNIimplement private int _result;
	@JNIimplement private RString _name;
	@JNIimplement private RString[] _ipAddress;
	@JNIimplement private int[] _port;
	@JNIimplement private RString _natType;
	@JNIimplement private byte[] _macAddress;
	@JNIimplement private short _connectionType;

	@JNIimplement
	public RQueryResult()
	{
		_result = 0;
		_name = new RString();
		// Both address slots start null, so addressInternal and addressExternal return an empty
		// string until they are filled.
		_ipAddress = new RString[AddressIndex.MAX];
		_port = new int[10];
		_natType =  new RString();
		_macAddress = new byte[6];
		_connectionType = 0;
	}
	
	/**
	 * Returns the slot's text, or an empty string when the array is null or shorter than two, the
	 * index is two or more, or the slot is null.
	 */
	private String address(final int aIndex)
	{
		String address = "";
		
		if(_ipAddress != null && _ipAddress.length >= AddressIndex.MAX && aIndex < AddressIndex.MAX)
		{
			if(_ipAddress[aIndex] != null)
			{
				address = _ipAddress[aIndex].toString();
			}
		}

		return address;
	}

	public String addressExternal()
	{
		return address(AddressIndex.EXTERNAL);
	}

	public String addressInternal()
	{
		return address(AddressIndex.INTERNAL);
	}
	
	public short connectionType()
	{
		return _connectionType;
	}

	public byte[] macAddress()
	{
		return _macAddress;
	}
	
	public String name()
	{
		String name = "";

		if(_name != null)
		{
			name = _name.toString();
		}
		
		return name;
	}

	public String natType()
	{
		String natType = "";

		if(_natType != null)
		{
			natType = _natType.toString();
		}
		
		return natType;
	}
	
	/**
	 * Same guards as address(), falling back to 0 instead of an empty string.
	 */
	private int port(final int aIndex)
	{
		int port = 0;
		
		if(_port != null && _port.length >= PortIndex.MAX && aIndex < PortIndex.MAX)
		{
			port = _port[aIndex];
		}

		return port;
	}

	public int portAdmin()
	{
		return port(PortIndex.ADMIN);
	}

	public int portRTSP()
	{
		return port(PortIndex.RTSP);
	}

	public int portRecord()
	{
		return port(PortIndex.RECORD);
	}

	public int portSearch()
	{
		return port(PortIndex.SEARCH);
	}

	public int portWatch()
	{
		return port(PortIndex.WATCH);
	}

	public int portWeb()
	{
		return port(PortIndex.WEB);
	}

	public Result result()
	{
		return Result.fromValue(_result);
	}
}
