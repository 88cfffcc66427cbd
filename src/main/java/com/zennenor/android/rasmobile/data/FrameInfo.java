/*
 * Value holder for one frame: its index, name, converted and original sizes, sequence number,
 * image format and timestamp. Both constructors copy the sizes and time into the object's own
 * instances. They take the format from the current RCore setting and derive the byte size of the
 * converted image from it.
 */
package com.zennenor.android.rasmobile.data;

import com.zennenor.android.redx.ImageFormat;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.util.DateTimeConverter;

import java.util.Locale;

public class FrameInfo
{
	public int index = 0;
	public String name = "";
	public RSize cvtSize = new RSize();
	public RSize orgSize = new RSize();
	public long sequence = 0;
	public int format = 0;
	public long byteSize = 0;
	public long timeMillis = 0;
	public RDateTime time = new RDateTime();

	public FrameInfo(int index, RString name, RDateTime time, long sequence,
					 RSize cvtSize, RSize orgSize)
	{
		this.index = index;
		this.name = name.toString();
		this.cvtSize.set(cvtSize);
		this.orgSize.set(orgSize);
		this.sequence = sequence;
		this.format = RCore.getInstance().getImageFormat();
		this.byteSize = computeByteSize(this.cvtSize, this.format);
		// The time is kept twice: as milliseconds for arithmetic and as an RDateTime copy.
		this.timeMillis = DateTimeConverter.dateTimeToLong(time);
		this.time.set(time);
	}

	public FrameInfo(int index, String name, RDateTime time, long sequence,
					 RSize cvtSize, RSize orgSize)
	{
		this.index = index;
		this.name = name;
		this.cvtSize.set(cvtSize);
		this.orgSize.set(orgSize);
		this.sequence = sequence;
		this.format = RCore.getInstance().getImageFormat();
		this.byteSize = computeByteSize(this.cvtSize, this.format);
		this.timeMillis = DateTimeConverter.dateTimeToLong(time);
		this.time.set(time);
	}

	private static long computeByteSize(RSize imageSize, int format)
	{
		int imageBytes = 0;
		// Example for a 640x480 converted size: format 1 gives 640*480*2 = 614400 bytes, format 2
		// gives 640*480/2*3 = 460800 bytes, and any other format gives 0.
		if (format == 1) {
			imageBytes = imageSize.width() * imageSize.height() * 2;
		}
		else if (format == 2)
			imageBytes = (imageSize.width()*imageSize.height()/2)*3;
		//	byte size of other type doesn't be defined now.
		else
			imageBytes = 0;

		return imageBytes;
	}

	@Override
	public String toString()
	{
		return String.format(Locale.getDefault(), "[%d] cvt=%s, org=%s, type=%s, %s",
				index, cvtSize.toString(), orgSize.toString(),
				ImageFormat.toString(format), time.toString());
	}
}
