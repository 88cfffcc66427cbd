/*
 * Snapshot of camera and I/O state: per-camera status codes, PTZ values, descriptions, alarm
 * output counts, audio in and out, and multi and low stream status, each kept as an array, plus a
 * camera count, site type and a multi-stream flag. set copies another snapshot in while holding
 * this object's lock, and the indexed readers take the same lock, returning 0, false or an empty
 * RString for slots that are not there. Most whole-array getters hand out the live field without
 * locking, so a later set can overwrite or replace what they returned.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RStatus
{
	/**
	 * Tests a raw status code against one fixed value per predicate: 0 for inactive, 1 active, 2
	 * no video, 3 covert level 1, 4 covert level 2.
	 */
	public static class CameraStatusHelper
	{
		public static boolean isCameraStatusActive(int aCameraStatus)
		{
			return (aCameraStatus == 1);
		}

		public static boolean isCameraStatusCovertLevel1(int aCameraStatus)
		{
			return (aCameraStatus == 3);
		}

		public static boolean isCameraStatusCovertLevel2(int aCameraStatus)
		{
			return (aCameraStatus == 4);
		}

		public static boolean isCameraStatusInactive(int aCameraStatus)
		{
			return (aCameraStatus == 0);
		}

		public static boolean isCameraStatusNoVideo(int aCameraStatus)
		{
			return (aCameraStatus == 2);
		}

		/**
		 * Accepts 0 through 5 inclusive, so 5 counts as valid though no predicate here names it.
		 */
		public static boolean isCameraStatusValid(int aCameraStatus)
		{
			return 0 <= aCameraStatus && aCameraStatus <= 5;
		}
	}

	/**
	 * Copied from the source by set, which uses it only to size placeholder descriptions; nothing
	 * here ties it to the array lengths.
	 */
	@JNIimplement private int _cameraCount;
	@JNIimplement private int[] _cameraStatus;
	@JNIimplement private int[] _ptz;
	@JNIimplement private RString[] _cameraDescription;
	@JNIimplement private int _remoteSiteType;
	@JNIimplement private int[] _alarmOutCount;
	@JNIimplement private int[] _audioInStatus;
	@JNIimplement private int[] _audioOutStatus;
	@JNIimplement private boolean _transferMultiStream;
	@JNIimplement private int[] _multiStreamStatus;
	@JNIimplement private int[] _lowStreamStatus;
	
	/**
	 * Every array starts empty rather than null, so the size methods return 0 before the first
	 * set.
	 */
	@JNIimplement
	public RStatus()
	{
		_cameraStatus = new int[0];
		_ptz = new int[0];
		_cameraDescription = new RString[0];
		_remoteSiteType = 0;
		_alarmOutCount = new int[0];
		_audioInStatus = new int[0];
		_audioOutStatus = new int[0];
		_transferMultiStream= false;
		_multiStreamStatus = new int[0];
		_lowStreamStatus = new int[0];
	}
	
	/**
	 * Returns 0 when the array is null or aIndex is at or past its end, rather than throwing.
	 */
	public final int alarmOutCount(final int aIndex)
	{
		synchronized(this)
		{
			if(_alarmOutCount == null)
			{
				return 0;
			}
			else if(_alarmOutCount.length <= aIndex)
			{
				return 0;
			}
			else
			{
				return _alarmOutCount[aIndex];
			}
		}
	}

	/**
	 * Unlike the other whole-array getters, hands back a copy taken under the lock, or null when
	 * there are no entries.
	 */
	public final int[] alarmOutCount()
	{
		synchronized(this)
		{
			if(_alarmOutCount == null || _alarmOutCount.length <= 0)
			{
				return null;
			}
			
			int[] alarmOutCount = new int[_alarmOutCount.length];
			System.arraycopy(_alarmOutCount, 0, alarmOutCount, 0, _alarmOutCount.length);
			
			return alarmOutCount;
		}
	}

	public final int alarmOutCountSize()
	{
		synchronized(this)
		{
			return _alarmOutCount.length;
		}
	}

	public final int audioInStatus(int aIndex)
	{
		synchronized(this)
		{
			if(_audioInStatus == null)
			{
				return 0;
			}
			else if(_audioInStatus.length <= aIndex)
			{
				return 0;
			}

			return _audioInStatus[aIndex];
		}
	}
	
	/**
	 * Returns the live field without locking; after a set it may be the same array with new
	 * contents or an array no longer used.
	 */
	public final int[] audioInStatus()
	{
		return _audioInStatus;
	}
	
	public final int audioInStatusSize()
	{
		synchronized(this)
		{
			return _audioInStatus.length;
		}
	}
	
	public final int audioOutStatus(int aIndex)
	{
		synchronized(this)
		{
			if(_audioOutStatus == null)
			{
				return 0;
			}
			else if(_audioOutStatus.length <= aIndex)
			{
				return 0;
			}

			return _audioOutStatus[aIndex];
		}
	}
	
	public final int[] audioOutStatus()
	{
		return _audioOutStatus;
	}
	
	public final int audioOutStatusSize()
	{
		synchronized(this)
		{
			return _audioOutStatus.length;
		}
	}

	public int cameraCount()
	{
		return _cameraCount;
	}

	/**
	 * Out of range gives a new empty RString; in range gives the stored instance itself, which set
	 * later overwrites in place when sizes match.
	 */
	public final RString cameraDescription(int aIndex)
	{
		synchronized(this)
		{
			if(_cameraDescription == null)
			{
				return new RString();
			}
			else if(_cameraDescription.length <= aIndex)
			{
				return new RString();
			}

			return _cameraDescription[aIndex];
		}
	}
	
	public final RString[] cameraDescription()
	{
		return _cameraDescription;
	}

	public final int cameraDescriptionSize()
	{
		synchronized(this)
		{
			return _cameraDescription.length;
		}
	}
	
	/**
	 * Guards both ends: a negative index or one at or past the end returns 0.
	 */
	public int cameraStatus(int aIndex)
	{
		synchronized(this)
		{
			if(_cameraStatus == null)
			{
				return 0;
			}
			else if(_cameraStatus.length <= aIndex || aIndex < 0)
			{
				return 0;
			}
			
			return _cameraStatus[aIndex];
		}
	}
	
	public final int[] cameraStatus()
	{
		return _cameraStatus;
	}

	/**
	 * Each isCameraStatus method applies the same bounds guard, returning false when out of range,
	 * then passes the code to CameraStatusHelper.
	 */
	public boolean isCameraStatusActive(int aIndex)
	{
		synchronized(this)
		{
			if(_cameraStatus == null)
			{
				return false;
			}
			else if(_cameraStatus.length <= aIndex || aIndex < 0)
			{
				return false;
			}
			
			return CameraStatusHelper.isCameraStatusActive(_cameraStatus[aIndex]);
		}
	}
	
	public boolean isCameraStatusCovertLevel1(int aIndex)
	{
		synchronized(this)
		{
			if(_cameraStatus == null)
			{
				return false;
			}
			else if(_cameraStatus.length <= aIndex || aIndex < 0)
			{
				return false;
			}
			
			return CameraStatusHelper.isCameraStatusCovertLevel1(_cameraStatus[aIndex]);
		}
	}

	public boolean isCameraStatusCovertLevel2(int aIndex)
	{
		synchronized(this)
		{
			if(_cameraStatus == null)
			{
				return false;
			}
			else if(_cameraStatus.length <= aIndex || aIndex < 0)
			{
				return false;
			}
			
			return CameraStatusHelper.isCameraStatusCovertLevel2(_cameraStatus[aIndex]);
		}
	}
	
	public boolean isCameraStatusInactive(int aIndex)
	{
		synchronized(this)
		{
			if(_cameraStatus == null)
			{
				return false;
			}
			else if(_cameraStatus.length <= aIndex || aIndex < 0)
			{
				return false;
			}
			
			return CameraStatusHelper.isCameraStatusInactive(_cameraStatus[aIndex]);
		}
	}

	public boolean isCameraStatusNoVideo(int aIndex)
	{
		synchronized(this)
		{
			if(_cameraStatus == null)
			{
				return false;
			}
			else if(_cameraStatus.length <= aIndex || aIndex < 0)
			{
				return false;
			}
			
			return CameraStatusHelper.isCameraStatusNoVideo(_cameraStatus[aIndex]);
		}
	}
	
	public boolean isCameraStatusValid(int aIndex)
	{
		synchronized(this)
		{
			if(_cameraStatus == null)
			{
				return false;
			}
			else if(_cameraStatus.length <= aIndex || aIndex < 0)
			{
				return false;
			}
			
			return CameraStatusHelper.isCameraStatusValid(_cameraStatus[aIndex]);
		}
	}
	
	/**
	 * Stream status readers use the same null and upper-bound guard as the audio readers.
	 */
	public final int lowStreamStatus(int aIndex)
	{
		synchronized(this)
		{
			if(_lowStreamStatus == null)
			{
				return 0;
			}
			else if(_lowStreamStatus.length <= aIndex)
			{
				return 0;
			}

			return _lowStreamStatus[aIndex];
		}
	}
	
	public final int[] lowStreamStatus()
	{
		return _lowStreamStatus;
	}

	public final int lowStreamStatusSize()
	{
		synchronized(this)
		{
			return _lowStreamStatus.length;
		}
	}

	public final int multiStreamStatus(int aIndex)
	{
		synchronized(this)
		{
			if(_multiStreamStatus == null)
			{
				return 0;
			}
			else if(_multiStreamStatus.length <= aIndex)
			{
				return 0;
			}

			return _multiStreamStatus[aIndex];
		}
	}
	
	public final int[] multiStreamStatus()
	{
		return _multiStreamStatus;
	}

	public final int multiStreamStatusSize()
	{
		synchronized(this)
		{
			return _multiStreamStatus.length;
		}
	}

	/**
	 * Same guard as the other indexed readers: 0 for a null array or an index at or past the end.
	 */
	public final int ptz(int aIndex)
	{
		synchronized(this)
		{
			if(_ptz == null)
			{
				return 0;
			}
			else if(_ptz.length <= aIndex)
			{
				return 0;
			}
			
			return _ptz[aIndex];
		}
	}
	
	public final int[] ptz()
	{
		return _ptz;
	}

	public final int ptzSize()
	{
		synchronized(this)
		{
			return _ptz.length;
		}
	}
	
	public int remoteSiteType()
	{
		return _remoteSiteType;
	}

	/**
	 * Returns at once when given this same object, since equals is not overridden and compares
	 * identity.
	 */
	public void set(RStatus aStatus)
	{
		if(this.equals(aStatus) == true)
		{
			return;
		}
		
		// Every array follows one rule: an empty source array leaves ours untouched, a same-length
		// one is copied into the existing array, and any other length gets a fresh array first.
		// Holding the lock keeps the locked readers from seeing a half-copied state.
		synchronized(this)
		{
			_cameraCount = aStatus._cameraCount;
			int copySize = aStatus._cameraStatus.length;

			if(copySize > 0)
			{
				if(_cameraStatus.length != copySize)
				{
					_cameraStatus = new int[copySize];
				}
				System.arraycopy(aStatus._cameraStatus, 0, _cameraStatus, 0, copySize);
			}
			
			copySize = aStatus._ptz.length;
			if(copySize > 0)
			{
				if(_ptz.length != copySize)
				{
					_ptz = new int[copySize];
				}
				System.arraycopy(aStatus._ptz, 0, _ptz, 0, copySize);
			}
			
			copySize = aStatus._cameraDescription.length;
			if(copySize > 0)
			{
				if(_cameraDescription.length != copySize)
				{
					_cameraDescription = new RString[copySize];
				}
				// Existing RString slots are reused and overwritten; slots of a fresh array start
				// null and are created here.
				for(int i = 0; i < copySize; ++i)
				{
					if(_cameraDescription[i] == null)
					{
						_cameraDescription[i] = new RString();
					}
					
					_cameraDescription[i].set(aStatus._cameraDescription[i]);
				}
			}
			else
			{
				// With no source descriptions, builds one placeholder per camera from
				// _cameraCount, e.g. a count of 2 gives "INVALID TITLE0" and "INVALID TITLE1"; a
				// count of 0 leaves an empty array.
				_cameraDescription = new RString[_cameraCount];
				for(int i = 0; i < _cameraCount; ++i)
				{
					_cameraDescription[i] = new RString();
					_cameraDescription[i].fromString("INVALID TITLE" + i);
				}

			}
			
			_remoteSiteType = aStatus._remoteSiteType;
			
			copySize = aStatus._alarmOutCount.length;
			if(copySize > 0)
			{
				if(_alarmOutCount.length != copySize)
				{
					_alarmOutCount = new int[copySize];
				}
				System.arraycopy(aStatus._alarmOutCount, 0, _alarmOutCount, 0, aStatus._alarmOutCount.length);
			}
			
			copySize = aStatus._audioInStatus.length;
			if(copySize > 0)
			{
				if(_audioInStatus.length != copySize)
				{
					_audioInStatus = new int[aStatus._audioInStatus.length];
				}
				System.arraycopy(aStatus._audioInStatus, 0, _audioInStatus, 0, aStatus._audioInStatus.length);
			}
			
			copySize = aStatus._audioOutStatus.length;
			if(copySize > 0)
			{
				if(_audioOutStatus.length != copySize)
				{
					_audioOutStatus = new int[aStatus._audioOutStatus.length];
				}
				System.arraycopy(aStatus._audioOutStatus, 0, _audioOutStatus, 0, aStatus._audioOutStatus.length);
			}
			
			// The flag and the scalar fields are copied even when every array is skipped.
			_transferMultiStream = aStatus._transferMultiStream;
			
			copySize = aStatus._multiStreamStatus.length;
			if(copySize > 0)
			{
				if(_multiStreamStatus.length != copySize)
				{
					_multiStreamStatus = new int[aStatus._multiStreamStatus.length];
				}
				System.arraycopy(aStatus._multiStreamStatus, 0, _multiStreamStatus, 0, aStatus._multiStreamStatus.length);
			}
			
			copySize = aStatus._lowStreamStatus.length;
			if(copySize > 0)
			{
				if(_lowStreamStatus.length != copySize)
				{
					_lowStreamStatus = new int[aStatus._lowStreamStatus.length];
				}
				System.arraycopy(aStatus._lowStreamStatus, 0, _lowStreamStatus, 0, aStatus._lowStreamStatus.length);
			}
		}
	}
	
	public boolean transferMultiStream()
	{
		return _transferMultiStream;
	}
}
