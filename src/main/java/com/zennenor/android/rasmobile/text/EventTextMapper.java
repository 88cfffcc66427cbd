/*
 * Turns recorder event codes into display strings for the mobile app. describeEvent maps each
 * EventType constant to a string resource, and describeNetworkAlarmUserType maps a numeric IoT
 * user type plus an on/off trigger to a string resource. convertRString decodes text carried in an
 * RString payload. Every lookup goes through ResourceText. A few branches pick fixed Korean
 * literals instead of resources, depending on whether the OEM equals OemId.OEM_ID_SCSKT. Codes
 * that are not listed fall back to a shared "unknown" label with the raw number appended. The
 * class holds no state, so the methods can be called in any order.
 */
package com.zennenor.android.rasmobile.text;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.AppInfo;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.redx.EventType;
import com.zennenor.android.redx.RString;

import java.util.Locale;

/**
 * Holds only static methods and no fields. Each call depends only on its arguments, on the OEM
 * value from AppInfo, and on what ResourceText returns.
 */
public class EventTextMapper {
  /**
   * Resolves one event type to its label in a single switch pass. Every case except four asks
   * ResourceText.getText for one string resource id. NETWORK_ALARM_ON/OFF and
   * G2_EVENT_SELF_GUARD_ON/OFF branch on the OEM instead. Unlisted constants reach the default
   * branch, which formats a fallback label.
   */
  public static String describeEvent(EventType eventType) {
    // Declared without an initial value, so the compiler's definite-assignment check forces every
    // case, including default, to set it before the return.
    String eventText;
    // Switching on an enum dereferences it, so a null eventType throws NullPointerException here
    // before any case is tried.
    switch (eventType) {
      // The resource suffix is not the case's position in this switch, so look up the resource
      // name when adding or moving a case rather than counting cases.
      case DISK_ALMOST_FULL_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_0);
        break;
      }

      case ALARM_IN: {
        eventText = ResourceText.getText(R.string.RS_EVENT_1);
        break;
      }

      case TEXT_IN: {
        eventText = ResourceText.getText(R.string.RS_EVENT_2);
        break;
      }

      case MOTION: {
        eventText = ResourceText.getText(R.string.RS_EVENT_3);
        break;
      }

      case VIDEO_LOSS: {
        eventText = ResourceText.getText(R.string.RS_EVENT_4);
        break;
      }

      case ALARM_RESET_IN: {
        eventText = ResourceText.getText(R.string.RS_EVENT_5);
        break;
      }

      case SENSOR_MANUAL: {
        eventText = ResourceText.getText(R.string.RS_EVENT_6);
        break;
      }

      case RECORDING: {
        eventText = ResourceText.getText(R.string.RS_EVENT_7);
        break;
      }

      case DISK_FULL: {
        eventText = ResourceText.getText(R.string.RS_EVENT_8);
        break;
      }

      case RECORDER_BAD: {
        eventText = ResourceText.getText(R.string.RS_EVENT_9);
        break;
      }

      case ALARM_IN_BAD: {
        eventText = ResourceText.getText(R.string.RS_EVENT_10);
        break;
      }

      case DISK_BAD: {
        eventText = ResourceText.getText(R.string.RS_EVENT_11);
        break;
      }

      case DISK_TEMPERATURE: {
        eventText = ResourceText.getText(R.string.RS_EVENT_12);
        break;
      }

      case DISK_SMART_ERROR: {
        eventText = ResourceText.getText(R.string.RS_EVENT_13);
        break;
      }

      case SYSTEM_ALIVE: {
        eventText = ResourceText.getText(R.string.RS_EVENT_14);
        break;
      }

