/*
 * Lists recorder character sets with their code pages. Index and ordinal are the same, so the
 * order of the constants defines the settings index and must match LocaleUtil's name table.
 */
package com.zennenor.android.redx;

/**
 * Character sets the recorders use for names, each with its Windows code page. The index is the
 * position in this list, the order the settings screen shows them in.
 */
public enum CharacterSet
{
	WESTERN_EUROPEAN(1252),
	CENTRAL_EUROPEAN(1250),
	CYRILLIC(1251),
	GREEK(1253),
	TURKISH(1254),
	HEBREW(1255),
	ARABIC(1256),
	BALTIC(1257),
	VIETNAMESE(1258),
	THAI(874),
	JAPANESE(932),
	SIMPLIFIED_CHINESE(936),
	KOREAN(949),
	TRADITIONAL_CHINESE(950);
	
	private final int _codePage;
	
	/**
	 * An index out of range gives WESTERN_EUROPEAN.
	 */
	public static CharacterSet fromIndex(int aIndex)
	{
		CharacterSet[] sets = values();
		
		// Falls back instead of throwing, so a stored index out of range, e.g. 20 or -1, still
		// yields a usable set.
		if(aIndex < 0 || aIndex >= sets.length)
		{
			return WESTERN_EUROPEAN;
		}
		return sets[aIndex];
	}
	
	private CharacterSet(int aCodePage)
	{
		_codePage = aCodePage;
	}
	
	public int toCodePage()
	{
		return _codePage;
	}
	
	public int toIndex()
	{
		return ordinal();
	}
}
