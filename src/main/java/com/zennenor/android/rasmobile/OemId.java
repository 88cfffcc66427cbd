/*
 * Enumerates the OEM builds the app can brand for, each with an optional numeric code. The first
 * constructor argument is accepted but not kept; only the second is stored when given, and
 * getOemCode returns 1000 otherwise. fromName maps a constant name back to its value.
 */
package com.zennenor.android.rasmobile;

public enum OemId {
	OEM_ID_TYPE1(0), // default
	OEM_ID_ADT(1, 1001),
	OEM_ID_REVO(2,1003),
	OEM_ID_SECURIX(3, 1011),        
	OEM_ID_PACOM(4, 1002),
	OEM_ID_SPECO(5, 1004),
	OEM_ID_SIEMENS(6, 1005),
	OEM_ID_ATV(7, 1013),
	OEM_ID_TIS(8, 1007),
	OEM_ID_SYSCOM(9, 1012),
	OEM_ID_SKT(10),
	OEM_ID_S1(11, 1008),
	OEM_ID_IDIS(12, 1010),
	OEM_ID_IDIS_KOREA(13),
	OEM_ID_KT(14, 1006),
	OEM_ID_HDPRO(15, 1009),
	OEM_ID_INIT(16),      	
	OEM_ID_APOLLO(17),
	OEM_ID_COSTAR(18),
	OEM_ID_TBEYE(19),
	OEM_ID_NSOK(20),
	OEM_ID_SCSKT(21),
	OEM_ID_SKYREX(22),
	OEM_ID_LGUPLUS(23),
	OEM_ID_JSS(24),
	OEM_ID_GLNT_A(25, 1015),
	OEM_ID_IRAS_KOREA(26, 1016),
	UNKNOWN(-1);

	private OemId(int id) { }
	
	/**
	 * Field initializers run before the constructor body, so a passed code replaces 1000:
	 * OEM_ID_KT reports 1006, while OEM_ID_SKT reports 1000.
	 */
	private OemId(int id, int code) { oemCode = code; }

	private int oemCode = 1000;

	public int getOemCode() { return oemCode; }
	
	/**
	 * Matches the constant name exactly and case-sensitively; null or any other string yields
	 * OEM_ID_TYPE1, not UNKNOWN.
	 */
	public static OemId fromName(String name) {
	    for (OemId oem : values()) {
	        if (oem.name().equals(name)) {
	            return oem;
	        }
	    }
	    return OemId.OEM_ID_TYPE1;
	}   
}
