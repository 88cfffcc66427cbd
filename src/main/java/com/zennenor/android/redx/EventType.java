/*
 * Maps recorder event codes to constants, each also flagged as being about the recorder itself or
 * not. fromInteger turns a received code into a constant and toInteger goes back; isQueryable and
 * isSystemEvent classify the result. The codes have gaps (103, 112 and 113 have no constant) and
 * then jump to the 600, 700 and very large push-only values, so lookup searches the constants and
 * does not index an array.
 */
package com.zennenor.android.redx;

/**
 * Event types with the codes the recorders send (the RS_EVENT_n text of each has the same n;
 * self-guard start and end come from push messages). A code with no constant reads as UNKNOWN.
 */
public enum EventType
{
	/**
	 * Its code of -1 also keeps it out of isQueryable.
	 */
	UNKNOWN(-1, false),
	DISK_ALMOST_FULL_ON(0, true),
	ALARM_IN(1, false),
	TEXT_IN(2, false),
	MOTION(3, false),
	VIDEO_LOSS(4, false),
	ALARM_RESET_IN(5, false),
	SENSOR_MANUAL(6, false),
	RECORDING(7, false),
	DISK_FULL(8, true),
	RECORDER_BAD(9, true),
	ALARM_IN_BAD(10, true),
	DISK_BAD(11, true),
	DISK_TEMPERATURE(12, true),
	DISK_SMART_ERROR(13, true),
	SYSTEM_ALIVE(14, true),
	PANIC_RECORD_ON(15, false),
	SIPASS_REC_ON(16, false),
	SIPASS_REC_OFF(17, false),
	OBJECT_TRACKER_ON(18, false),
	VIDEO_BLIND_ON(19, false),
	PANIC_RECORD_OFF(20, false),
	ALARM_IN_OFF(21, false),
	STOP_RECORDING(22, true),
	FAN_ERROR_ON(23, true),
	FAN_ERROR_OFF(24, true),
	SECOM_FS_LOOP(25, false),
	SECOM_FS_PANIC(26, false),
	SECOM_FS_CARD(27, false),
	VIDEO_ON(28, false),
	MOTION_OFF(29, false),
	VIDEO_BLIND_OFF(30, false),
	BELL_ALL_OFF(31, false),
	BELL_ON(32, false),
	BELL_OFF(33, false),
	NETWORK_ALARM_ON(34, false),
	NETWORK_ALARM_OFF(35, false),
	DISK_CONFIG_CHANGE(36, true),
	SYSTEM_BOOT_UP(37, true),
	SYSTEM_RESTART(38, true),
	SYSTEM_SHUTDOWN(39, true),
	STORAGE_ON(40, true),
	STORAGE_OFF(41, true),
	VIDEO_ANALYTICS_ON(42, false),
	VIDEO_ANALYTICS_OFF(43, false),
	IGNORED_MOTION_ON(44, false),
	COVER_OPEN(45, true),
	COVER_CLOSE(46, true),
	ALARM_IN_BAD_OFF(47, true),
	OBJECT_TRACKER_OFF(48, false),
	VIDEO_INIT(49, true),
	TEXT_IN_OFF(50, false),
	RECORDER_BAD_OFF(51, true),
	DISK_FULL_OFF(52, true),
	DISK_ALMOST_FULL_OFF(53, true),
	TEMPERATURE_OFF(54, true),
	DISK_SMART_OFF(55, true),
	CAR_OVERSPEED_ON(56, false),
	CAR_OVERSPEED_OFF(57, false),
	CAR_SUDDEN_ACCELERATION(58, false),
	CAR_SUDDEN_STOP(59, false),
	CAR_STARTING_WITH_DOORS_OPEN(60, false),
	AUDIO_ON(61, false),
	AUDIO_OFF(62, false),
	IGNORED_AUDIO_ON(63, false),
	TRIPZONE_ON(64, false),
	TRIPZONE_OFF(65, false),
	IGNORED_TRIPZONE_ON(66, false),
	TAMPER_ON(67, false),
	TAMPER_OFF(68, false),
	IGNORED_VIDEO_ANALYTICS_ON(69, false),
	NO_DISK(70, true),
	TEXT_IN_BAD(71, true),
	TEXT_IN_BAD_OFF(72, true),
	USER_DEFINED_ALARM_ON(73, false),
	USER_DEFINED_ALARM_OFF(74, false),
	GPS_RECEIVE_ERROR_ON(75, true),
	GPS_RECEIVE_ERROR_OFF(76, true),
	LOGIN_FAILED_SEVERAL_TIMES(77, true),
	USER_LOGIN(78, true),
	USER_LOGOUT(79, true),
	SETUP_CHANGED(80, true),
	SECOM_FS_MACHINE(81, false),
	FACE_DETECTION_ON(82, false),
	IGNORED_FACE_DETECTION_ON(83, false),
	FACE_DETECTION_OFF(84, false),
	CAMERA_RECORD_BAD_ON(85, false),
	CAMERA_RECORD_BAD_OFF(86, false),
	CAMERA_FAN_ERROR_ON(87, false),
	CAMERA_FAN_ERROR_OFF(88, false),
	PT_STEP_OUT(89, false),
	ONLINE_UPGRADE_FOUND(90, true),
	ONLINE_UPGRADE_SUCCEEDED(91, true),
	ONLINE_UPGRADE_FAILED(92, true),
	VA_PEOPLE_COUNT_SETUP_CHANGED(93, false),
	VA_PEOPLE_COUNT_IN(94, false),
	VA_PEOPLE_COUNT_OUT(95, false),
	VA_QUEUE_MAX_OBJECT_EXCEED_ON(96, false),
	VA_QUEUE_MAX_OBJECT_EXCEED_OFF(97, false),
	VA_QUEUE_MAX_WAIT_TIME_EXCEED_ON(98, false),
	VA_QUEUE_MAX_WAIT_TIME_EXCEED_OFF(99, false),
	VA_INIT(100, true),
	VA_LOSS_ON(101, false),
	VA_LOSS_OFF(102, false),
	RAID_BROKEN_ON(104, true),
	RAID_BROKEN_OFF(105, true),
	TANGO_PARTIALLY_FULL_ON(106, true),
	TANGO_PARTIALLY_FULL_OFF(107, true),
	TANGO_PARTIALLY_ALMOST_FULL_ON(108, true),
	TANGO_PARTIALLY_ALMOST_FULL_OFF(109, true),
	REDUNDANT_POWER_FAILURE_ON(110, true),
	REDUNDANT_POWER_FAILURE_OFF(111, true),
	RAID_DEGRADE_ON(114, true),
	RAID_DEGRADE_OFF(115, true),
	ANPR_ON(116, false),
	ANPR_OFF(117, false),
	PIR_ON(118, false),
	PIR_OFF(119, false),
	AUTO_TRACKING_ON(123, false),
	AUTO_TRACKING_OFF(124, false),
	VA_INTRUSION_ON(131, false),
	VA_INTRUSION_OFF(132, false),
	VA_LOITERING_ON(134, false),
	VA_LOITERING_OFF(135, false),
	VA_LINE_CROSSING_ON(137, false),
	VA_LINE_CROSSING_OFF(138, false),
	ALARMBOX_INIT(143, true),
	ALARMBOX_LOSS_ON(144, false),
	ALARMBOX_LOSS_OFF(145, false),
	G2_PIR_ON(600, false),
	G2_PIR_OFF(601, false),
	G2_AUTO_TRACKING_ON(700, false),
	G2_AUTO_TRACKING_OFF(701, false),
	/**
	 * Both of these codes are at or above 1000, so isQueryable is false for them.
	 */
	G2_EVENT_SELF_GUARD_ON(1260000000, false),
	G2_EVENT_SELF_GUARD_OFF(1260000001, false);
	
