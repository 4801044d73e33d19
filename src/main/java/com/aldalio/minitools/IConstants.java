/*
 * Central place for values that other code reads directly from the class: build and store flags,
 * numeric IDs for activities, ad providers, request and result codes and notifications, intent and
 * preference key strings, user-facing messages, colours and weekday tables. Final primitive and
 * String fields are compile-time constants, so compilers copy them into the code that uses them,
 * and changing one requires rebuilding those users. The non-final static fields act as shared
 * state for the whole process, can be reassigned at runtime, and return to their initial values
 * when the process restarts.
 */
package com.aldalio.minitools;

import android.graphics.Color;

public class IConstants
{
    /**
     * Of the five store flags that follow, only the first is true. Because they are final,
     * branches on them are decided at compile time.
     */
    public static final boolean ISADMOB = false;
    public static final boolean FROM_OPERA=true;
    public static final boolean FROM_GOOGLEPLAY=false;
    public static final boolean FROM_SAMSUNG=false;
    public static final boolean FROM_LG=false;
    public static final boolean FROM_AMAZON=false;

    /**
     * Activities are numbered from 1 to 13 with no gaps or repeats, so the values can serve as
     * switch case labels.
     */
    public static final int ADVANCED_ACTIVITY=1;
    public static final int ALARMCLOCKSTARTUP_ACTIVITY=2;
    public static final int ALARMLISTINGPAGE_ACTIVITY=3;
    public static final int ALARMREPEAT_ACTIVITY=4;
    public static final int ALARMSETTINGS_ACTIVITY=5;
    public static final int ALARMSOUNDS_ACTIVITY=6;
    public static final int BACKGROUNDSELECTION_ACTIVITY=7;
    public static final int EGGTIMER_ACTIVITY=8;
    public static final int GENERALSETTINGS_ACTIVITY=9;
    public static final int QUICKNAP_ACTIVITY=10;
    public static final int STOPWATCHNTIMER_ACTIVITY=11;
    public static final int STOPWATCH_ACTIVITY=12;
    public static final int TIMER_ACTIVITY=13;

    /**
     * Ad providers are numbered from 1 to 7. Each value is distinct.
     */
    public static final int ADMOB_CONSTANT=1;
    public static final int INNERACTIVE_CONSTANT=2;
    public static final int MOBGOLD_CONSTANT=3;
    public static final int TAPJOY_CONSTANT=4;
    public static final int INMOBI_CONSTANT=5;
    public static final int MAADVERTISE_CONSTANT=6;
    public static final int LEADBOLT_CONSTANT=7;

    /**
     * Like most key strings in this class, the value is the constant's own name. Changing the text
     * changes the key under which data is stored or passed, but renaming the field does not.
     */
    public static final String ISSPLASHSHOWN = "ISSPLASHSHOWN";

    public static final String OPERA_URL="http://www.handster.com/catalog.php?vendor_id=54773";

    public static final String NOTIFICATION_ICON="NOTIFICATION_ICON";
    public static final String ALARM_FIRED="ALARM_FIRED";
    public static final String ANIMATED_APP_MARKETURL = "samsungapps://ProductDetail/com.animated.batterywidget";
    public static final String CLOCK_APP_MARKETURL = "samsungapps://ProductDetail/com.aldalio.analogclockwidgets";
    public static final String HORN_APP_MARKETURL = "samsungapps://ProductDetail/com.aldalio.airhorn";
    public static final String FALSHLIGHTULTRA_APP_MARKETURL = "samsungapps://ProductDetail/com.aldalio.flashlight.adfree";
    public static final String FLASHLIGHT_APP_MARKETURL = "samsungapps://ProductDetail/com.aldalio.flashlight";
    public static final String MATH_PROBLEM = "MATH_PROBLEM";
    /**
     * Labels and numbers pair by suffix: NAME3 reads "18 Khz" and VAL3 is 18.
     */
    public static final String NAME1 = "16 Khz";
    public static final String NAME2 = "17 Khz";
    public static final String NAME3 = "18 Khz";
    public static final String NAME4 = "19 Khz";
    public static final String NAME5 = "20 Khz";
    public static final String NAME6 = "21 Khz";
    public static final String NAME7 = "22 Khz";
    public static final int VAL1 = 16;
    public static final int VAL2 = 17;
    public static final int VAL3 = 18;
    public static final int VAL4 = 19;
    public static final int VAL5 = 20;
    public static final int VAL6 = 21;
    public static final int VAL7 = 22;
    /**
     * These codes are not final, so they are not compile-time constants and cannot be used as
     * switch case labels. Values 1 through 10 are spread across them with no repeats.
     */
    public static int REPEATACTIVITY_CODE=1;
    public static int REPEATACTIVITY_YESCODE=2;
    public static int REPEATACTIVITY_NOCODE=3;