      case PANIC_RECORD_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_15);
        break;
      }

      case SIPASS_REC_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_16);
        break;
      }

      case SIPASS_REC_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_17);
        break;
      }

      case OBJECT_TRACKER_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_18);
        break;
      }

      case VIDEO_BLIND_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_19);
        break;
      }

      case PANIC_RECORD_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_20);
        break;
      }

      case ALARM_IN_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_21);
        break;
      }

      case STOP_RECORDING: {
        eventText = ResourceText.getText(R.string.RS_EVENT_22);
        break;
      }

      case FAN_ERROR_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_23);
        break;
      }

      case FAN_ERROR_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_24);
        break;
      }

      case SECOM_FS_LOOP: {
        eventText = ResourceText.getText(R.string.RS_EVENT_25);
        break;
      }

      case SECOM_FS_PANIC: {
        eventText = ResourceText.getText(R.string.RS_EVENT_26);
        break;
      }

      case SECOM_FS_CARD: {
        eventText = ResourceText.getText(R.string.RS_EVENT_27);
        break;
      }

      case VIDEO_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_28);
        break;
      }

      case MOTION_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_29);
        break;
      }

      case VIDEO_BLIND_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_30);
        break;
      }

      case BELL_ALL_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_31);
        break;
      }

      case BELL_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_32);
        break;
      }

      case BELL_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_33);
        break;
      }

      // The OEM comes from AppInfo.getOem() at call time, not from a parameter as in
      // describeNetworkAlarmUserType. The result can therefore change if the app's OEM setting
      // changes between calls.
      case NETWORK_ALARM_ON: {
        if(AppInfo.getOem() == OemId.OEM_ID_SCSKT) {
          // This literal is the same one the NETWORK_ALARM_OFF case returns for this OEM, so for
          // OEM_ID_SCSKT the ON and OFF events produce identical text.
          eventText = "이벤트 발생";
        }
        else {
          // Every other OEM gets the resource text, which differs from the OFF case's RS_EVENT_35.
          eventText = ResourceText.getText(R.string.RS_EVENT_34);
        }
        break;
      }

      // Mirrors the ON case. Only the non-OEM_ID_SCSKT branch tells the two states apart.
      case NETWORK_ALARM_OFF: {
        if(AppInfo.getOem() == OemId.OEM_ID_SCSKT) {
          eventText = "이벤트 발생";
        }
        else {
          eventText = ResourceText.getText(R.string.RS_EVENT_35);
        }
        break;
      }

      case DISK_CONFIG_CHANGE: {
        eventText = ResourceText.getText(R.string.RS_EVENT_36);
        break;
      }

      case SYSTEM_BOOT_UP: {
        eventText = ResourceText.getText(R.string.RS_EVENT_37);
        break;
      }

      case SYSTEM_RESTART: {
        eventText = ResourceText.getText(R.string.RS_EVENT_38);
        break;
      }

      case SYSTEM_SHUTDOWN: {
        eventText = ResourceText.getText(R.string.RS_EVENT_39);
        break;
      }

      case STORAGE_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_40);
        break;
      }

      case STORAGE_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_41);
        break;
      }

      case VIDEO_ANALYTICS_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_42);
        break;
      }

      case VIDEO_ANALYTICS_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_43);
        break;
      }

      case IGNORED_MOTION_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_44);
        break;
      }

      case COVER_OPEN: {
        eventText = ResourceText.getText(R.string.RS_EVENT_45);
        break;
      }

      case COVER_CLOSE: {
        eventText = ResourceText.getText(R.string.RS_EVENT_46);
        break;
      }

      case ALARM_IN_BAD_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_47);
        break;
      }

      case OBJECT_TRACKER_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_48);
        break;
      }

      case VIDEO_INIT: {
        eventText = ResourceText.getText(R.string.RS_EVENT_49);
        break;
      }

      case TEXT_IN_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_50);
        break;
      }

      case RECORDER_BAD_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_51);
        break;
      }

      case DISK_FULL_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_52);
        break;
      }

      case DISK_ALMOST_FULL_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_53);
        break;
      }

      case TEMPERATURE_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_54);
        break;
      }

      case DISK_SMART_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_55);
        break;
      }

      case CAR_OVERSPEED_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_56);
        break;
      }

      case CAR_OVERSPEED_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_57);
        break;
      }

      case CAR_SUDDEN_ACCELERATION: {
        eventText = ResourceText.getText(R.string.RS_EVENT_58);
        break;
      }

      case CAR_SUDDEN_STOP: {
        eventText = ResourceText.getText(R.string.RS_EVENT_59);
        break;
      }

      case CAR_STARTING_WITH_DOORS_OPEN: {
        eventText = ResourceText.getText(R.string.RS_EVENT_60);
        break;
      }

      case AUDIO_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_61);
        break;
      }

      case AUDIO_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_62);
        break;
      }

      case IGNORED_AUDIO_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_63);
        break;
      }

      case TRIPZONE_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_64);
        break;
      }

      case TRIPZONE_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_65);
        break;
      }

      case IGNORED_TRIPZONE_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_66);
        break;
      }

      case TAMPER_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_67);
        break;
      }

      case TAMPER_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_68);
        break;
      }

      case IGNORED_VIDEO_ANALYTICS_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_69);
        break;
      }

      case NO_DISK: {
        eventText = ResourceText.getText(R.string.RS_EVENT_70);
        break;
      }

      case TEXT_IN_BAD: {
        eventText = ResourceText.getText(R.string.RS_EVENT_71);
        break;
      }

      case TEXT_IN_BAD_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_72);
        break;
      }

      case USER_DEFINED_ALARM_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_73);
        break;
      }

      case USER_DEFINED_ALARM_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_74);
        break;
      }

      case GPS_RECEIVE_ERROR_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_75);
        break;
      }

      case GPS_RECEIVE_ERROR_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_76);
        break;
      }

      case LOGIN_FAILED_SEVERAL_TIMES: {
        eventText = ResourceText.getText(R.string.RS_EVENT_77);
        break;
      }

      case USER_LOGIN: {
        eventText = ResourceText.getText(R.string.RS_EVENT_78);
        break;
      }

      case USER_LOGOUT: {
        eventText = ResourceText.getText(R.string.RS_EVENT_79);
        break;
      }

      case SETUP_CHANGED: {
        eventText = ResourceText.getText(R.string.RS_EVENT_80);
        break;
      }

      case SECOM_FS_MACHINE: {
        eventText = ResourceText.getText(R.string.RS_EVENT_81);
        break;
      }

      case FACE_DETECTION_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_82);
        break;
      }

      case IGNORED_FACE_DETECTION_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_83);
        break;
      }

      case FACE_DETECTION_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_84);
        break;
      }

      case CAMERA_RECORD_BAD_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_85);
        break;
      }

      case CAMERA_RECORD_BAD_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_86);
        break;
      }

      case CAMERA_FAN_ERROR_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_87);
        break;
      }

      case CAMERA_FAN_ERROR_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_88);
        break;
      }

      case PT_STEP_OUT: {
        eventText = ResourceText.getText(R.string.RS_EVENT_89);
        break;
      }

      case ONLINE_UPGRADE_FOUND: {
        eventText = ResourceText.getText(R.string.RS_EVENT_90);
        break;
      }

      case ONLINE_UPGRADE_SUCCEEDED: {
        eventText = ResourceText.getText(R.string.RS_EVENT_91);
        break;
      }

      case ONLINE_UPGRADE_FAILED: {
        eventText = ResourceText.getText(R.string.RS_EVENT_92);
        break;
      }

      case VA_PEOPLE_COUNT_SETUP_CHANGED: {
        eventText = ResourceText.getText(R.string.RS_EVENT_93);
        break;
      }

      case VA_PEOPLE_COUNT_IN: {
        eventText = ResourceText.getText(R.string.RS_EVENT_94);
        break;
      }

      case VA_PEOPLE_COUNT_OUT: {
        eventText = ResourceText.getText(R.string.RS_EVENT_95);
        break;
      }

      case VA_QUEUE_MAX_OBJECT_EXCEED_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_96);
        break;
      }

      case VA_QUEUE_MAX_OBJECT_EXCEED_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_97);
        break;
      }

      case VA_QUEUE_MAX_WAIT_TIME_EXCEED_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_98);
        break;
      }

      case VA_QUEUE_MAX_WAIT_TIME_EXCEED_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_99);
        break;
      }

      case VA_INIT: {
        eventText = ResourceText.getText(R.string.RS_EVENT_100);
        break;
      }

      case VA_LOSS_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_101);
        break;
      }

      case VA_LOSS_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_102);
        break;
      }

      // Suffixes are not consecutive from here on. RAID_BROKEN_ON uses RS_EVENT_104, and the
      // RAID_DEGRADE pair uses 114 and 115.
      case RAID_BROKEN_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_104);
        break;
      }

      case RAID_BROKEN_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_105);
        break;
      }

      case TANGO_PARTIALLY_FULL_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_106);
        break;
      }

      case TANGO_PARTIALLY_FULL_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_107);
        break;
      }

      case TANGO_PARTIALLY_ALMOST_FULL_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_108);
        break;
      }

      case TANGO_PARTIALLY_ALMOST_FULL_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_109);
        break;
      }

      case REDUNDANT_POWER_FAILURE_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_110);
        break;
      }

      case REDUNDANT_POWER_FAILURE_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_111);
        break;
      }

      case RAID_DEGRADE_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_114);
        break;
      }

      case RAID_DEGRADE_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_115);
        break;
      }

      case ANPR_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_116);
        break;
      }

      case ANPR_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_117);
        break;
      }

      case PIR_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_118);
        break;
      }

      case PIR_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_119);
        break;
      }

      case AUTO_TRACKING_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_123);
        break;
      }

      case AUTO_TRACKING_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_124);
        break;
      }

      // The G2 PIR and auto-tracking cases use resources in the 600 and 700 ranges, separate from
      // the PIR_ON/AUTO_TRACKING_ON cases above, which use 118 and 123.
      case G2_PIR_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_600);
        break;
      }

      case G2_PIR_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_601);
        break;
      }

      case G2_AUTO_TRACKING_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_700);
        break;
      }

      case G2_AUTO_TRACKING_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_701);
        break;
      }

      // The VA intrusion, loitering and line-crossing pairs skip suffixes between pairs (131/132,
      // 134/135, 137/138).
      case VA_INTRUSION_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_131);
        break;
      }

      case VA_INTRUSION_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_132);
        break;
      }

      case VA_LOITERING_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_134);
        break;
      }

      case VA_LOITERING_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_135);
        break;
      }

      case VA_LINE_CROSSING_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_137);
        break;
      }

      case VA_LINE_CROSSING_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_138);
        break;
      }

      // The ALARMBOX cases use RS_EVENT_143 to 145, which are also placed after the G2 entries in
      // this switch.
      case ALARMBOX_INIT: {
        eventText = ResourceText.getText(R.string.RS_EVENT_143);
        break;
      }

      case ALARMBOX_LOSS_ON: {
        eventText = ResourceText.getText(R.string.RS_EVENT_144);
        break;
      }

      case ALARMBOX_LOSS_OFF: {
        eventText = ResourceText.getText(R.string.RS_EVENT_145);
        break;
      }

      // Neither branch reads a resource, so the self-guard texts are fixed literals that do not
      // change with whatever ResourceText would return. Only the wording differs between
      // OEM_ID_SCSKT and the other OEMs.
      case G2_EVENT_SELF_GUARD_ON: {
        if(AppInfo.getOem() == OemId.OEM_ID_SCSKT) {
          eventText = "경계가 시작되었습니다";
        }
        else {
          eventText = "자가방범이 시작되었습니다.";
        }
        break;
      }

      // Same OEM split as the ON case, with the matching "released" wording for each OEM.
      case G2_EVENT_SELF_GUARD_OFF: {
        if(AppInfo.getOem() == OemId.OEM_ID_SCSKT) {
          eventText = "경계가 해제되었습니다";
        }
        else {
          eventText = "자가방범이 해제되었습니다.";
        }
        break;
      }

      // Reached by any EventType constant without its own case. The output is the unknown-event
      // label, a space, and the numeric code in parentheses. For example, a constant whose
      // toInteger() is 250 yields the label followed by " (250)".
      default: {
        // Formatting with Locale.getDefault() lets %d render the number with the device locale's
        // digit characters. The code is placed after the label, so both parts stay in one string.
        eventText = String.format(Locale.getDefault(), "%s (%d)", ResourceText.getText(R.string.RS_EVENT_UNKNOWN), eventType.toInteger());
        break;
      }
    }
    return eventText;
  }

  // Maps an IoT network alarm user type code to display text; trigger 0 means the alarm is on.
  public static String describeNetworkAlarmUserType(int userType, int trigger, OemId oemId) {
    // Unlike describeEvent, the OEM here is the oemId argument, so callers decide which OEM's
    // wording to use. Codes 100 to 115 have explicit cases, and any other int goes to the default
    // branch.
    String text;

    // The cases are listed out of numeric order. Only the value matters in an int switch, so
    // adding a code anywhere in the list is fine, but each value may appear only once.
    switch(userType) {
      case 107: {
        // Only codes 107 and 108 consult trigger. The test is exactly zero, so any nonzero value,
        // such as 1 or -1, takes the OFF text.
        if(trigger == 0) {
          text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_DOOR_ALARM_ON);
        }
        else {
          // For code 107 the OFF text comes from resources for every OEM, unlike code 108 below.
          text =  ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_DOOR_ALARM_OFF);
        }
        break;
      }

      // The OEM split here runs opposite to describeEvent's NETWORK_ALARM cases. OEM_ID_SCSKT gets
      // resource text, and every other OEM gets a fixed Korean literal.
      case 108: {
        if(trigger == 0) {
          // Checked separately inside each trigger branch, so the result depends on both inputs.
          // For example, trigger 0 with OEM_ID_SCSKT gives the DETACH_ON resource, and trigger 0
          // with any other OEM gives the literal below.
          if(oemId == OemId.OEM_ID_SCSKT) {
            text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_DOOR_DETACH_ON);
          }
          else {
            // A fixed literal that does not come from resources, returned only for
            // non-OEM_ID_SCSKT OEMs when trigger is 0.
            text = "문 센서 분리됨";
          }
        }
        else {
          if(oemId == OemId.OEM_ID_SCSKT) {
            text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_DOOR_DETACH_OFF);
          }
          else {
            // The counterpart literal for a nonzero trigger on non-OEM_ID_SCSKT OEMs.
            text = "문 센서 장착됨";
          }
        }
        break;
      }

      // This and the other single-resource cases ignore both trigger and oemId. The same code
      // always maps to the same resource, whatever the on/off state.
      case 109: {
        text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_DOOR_LOW_BATTERY);
        break;
      }

      case 106: {
        text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_HEAT);
        break;
      }

      // Code 105 splits on OEM but ignores trigger. OEM_ID_SCSKT gets the PIR resource, and others
      // get a fixed literal.
      case 105: {
        if(oemId == OemId.OEM_ID_SCSKT) {
          text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_PIR);
        }
        else {
          text = "인체 움직임";
        }
        break;
      }

      case 101: {
        text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_EMERGENCY);
        break;
      }

      case 102: {
        text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_BUTTON);
        break;
      }

      case 103: {
        text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_PSE_LOSS);
        break;
      }

      case 104: {
        text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_BADGE);
        break;
      }

      // Code 115 sits next to 110 in the list, but its resource is the temperature low-battery
      // text, not a heat one.
      case 115: {
        text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_TEMPERATURE_LOW_BATTERY);
        break;
      }

      case 110: {
        text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_HEAT_LOW_BATTERY);
        break;
      }

      case 111: {
        text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_THERMAL_HIGH);
        break;
      }

      case 112: {
        text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_THERMAL_LOW);
        break;
      }

      case 113: {
        text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_THERMAL_STEEP);
        break;
      }

      case 114: {
        text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_TEMPERATURE_REGISTER);
        break;
      }

      // Code 100 has its own IoT-specific unknown resource. This differs from the generic fallback
      // that the default branch uses for codes outside 100 to 115.
      case 100: {
        text = ResourceText.getText(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_UNKNOWN);
        break;
      }

      // Reached for any userType without a case, including negatives and values above 115. For
      // example, userType 200 yields the generic unknown-event label followed by " (200)". Neither
      // trigger nor oemId affects this text.
      default: {
        // Shares the RS_EVENT_UNKNOWN label and "%s (%d)" layout with describeEvent's fallback, so
        // unknown codes from both methods look alike. Here the raw userType int is printed
        // directly.
        text = String.format(Locale.getDefault(), "%s (%d)", ResourceText.getText(R.string.RS_EVENT_UNKNOWN), userType);
        break;
      }
    }

    // Every branch assigned text exactly once, so a string from one of the branches above is
    // returned without further processing.
    return text;
  }

  // The event type is not used; the text is decoded from the event data alone.
  public static String convertRString(EventType eventType, RString eventData) {
    // Hands the payload's buffer and its isUTF8 flag to ResourceText.toText, which performs the
    // decoding. Since eventType is never read, a null eventType is accepted, but a null eventData
    // throws NullPointerException on getBuffer.
    return ResourceText.toText(eventData.getBuffer(), eventData.isUTF8());
  }
}