	/**
	 * The number the recorder sends. Each constant needs its own, since fromInteger returns the
	 * first match.
	 */
	private final int _code;
	private final boolean _system;
	
	public static EventType fromInteger(int aCode)
	{
		// Searches every constant on each call, e.g. 29 gives MOTION_OFF and 103 gives UNKNOWN.
		for(EventType type : values())
		{
			if(type._code == aCode)
			{
				return type;
			}
		}
		return UNKNOWN;
	}
	
	private EventType(int aCode, boolean aSystem)
	{
		_code = aCode;
		_system = aSystem;
	}
	
	/**
	 * True for types a recorder's event search can return: known codes below the push-only
	 * range that mark a start or a single occurrence, not an "_OFF" end.
	 */
	public boolean isQueryable()
	{
		// The result depends on constant names: MOTION(3) qualifies and MOTION_OFF(29) does not,
		// and G2_PIR_ON(600) qualifies because it is below 1000. Renaming a constant can change
		// the answer.
		return _code >= 0 && _code < 1000 && !name().endsWith("_OFF");
	}
	
	/**
	 * True for events about the recorder itself (disks, power, fans, boot, log-ins, setup) rather
	 * than about a camera.
	 */
	public boolean isSystemEvent()
	{
		return _system;
	}
	
	public int toInteger()
	{
		return _code;
	}
}