    public static int SOUNDACTIVITY_REQUESTCODE=4;
    public static int SOUNDACTIVITY_RESULTCODE=5;
    public static int ALARMSOUND_QUICKNAP_REQUESTCODE=6;
    public static int ALARMSOUND_COUNTDOWN_REQUESTCODE=7;
    public static int THEMESELECTION_REQUESTCODE=8;
    public static int ALARMSOUND_QUICKNAP_RESULTCODE=9;
    public static int ALARMSOUND_COUNTDOWN_RESULTCODE=10;



    public static final String ALARMCLOCKURL="http://appservice.example/WebService/alarmclock";

    /**
     * Extra keys that are not final can be reassigned at runtime, unlike EXTRA_ALARM below.
     */
    public static String ALARM_ID="ALARM_ID";
    public static String ALARM_TYPE="ALARM_TYPE";
    public static final int EXTRA_ALARM=5698425;
    public static String START_ALARM="START_ALARM";
    public static String ALARM_SECONDS="ALARM_SECONDS";
    public static String ALARM_ACTION="ALARM_ACTION";
    public static String EGG_TIMER_ALARM="EGG_TIMER_ALARM";
    /**
     * Each timed feature has a group of three values: a key string, a request code and a
     * notification ID. For example, the egg timer uses 1267 and 126 and the quick nap uses 1277
     * and 127.
     */
    public static int EGGTIMER_REQUEST_CODE=1267;
    public static int EGGTIMER_ALARM_NOTIFY_ID=126;
    public static String TIMER_ALARM="TIMER_ALARM";
    public static int TIMER_REQUEST_CODE=125777;
    public static int TIMER_ALARM_NOTIFY_ID=125;
    public static String QUICKNAP_ALARM="QUICKNAP_ALARM";
    public static int QUICKNAP_REQUEST_CODE=1277;
    public static int QUICKNAP_ALARM_NOTIFY_ID=127;
    public static final int NEXT_ALARM_NOTIFY_ID=5555;
    public static String STANDARD_ALARM="STANDARD_ALARM";
    /**
     * These three start as null and are reassignable shared state, so readers must handle null
     * until something sets them.
     */
    public static String NEXT_ALARM_CLOCK=null;
    public static String NEXT_ALARM_NOTIFICATION=null;
    public static String NEXT_ALARM_STRING=null;
    public static String PUZZLE_ALARM="PUZZLE_ALARM";
    public static String MATH_ALARM="MATH_ALARM";
    public static String SNOOZE_AMOUNT="SNOOZE_AMOUNT";
    public static String FROM_SNOOZE_PRESET="FROM_SNOOZE_PRESET";
    public static String EXPIRED_FROM_SNOOZE="EXPIRED_FROM_SNOOZE";
    public static final String IS24HOURFORMAT="IS24HOURFORMAT";

    /**
     * The notification IDs in this class do not repeat: 125, 126, 127, 12, 129, 1285, 1297, 12975
     * and 5555.
     */
    public static int ALARMSPAGE_NOTIFY_ID=1285;
    public static int STANDARD_ALARM_NOTIFY_ID=12;
    public static int PUZZLE_ALARM_NOTIFY_ID=129;
    public static int MATH_ALARM_NOTIFY_ID=12975;
    public static int SNOOZE_ALARM_NOTIFY_ID=1297;
    public static String FROM_NOTIFICATION="FROM_NOTIFICATION";
    public static int FROM_NOTIFICATION_VALUE=157;
    public static int SNOOZE_ALARM_ID=8568;

    public static String IS_REPEATING="IS_REPEATING";
    public static String REPEAT_DAYS="REPEAT_DAYS";
    public static String CALENDAR_MILISECONDS="CALENDAR_MILISECONDS";

    /**
     * These begin at 0 and false on every process start, because static fields are not persisted.
     */
    public static int brightnessValue=0;
    public static boolean isVacationModeOn=false;

    /**
     * User-facing text embedded as constants, so changing the wording requires a rebuild.
     */
    public static final String flashlightMsg = "Double tap on blank area on Clock Screen to turn on the flashlight and then double tap on white screen to go back to Clock Screen. Note that this flashlight may not work on all devices.";
    public static final String ALARMCLOCKULTRAFREEDIRECTORY="AlarmClockUltra_Free_backup";
    public static final String BACKUP_ALERT_MESSAGE="This will overwite your previous backup located at /AlarmClockUltra_Free_backup/.Are you sure you want to continue?";
    public static final String RESTORE_ALERT_MESSAGE="Current settings and alarms will be deleted and replaced. Are you sure you want to continue?";
    public static final String RESTORE_FREE_ALERT_MESSAGE="Current settings and alarms will be deleted and replaced with the free version backup file. Are you sure you want to continue?";
    public static final String ALARM_CLOCK_FREE_MARKETURL = "samsungapps://ProductDetail/com.alarmclockultra.paid";
    public static final String FREE_SETTINGS_FILENAME="/freesettings.json";
    /**
     * 0 and 1 separate the two song choices, which the two label strings below name.
     */
    public static final int ALARM_RANDOM_SONG=0;
    public static final int ALARM_GENERAL_SONG=1;
    public static final String TEMP_SETTING="tempSetting";
    public static final String SOUND_TYPE_RANDOM="Random Sound";
    public static final String SOUND_TYPE_GENERAL="Selected Sound";


    /**
     * Difficulty keys are not final, unlike the two MATH_ keys that follow.
     */
    public static String MATH_PROBLEM_EASY = "MATH_PROBLEM_EASY";
    public static String MATH_PROBLEM_MEDIUM = "MATH_PROBLEM_MEDIUM";
    public static String MATH_PROBLEM_HARD = "MATH_PROBLEM_HARD";
    public static final String MATH_SOLVED = "MATH_SOLVED";
    public static final String MATH_PROBLEM_NUMBER = "MATH_PROBLEM_NUMBER";
    /**
     * Names assign the smallest number, 1000, to "very sensitive" and the largest, 3000, to "least
     * sensitive".
     */
    public static int SHAKE_SENSITIVITY_NORMAL_SENSITIVE=2000;
    public static int SHAKE_SENSITIVITY_LEAST_SENSITIVE=3000;
    public static int SHAKE_SENSITIVITY_VERY_SENSITIVE=1000;

    /**
     * Days run from Sunday as 1 to Saturday as 7, the same numbering as java.util.Calendar's
     * DAY_OF_WEEK.
     */
    public static final int SUNDAY=1;
    public static final int MONDAY=2;
    public static final int TUESDAY=3;
    public static final int WEDNESDAY=4;
    public static final int THURSDAY=5;
    public static final int FRIDAY=6;
    public static final int SATURDAY=7;

    /**
     * Each day has its own code, and the seven values differ.
     */
    public static final int SUNDAY_ALARM=7711;
    public static final int MONDAY_ALARM=1111;
    public static final int TUESDAY_ALARM=2211;
    public static final int WEDNESDAY_ALARM=3311;
    public static final int THURSDAY_ALARM=4411;
    public static final int FRIDAY_ALARM=5511;
    public static final int SATURDAY_ALARM=6611;

    /**
     * The arrays are indexed by the day constants above, so weekdays[MONDAY] is "Monday". Index 8
     * repeats Sunday, so SATURDAY + 1 still lands on a day name instead of going past the end.
     */
    public static final String[] weekdays={"","Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sunday"};
    public static final String[] weekdays_short={"","Sun","Mon","Tue","Wed","Thu","Fri","Sat","Sun"};

    public static final String SHAREURL = "http://www.maker.example";

    public static final String TERMS_URL = "http://www.terms.example/termsconditions.html";

    public static final String GOOGLE_SHAREURL = "https://play.google.com/store/apps/details?id=com.calmeno.minitools";

    /**
     * '#' has no special meaning in regular expressions, so String.split with this delimiter
     * splits on the literal five characters.
     */
    public static final String SPLITTER="#####";

    public static final String INSTRUCTION_MESSAGE = "Do not install this app on your SD card as the app will not work correctly. Also ensure you add Alarm Clock Ultra Free to the exception list of any task killers.";

    public static final String COUNTER = "COUNTER";
    /**
     * The third element is VAL1 widened to 16.0f. Because the array is public and not final, any
     * code can replace its contents or the whole array.
     */
    public static float[] val={0,0,VAL1};

    /**
     * Color.rgb runs during class initialisation and packs an opaque ARGB int. Because these
     * values come from a method call, they are not compile-time constants and are not copied into
     * the code that uses them.
     */
    public static final int NIGHTMODECOLOR= Color.rgb(40, 40, 40);
    public static final int REPEATDAYSCOLOR= Color.rgb(155, 204, 218);
    public static final int LINKCOLOR= Color.rgb(23, 86, 157);


    public static final String IS_DAY="IS_DAY";

    public static String ISTERMSSHOWN="ISTERMSSHOWN";


    public static final boolean TEST_MODE=true;

    /**
     * Starts as null and can be reassigned by any code.
     */
    public static String LAST_ACTIVITY=null;
    /**
     * Calculation modes are numbered from 0 to 6 without gaps, ending with the plain PERCENT mode.
     */
    public static final int PERCENT_CALCULATOR=0;
    public static final int PERCENT_INCREASE=1;
    public static final int PERCENT_DISCOUNT=2;
    public static final int PERCENT_TIPCALCULATOR=3;
    public static final int PERCENT_MARGIN=4;
    public static final int PERCENT_CHANGE=5;
    public static final int PERCENT=6;
}
