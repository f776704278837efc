/*
 * Collects the library's shared configuration and state as public static final fields, nearly all
 * of them typed wrappers built from a numeric id and, for most kinds, a default value. Two id
 * families appear. TimedValueBase, TimedHolder, PlainLongValue and TrackedLongValue fields use ids
 * from 1 to 481, each number once, while TimedValue fields use ids from 31 to 7070. Many names are
 * aliases that hold the same object as another field, so both names reach one instance. All fields
 * are created in declaration order during class initialization, which also initializes KLGeofence,
 * MotionFlagSettings and the enums whose names become defaults.
 */
package com.kl.kitlocate.shared;

import android.os.Build;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.interfaces.KLLocation;
import com.kl.kitlocate.interfaces.KLMotionDetection;
import com.kl.kitlocate.obfuscated.DefaultableBoolean;
import com.kl.kitlocate.obfuscated.MotionFlagSettings;
import com.kl.kitlocate.obfuscated.LongTimedValue;
import com.kl.kitlocate.obfuscated.ParkingFeature;
import com.kl.kitlocate.obfuscated.PlainLongValue;
import com.kl.kitlocate.obfuscated.TimedHolder;
import com.kl.kitlocate.obfuscated.TimedValue;
import com.kl.kitlocate.obfuscated.TimedValueBase;
import com.kl.kitlocate.obfuscated.TrackedLongValue;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * KitLocate KL class to hold constants and static configuration
 *
 */
@KitLocateInterface
public class KLConstants {
    /**
     * Four fixed UUIDs, each built once at class load from the two signed 64-bit halves written
     * here. new UUID(most, least) keeps both halves as given, so a negative literal only sets the
     * top bit of that half. UUID.equals compares both halves, so changing either literal produces
     * a value that no longer equals one built from the original pair.
     */
    public static final UUID uuidFirst = new UUID(-1086992350051677920L, -9166449839772436563L);
    public static final UUID uuidSecond = new UUID(-943726753474198760L, -6960409476484605552L);
    public static final UUID uuidThird = new UUID(7271887633975690307L, -6647977724433312701L);
    public static final UUID uuidFourth = new UUID(5143547541615034705L, -7414276949064854685L);
    /**
     * Formats to fourteen digits with no separators: a four-digit year, then month, day, 24-hour
     * hour (HH), minute and second. The zone offset from Z follows in the +hhmm or -hhmm form, for
     * example +0000 for UTC. Locale.US keeps the output in ASCII digits whatever the device locale
     * is. The digit fields have fixed width and run from year down to second, so two strings
     * formatted with the same offset sort as text in time order.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssZ", Locale.US);
    /**
     * Formats the day of month, a dash, then hour:minute:second.millisecond, for example
     * 07-13:05:09.042. It has no month or year, so sorting these strings as text matches time
     * order only within a single month.
     */
    public static final SimpleDateFormat timeOfDayFormat = new SimpleDateFormat("dd-HH:mm:ss.SSS", Locale.US);
    /**
     * Read once while KLConstants initializes. Every flag below is derived from this copy, so they
     * all describe the same device level for the life of the process.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Each flag compares sdkVersion with a platform version code: FROYO 8, HONEYCOMB 11,
     * ICE_CREAM_SANDWICH 14, JELLY_BEAN 16 and KITKAT 19. When a higher flag is true, every lower
     * one is true as well. For example, a level-15 device gives apiAtLeast8, apiAtLeast11 and
     * apiAtLeast14 true, and apiAtLeast16 and apiAtLeast19 false.
     */
    public static final boolean apiAtLeast8 = sdkVersion >= Build.VERSION_CODES.FROYO;
    public static final boolean apiAtLeast11 = sdkVersion >= Build.VERSION_CODES.HONEYCOMB;
    public static final boolean apiAtLeast14 = sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean apiAtLeast16 = sdkVersion >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean apiAtLeast19 = sdkVersion >= Build.VERSION_CODES.KITKAT;
    /** The notices are built with NotificationHelper.Builder and its build(). */
    public static final boolean USE_NOTIFICATION_BUILDER = true;
    /**
     * USE_BIG_TEXT_STYLE and the flag above it are constant expressions (a static final boolean
     * set from a literal), so javac copies their values into every class that reads them. Flipping
     * either one takes effect only after those readers are recompiled. The object fields below are
     * different: callers read them at run time.
     */
    public static final boolean USE_BIG_TEXT_STYLE = true;
    /**
     * Each TimedValueBase is built from a long id, given as the first argument, and a default of
     * its type argument. Across the TimedValueBase, TimedHolder, PlainLongValue and
     * TrackedLongValue fields in this class, the ids are distinct, running from 1 up to 481. A new
     * field of these kinds therefore needs a number that is not yet used. The numeric suffix in
     * names such as settingStr1 repeats the id and says nothing more.
     */
    public static final TimedValueBase<String> settingStr1 = new TimedValueBase<>(1L, "");
    public static final TimedValueBase<Long> settingLong3 = new TimedValueBase<>(3L, 0L);
    public static final TimedValueBase<String> settingStr6 = new TimedValueBase<>(6L, "FIRSTVERSION");
    /**
     * The third constructor argument appears as true on some fields and is left out on others, as
     * with settingBool7 here and settingBool49 below. Both forms produce the same TimedValueBase
     * type, so moving a field from one form to the other changes only what the constructor
     * receives, not the field's type or id.
     */
    public static final TimedValueBase<Boolean> settingBool7 = new TimedValueBase<>(7L, false, true);
    /**
     * Declared as the LongTimedValue supertype and built from an id alone, with no default
     * argument. Some of these fields use TrackedLongValue and others use PlainLongValue
     * (markerSetting34, markerSetting35 and the USER_SETTING run). The constructor chosen on the
     * declaring line fixes which implementation a field gets, while callers only ever see
     * LongTimedValue.
     */
    public static final LongTimedValue markerSetting9 = new TrackedLongValue(9L);
    /**
     * Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not the most negative one.
     * This default is therefore greater than zero, so a test such as value <= 0 is false for it.
     * settingFloat21 starts at Float.MAX_VALUE, the top of the range. The same pair of defaults
     * appears again at ids 234 and 235, as separate objects.
     */
    public static final TimedValueBase<Float> settingFloat19 = new TimedValueBase<>(19L, Float.MIN_VALUE, true);
    public static final TimedValueBase<Float> settingFloat21 = new TimedValueBase<>(21L, Float.MAX_VALUE, true);
    public static final TimedValueBase<String> settingStr22 = new TimedValueBase<>(22L, null, true);
    /**
     * TimedHolder takes only an id and a flag, with no default value, so nothing in this class
     * states what it holds before a value is stored. packageNameOption and PACKAGE_NAME further
     * down refer to this same object, and they are the only names besides optionStr23 that reach
     * id 23.
     */
    public static final TimedHolder<String> optionStr23 = new TimedHolder<>(23L, true);
    public static final TimedValueBase<Long> settingLong27 = new TimedValueBase<>(27L, -1L, true);
    public static final TimedValueBase<Long> settingLong28 = new TimedValueBase<>(28L, 10000L);
    public static final TimedValueBase<Long> settingLong29 = new TimedValueBase<>(29L, 10000L);
    public static final TimedValueBase<Long> settingLong33 = new TimedValueBase<>(33L, -1L);
    public static final LongTimedValue markerSetting34 = new PlainLongValue(34L);
    public static final LongTimedValue markerSetting35 = new PlainLongValue(35L);
    /**
     * Like most String fields here, this defaults to null rather than the empty string used by
     * settingStr1. Calling a String method such as length() or equals() on the null default would
     * throw NullPointerException, so readers must test for null first.
     */
    public static final TimedValueBase<String> settingStr36 = new TimedValueBase<>(36L, null);
    public static final TimedValueBase<String> settingStr37 = new TimedValueBase<>(37L, null, true);
    public static final TimedValueBase<Long> settingLong44 = new TimedValueBase<>(44L, 2000L);
    public static final TimedValueBase<Boolean> settingBool45 = new TimedValueBase<>(45L, false, true);
    public static final TimedValueBase<Boolean> settingBool49 = new TimedValueBase<>(49L, false);
    public static final TimedValueBase<Boolean> settingBool50 = new TimedValueBase<>(50L, false);
    public static final TimedValueBase<Integer> settingInt51 = new TimedValueBase<>(51L, 0);
    public static final TimedHolder<DefaultableBoolean> optionEnum54 = new TimedHolder<>(54L, true);
    /**
     * DefaultableBoolean fields in this class start from one of three constants: DEFAULT_TRUE,
     * DEFAULT_FALSE or FALSE (the last at settingEnum119 and settingEnum227). DEFAULT_FALSE and
     * FALSE are different named constants. Choosing one over the other gives the field a different
     * starting constant, which matters to any code that tells them apart.
     */
    public static final TimedValueBase<DefaultableBoolean> settingEnum64 = new TimedValueBase<>(64L, DefaultableBoolean.DEFAULT_FALSE, true);
    public static final TimedValueBase<DefaultableBoolean> settingEnum65 = new TimedValueBase<>(65L, DefaultableBoolean.DEFAULT_FALSE, true);
    public static final TimedHolder<Boolean> optionBool66 = new TimedHolder<>(66L, true);
    public static final TimedValueBase<Float> settingFloat67 = new TimedValueBase<>(67L, -1.0f, true);
    public static final TimedHolder<DefaultableBoolean> optionEnum68 = new TimedHolder<>(68L, true);
    public static final TimedValueBase<Long> settingLong70 = new TimedValueBase<>(70L, -1L);
    public static final TimedValueBase<String> settingStr72 = new TimedValueBase<>(72L, null, true);
    public static final TimedValueBase<Boolean> settingBool73 = new TimedValueBase<>(73L, false, true);
    public static final TimedValueBase<Boolean> settingBool74 = new TimedValueBase<>(74L, false, true);
    /**
     * Every DefaultableBoolean from settingEnum76 through settingEnum92 leaves out the third
     * argument and starts at DEFAULT_TRUE. settingEnum77 and settingEnum82 are reused further down
     * as PER_ACCESS_FINE_LOCATION and PER_WAKE_LOCK, so those two objects are reachable under more
     * than one name.
     */
    public static final TimedValueBase<DefaultableBoolean> settingEnum76 = new TimedValueBase<>(76L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum77 = new TimedValueBase<>(77L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum79 = new TimedValueBase<>(79L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum80 = new TimedValueBase<>(80L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum81 = new TimedValueBase<>(81L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum82 = new TimedValueBase<>(82L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum83 = new TimedValueBase<>(83L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum84 = new TimedValueBase<>(84L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum85 = new TimedValueBase<>(85L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum86 = new TimedValueBase<>(86L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum87 = new TimedValueBase<>(87L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum88 = new TimedValueBase<>(88L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum89 = new TimedValueBase<>(89L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum91 = new TimedValueBase<>(91L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum92 = new TimedValueBase<>(92L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<String> settingStr93 = new TimedValueBase<>(93L, null, true);
    public static final TimedValueBase<DefaultableBoolean> settingEnum108 = new TimedValueBase<>(108L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<Boolean> settingBool109 = new TimedValueBase<>(109L, false);
    public static final TimedValueBase<Integer> settingInt116 = new TimedValueBase<>(116L, -1);
    public static final TimedValueBase<DefaultableBoolean> settingEnum119 = new TimedValueBase<>(119L, DefaultableBoolean.FALSE, true);
    public static final TimedValueBase<DefaultableBoolean> settingEnum127 = new TimedValueBase<>(127L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<String> settingStr128 = new TimedValueBase<>(128L, null, true);
    public static final TimedValueBase<String> settingStr129 = new TimedValueBase<>(129L, null, true);
    public static final TimedValueBase<String> settingStr130 = new TimedValueBase<>(130L, null, true);
    public static final TimedValueBase<String> settingStr131 = new TimedValueBase<>(131L, null, true);
    public static final TimedValueBase<Integer> settingInt132 = new TimedValueBase<>(132L, -1, true);
    public static final TimedValueBase<String> settingStr133 = new TimedValueBase<>(133L, null, true);
    public static final TimedValueBase<String> settingStr134 = new TimedValueBase<>(134L, null);
    public static final TimedValueBase<String> settingStr135 = new TimedValueBase<>(135L, null);
    public static final TimedValueBase<String> settingStr136 = new TimedValueBase<>(136L, null);
    public static final TimedValueBase<String> settingStr137 = new TimedValueBase<>(137L, null);
    public static final TimedValueBase<String> settingStr138 = new TimedValueBase<>(138L, null);
    public static final TimedValueBase<String> settingStr139 = new TimedValueBase<>(139L, null);
    public static final TimedValueBase<String> settingStr140 = new TimedValueBase<>(140L, null);
    public static final TimedValueBase<String> settingStr141 = new TimedValueBase<>(141L, null);
    public static final TimedValueBase<String> settingStr142 = new TimedValueBase<>(142L, null);
    public static final TimedValueBase<String> settingStr143 = new TimedValueBase<>(143L, null);
    public static final TimedValueBase<String> settingStr144 = new TimedValueBase<>(144L, null);
    public static final TimedValueBase<Integer> settingInt147 = new TimedValueBase<>(147L, 1);
    public static final TimedValueBase<Integer> settingInt150 = new TimedValueBase<>(150L, 0);
    public static final TimedValueBase<Integer> settingInt151 = new TimedValueBase<>(151L, 0);
    public static final LongTimedValue markerSetting155 = new TrackedLongValue(155L);
    public static final TimedValueBase<Boolean> settingBool156 = new TimedValueBase<>(156L, false);
    public static final TimedValueBase<Boolean> settingBool157 = new TimedValueBase<>(157L, false);
    public static final TimedValueBase<Float> settingFloat158 = new TimedValueBase<>(158L, 0.0f);
    public static final TimedValueBase<Float> settingFloat159 = new TimedValueBase<>(159L, 0.0f);
    public static final TimedValueBase<Integer> settingInt160 = new TimedValueBase<>(160L, 0);
    public static final TimedValueBase<Integer> settingInt161 = new TimedValueBase<>(161L, 1);
    /**
     * Within ids 1 to 328, five Boolean fields start true: settingBool162, settingBool200,
     * settingBool225, settingBool226 and settingBool304. Every other Boolean field in that range
     * starts false. settingBool162 is the only one of the five that also passes the third argument
     * true.
     */
    public static final TimedValueBase<Boolean> settingBool162 = new TimedValueBase<>(162L, true, true);
    public static final TimedValueBase<Boolean> settingBool163 = new TimedValueBase<>(163L, false);
    public static final TimedValueBase<Boolean> settingBool164 = new TimedValueBase<>(164L, false);
    public static final TimedValueBase<Boolean> settingBool165 = new TimedValueBase<>(165L, false);
    public static final TimedValueBase<DefaultableBoolean> settingEnum176 = new TimedValueBase<>(176L, DefaultableBoolean.DEFAULT_TRUE);
    /**
     * The default is the literal text onCallbackException. aT further down holds this same object,
     * so a value stored through either name is the value seen through the other, and both use id
     * 179.
     */
    public static final TimedValueBase<String> settingStr179 = new TimedValueBase<>(179L, "onCallbackException");
    public static final TimedValueBase<Boolean> settingBool180 = new TimedValueBase<>(180L, false, true);
    public static final TimedValueBase<Integer> settingInt181 = new TimedValueBase<>(181L, 0);
    /**
     * Starts with the text KitLocate, while settingStr188 starts with Location sampling.
     * INDICATOR_SAMPLE_TITLE and FOREGROUND_TITLE below are this same object, and
     * INDICATOR_SAMPLE_TEXT and FOREGROUND_TEXT are the settingStr188 object. A title or text
     * written through any of the three names is therefore what the other two show.
     */
    public static final TimedValueBase<String> settingStr187 = new TimedValueBase<>(187L, "KitLocate");
    public static final TimedValueBase<String> settingStr188 = new TimedValueBase<>(188L, "Location sampling");
    public static final LongTimedValue markerSetting192 = new TrackedLongValue(192L);
    /**
     * The only DEFAULT_TRUE field in the class that also passes the third argument true. The other
     * DefaultableBoolean fields that pass true start at DEFAULT_FALSE or FALSE.
     */
    public static final TimedValueBase<DefaultableBoolean> settingEnum196 = new TimedValueBase<>(196L, DefaultableBoolean.DEFAULT_TRUE, true);
    public static final TimedValueBase<String> settingStr197 = new TimedValueBase<>(197L, null, true);
    public static final TimedValueBase<String> settingStr198 = new TimedValueBase<>(198L, null);
    public static final TimedValueBase<String> settingStr199 = new TimedValueBase<>(199L, null);
    public static final TimedValueBase<Boolean> settingBool200 = new TimedValueBase<>(200L, true);
    public static final TimedValueBase<DefaultableBoolean> settingEnum201 = new TimedValueBase<>(201L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<Integer> settingInt203 = new TimedValueBase<>(203L, -1);
    public static final LongTimedValue markerSetting204 = new TrackedLongValue(204L);
    public static final TimedValueBase<String> settingStr205 = new TimedValueBase<>(205L, null, true);
    public static final TimedValueBase<Integer> settingInt209 = new TimedValueBase<>(209L, 0);
    public static final TimedValueBase<DefaultableBoolean> settingEnum221 = new TimedValueBase<>(221L, DefaultableBoolean.DEFAULT_FALSE, true);
    public static final TimedValueBase<Boolean> settingBool225 = new TimedValueBase<>(225L, true);
    public static final TimedValueBase<Boolean> settingBool226 = new TimedValueBase<>(226L, true);
    public static final TimedValueBase<DefaultableBoolean> settingEnum227 = new TimedValueBase<>(227L, DefaultableBoolean.FALSE, true);
    public static final TimedValueBase<Integer> settingInt228 = new TimedValueBase<>(228L, 1);
    /**
     * Enum name() returns the constant's declared identifier, so this default is the string
     * NOT_ACTIVE. The line also causes KLMotionDetection.MotionState to initialize while
     * KLConstants is still initializing. The default is a String rather than the enum constant, so
     * renaming the constant changes this default, and Enum.valueOf on a string holding the old
     * name would then throw IllegalArgumentException.
     */
    public static final TimedValueBase<String> settingStr229 = new TimedValueBase<>(229L, KLMotionDetection.MotionState.NOT_ACTIVE.name());
    public static final TimedValueBase<Integer> settingInt230 = new TimedValueBase<>(230L, 0, true);
    /**
     * Same pattern with a different enum: name() gives the declared identifier NONE from
     * ParkingFeature.ParkingState, and this line initializes that enum during KLConstants' own
     * initialization.
     */
    public static final TimedValueBase<String> settingStr231 = new TimedValueBase<>(231L, ParkingFeature.ParkingState.NONE.name());
    public static final TimedValueBase<String> settingStr232 = new TimedValueBase<>(232L, KLMotionDetection.MotionState.NOT_ACTIVE.name());
    /**
     * The same Float.MIN_VALUE and Float.MAX_VALUE defaults as ids 19 and 21. These are separate
     * objects with their own ids, so storing into one of the pairs leaves the other unchanged.
     */
    public static final TimedValueBase<Float> settingFloat234 = new TimedValueBase<>(234L, Float.MIN_VALUE, true);
    public static final TimedValueBase<Float> settingFloat235 = new TimedValueBase<>(235L, Float.MAX_VALUE, true);
    public static final TimedValueBase<Integer> settingInt241 = new TimedValueBase<>(241L, 0);
    public static final TimedValueBase<Boolean> settingBool242 = new TimedValueBase<>(242L, false, true);
    public static final TimedValueBase<Integer> settingInt243 = new TimedValueBase<>(243L, 0);
    public static final TimedValueBase<Integer> settingInt244 = new TimedValueBase<>(244L, 0);
    public static final TimedValueBase<Integer> settingInt245 = new TimedValueBase<>(245L, 0);
    public static final TimedValueBase<Integer> settingInt246 = new TimedValueBase<>(246L, 0);
    public static final LongTimedValue markerSetting247 = new TrackedLongValue(247L);
    public static final TimedValueBase<DefaultableBoolean> settingEnum248 = new TimedValueBase<>(248L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<Boolean> settingBool249 = new TimedValueBase<>(249L, false);
    public static final TimedValueBase<Integer> settingInt250 = new TimedValueBase<>(250L, 0);
    public static final LongTimedValue markerSetting251 = new TrackedLongValue(251L);
    public static final TimedValueBase<Boolean> settingBool253 = new TimedValueBase<>(253L, false);
    public static final LongTimedValue markerSetting254 = new TrackedLongValue(254L);
    public static final LongTimedValue markerSetting255 = new TrackedLongValue(255L);
    public static final TimedValueBase<Integer> settingInt256 = new TimedValueBase<>(256L, 0);
    /**
     * From 257 to 266, Long fields with a -1 default alternate with TrackedLongValue fields (257
     * and 258, 259 and 260, and so on up to 265 and 266). Ids 267 to 274 then continue with
     * TrackedLongValue fields only. Each id in the range is used once.
     */
    public static final TimedValueBase<Long> settingLong257 = new TimedValueBase<>(257L, -1L);
    public static final LongTimedValue markerSetting258 = new TrackedLongValue(258L);
    public static final TimedValueBase<Long> settingLong259 = new TimedValueBase<>(259L, -1L);
    public static final LongTimedValue markerSetting260 = new TrackedLongValue(260L);
    public static final TimedValueBase<Long> settingLong261 = new TimedValueBase<>(261L, -1L);
    public static final LongTimedValue markerSetting262 = new TrackedLongValue(262L);
    public static final TimedValueBase<Long> settingLong263 = new TimedValueBase<>(263L, -1L);
    public static final LongTimedValue markerSetting264 = new TrackedLongValue(264L);
    public static final TimedValueBase<Long> settingLong265 = new TimedValueBase<>(265L, -1L);
    public static final LongTimedValue markerSetting266 = new TrackedLongValue(266L);
    public static final LongTimedValue markerSetting267 = new TrackedLongValue(267L);
    public static final LongTimedValue markerSetting268 = new TrackedLongValue(268L);
    public static final LongTimedValue markerSetting269 = new TrackedLongValue(269L);
    public static final LongTimedValue markerSetting270 = new TrackedLongValue(270L);
    public static final LongTimedValue markerSetting271 = new TrackedLongValue(271L);
    public static final LongTimedValue markerSetting272 = new TrackedLongValue(272L);
    public static final LongTimedValue markerSetting273 = new TrackedLongValue(273L);
    public static final LongTimedValue markerSetting274 = new TrackedLongValue(274L);
    public static final TimedValueBase<Boolean> settingBool275 = new TimedValueBase<>(275L, false);
    public static final TimedValueBase<Boolean> settingBool276 = new TimedValueBase<>(276L, false);
    public static final TimedValueBase<Boolean> settingBool277 = new TimedValueBase<>(277L, false);
    public static final TimedValueBase<Boolean> settingBool278 = new TimedValueBase<>(278L, false);
    public static final TimedValueBase<String> settingStr279 = new TimedValueBase<>(279L, null, true);
    public static final TimedValueBase<String> settingStr280 = new TimedValueBase<>(280L, null, true);
    public static final TimedValueBase<String> settingStr281 = new TimedValueBase<>(281L, null, true);
    public static final TimedValueBase<String> settingStr282 = new TimedValueBase<>(282L, null, true);
    public static final TimedValueBase<String> settingStr283 = new TimedValueBase<>(283L, null, true);
    public static final LongTimedValue markerSetting284 = new TrackedLongValue(284L);
    public static final TimedValueBase<Integer> settingInt285 = new TimedValueBase<>(285L, 0);
    public static final TimedValueBase<String> settingStr286 = new TimedValueBase<>(286L, null);
    public static final TimedValueBase<DefaultableBoolean> settingEnum287 = new TimedValueBase<>(287L, DefaultableBoolean.DEFAULT_TRUE);
    /**
     * Five more String fields (ids 289, 291, 292, 295 and 296) start from the same NOT_ACTIVE name
     * as ids 229 and 232. Each is its own object with its own id, so they change independently of
     * one another.
     */
    public static final TimedValueBase<String> settingStr289 = new TimedValueBase<>(289L, KLMotionDetection.MotionState.NOT_ACTIVE.name());
    public static final TimedValueBase<Boolean> settingBool290 = new TimedValueBase<>(290L, false);
    public static final TimedValueBase<String> settingStr291 = new TimedValueBase<>(291L, KLMotionDetection.MotionState.NOT_ACTIVE.name());
    public static final TimedValueBase<String> settingStr292 = new TimedValueBase<>(292L, KLMotionDetection.MotionState.NOT_ACTIVE.name());
    public static final TimedValueBase<String> settingStr295 = new TimedValueBase<>(295L, KLMotionDetection.MotionState.NOT_ACTIVE.name());
    public static final TimedValueBase<String> settingStr296 = new TimedValueBase<>(296L, KLMotionDetection.MotionState.NOT_ACTIVE.name());
    public static final TimedValueBase<DefaultableBoolean> settingEnum301 = new TimedValueBase<>(301L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum302 = new TimedValueBase<>(302L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> settingEnum303 = new TimedValueBase<>(303L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<Boolean> settingBool304 = new TimedValueBase<>(304L, true);
    public static final TimedValueBase<String> settingStr305 = new TimedValueBase<>(305L, null, true);
    public static final TimedValueBase<String> settingStr306 = new TimedValueBase<>(306L, null, true);
    public static final TimedValueBase<String> settingStr307 = new TimedValueBase<>(307L, null, true);
    public static final TimedValueBase<String> settingStr308 = new TimedValueBase<>(308L, null, true);
    public static final TimedValueBase<String> settingStr309 = new TimedValueBase<>(309L, null, true);
    public static final TimedValueBase<String> settingStr310 = new TimedValueBase<>(310L, null);
    public static final TimedValueBase<DefaultableBoolean> settingEnum311 = new TimedValueBase<>(311L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<Boolean> settingBool312 = new TimedValueBase<>(312L, false);
    public static final LongTimedValue markerSetting313 = new TrackedLongValue(313L);
    public static final LongTimedValue markerSetting314 = new TrackedLongValue(314L);
    public static final TimedValueBase<Long> settingLong315 = new TimedValueBase<>(315L, -1L);
    public static final LongTimedValue markerSetting316 = new TrackedLongValue(316L);
    public static final TimedValueBase<Integer> settingInt317 = new TimedValueBase<>(317L, 0);
    public static final TimedValueBase<Boolean> settingBool318 = new TimedValueBase<>(318L, false, true);
    public static final TimedValueBase<String> settingStr319 = new TimedValueBase<>(319L, null, true);
    public static final TimedValueBase<Integer> settingInt320 = new TimedValueBase<>(320L, 0, true);
    public static final TimedValueBase<Boolean> settingBool321 = new TimedValueBase<>(321L, false);
    public static final TimedValueBase<String> settingStr322 = new TimedValueBase<>(322L, null);
    public static final TimedValueBase<String> settingStr323 = new TimedValueBase<>(323L, null);
    public static final LongTimedValue markerSetting324 = new TrackedLongValue(324L);
    public static final TimedValueBase<Integer> settingInt325 = new TimedValueBase<>(325L, 0);
    public static final TimedValueBase<Long> settingLong326 = new TimedValueBase<>(326L, 0L, true);
    public static final LongTimedValue markerSetting327 = new TrackedLongValue(327L);
    public static final LongTimedValue markerSetting328 = new TrackedLongValue(328L);
    /** Permission and component records; names recorded under the same log key share one entry. */
    public static final TimedValueBase<DefaultableBoolean> PER_ACCESS_FINE_LOCATION = settingEnum77;
    public static final TimedValueBase<DefaultableBoolean> T = settingEnum77;
    public static final TimedValueBase<DefaultableBoolean> PER_WAKE_LOCK = settingEnum82;
    /**
     * From here on, each newly constructed object takes the next consecutive id in declaration
     * order, starting at 329 just after the highest id above (328) and ending at 481. Alias lines
     * such as W = PER_ACCESS_COARSE_LOCATION add a name without using up an id.
     */
    public static final TimedValueBase<DefaultableBoolean> PER_ACCESS_COARSE_LOCATION = new TimedValueBase<>(329L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> W = PER_ACCESS_COARSE_LOCATION;
    public static final TimedValueBase<DefaultableBoolean> PER_INTERNET = new TimedValueBase<>(330L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> internetPermissionSetting = PER_INTERNET;
    public static final TimedValueBase<DefaultableBoolean> PER_ACCELEROMETER_SERVICE = new TimedValueBase<>(331L, DefaultableBoolean.DEFAULT_TRUE);
    /**
     * Despite its name, IDLE_SERVICE_PERMISSION holds the PER_ACCELEROMETER_SERVICE object (id
     * 331, default DEFAULT_TRUE). Reading or writing through it therefore reaches the
     * accelerometer service record.
     */
    public static final TimedValueBase<DefaultableBoolean> IDLE_SERVICE_PERMISSION = PER_ACCELEROMETER_SERVICE;
    public static final TimedValueBase<DefaultableBoolean> PER_WRITE_EXTERNAL_STORAGE = new TimedValueBase<>(332L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> PER_READ_PHONE_STATE = new TimedValueBase<>(333L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> PER_RECEIVE_BOOT_COMPLETED = new TimedValueBase<>(334L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> PER_CHANGE_WIFI_STATE = new TimedValueBase<>(335L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> PER_ACCESS_WIFI_STATE = new TimedValueBase<>(336L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> PER_ACCESS_NETWORK_STATE = new TimedValueBase<>(337L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> PER_KITLOCATE_BROADCAST_RECEIVER = new TimedValueBase<>(338L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> PER_LOCATION_SERVICE = new TimedValueBase<>(339L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> cE = new TimedValueBase<>(340L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> cu = new TimedValueBase<>(341L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> cv = new TimedValueBase<>(342L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> cw = new TimedValueBase<>(343L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<DefaultableBoolean> cn = new TimedValueBase<>(344L, DefaultableBoolean.DEFAULT_TRUE);
    /** Registration, init and identity (ConfigProvider, KitLocateInitializer, EventDispatcher). */
    public static final TimedValueBase<String> apiKeySetting = new TimedValueBase<>(345L, null);
    public static final TimedValueBase<String> DEVELOPER_KEY = apiKeySetting;
    /**
     * packageNameOption and PACKAGE_NAME both hold optionStr23, declared near the top. The package
     * name therefore uses id 23 instead of taking a number from 345 upward. Because it is a
     * TimedHolder, no default is given for it in this class.
     */
    public static final TimedHolder<String> packageNameOption = optionStr23;
    public static final TimedHolder<String> PACKAGE_NAME = optionStr23;
    /**
     * Three DefaultableBoolean states with consecutive ids 346 to 348 all start at DEFAULT_FALSE.
     * kitLocateActiveSetting just below is a plain Boolean starting false, so code that checks
     * these states together reads two different types.
     */
    public static final TimedValueBase<DefaultableBoolean> REGISTERED = new TimedValueBase<>(346L, DefaultableBoolean.DEFAULT_FALSE);
    public static final TimedValueBase<DefaultableBoolean> initStateSetting = new TimedValueBase<>(347L, DefaultableBoolean.DEFAULT_FALSE);
    public static final TimedValueBase<DefaultableBoolean> reportedInitStateSetting = new TimedValueBase<>(348L, DefaultableBoolean.DEFAULT_FALSE);
    public static final TimedValueBase<Boolean> kitLocateActiveSetting = new TimedValueBase<>(349L, false);
    public static final TimedValueBase<Long> lastInitTimeSetting = new TimedValueBase<>(350L, 0L);
    public static final TimedValueBase<String> initReasonSetting = new TimedValueBase<>(351L, null);
    public static final TimedValueBase<String> serverUrlSetting = new TimedValueBase<>(352L, null);
    public static final TimedValueBase<String> PENDING_INIT = new TimedValueBase<>(353L, null);
    public static final TimedValueBase<String> UNIQUE_ID = new TimedValueBase<>(354L, null);
    /**
     * UNIQUE_SESSION_ID is the settingStr37 object (id 37, null default, third argument true) and
     * takes no new number. UNIQUE_ID on the line above gets its own id, 354.
     */
    public static final TimedValueBase<String> UNIQUE_SESSION_ID = settingStr37;
    public static final TimedValueBase<Integer> SIM_STATE = new TimedValueBase<>(355L, -1);
    public static final TimedValueBase<Integer> SYNC_SEND_COUNT = new TimedValueBase<>(356L, 0);
    public static final TimedValueBase<Long> LAST_BATTERY_LOG = new TimedValueBase<>(357L, 0L);
    public static final TimedValueBase<String> cm = new TimedValueBase<>(358L, null);
    public static final TimedValueBase<String> cP = new TimedValueBase<>(359L, null);
    /** Server push: A is the last push time, B the stored push response. */
    public static final TimedValueBase<Long> A = new TimedValueBase<>(360L, 0L);
    /**
     * LAST_PUSH_TIME and ACK_RESPONSE are further names for A and B, not separate records.
     * Whichever name is used, the value stored is the one under id 360 or 361.
     */
    public static final TimedValueBase<Long> LAST_PUSH_TIME = A;
    public static final TimedValueBase<String> B = new TimedValueBase<>(361L, null);
    public static final TimedValueBase<String> ACK_RESPONSE = B;
    public static final TimedValueBase<Long> y = new TimedValueBase<>(362L, 0L);
    public static final TimedValueBase<Long> z = new TimedValueBase<>(363L, 0L);
    /** Developer callbacks and push registration (CallbackDispatcher, PushRegistration). */
    public static final TimedValueBase<String> ah = new TimedValueBase<>(364L, null);
    /**
     * aT holds the settingStr179 object. Its default is that field's onCallbackException text, and
     * it uses id 179 rather than a number from this block.
     */
    public static final TimedValueBase<String> aT = settingStr179;
    public static final TimedValueBase<String> aq = new TimedValueBase<>(365L, null);
    public static final TimedValueBase<Integer> ar = new TimedValueBase<>(366L, -1);
    public static final TimedValueBase<String> as = new TimedValueBase<>(367L, null);
    public static final TimedValueBase<String> cj = new TimedValueBase<>(368L, null);
    public static final TimedValueBase<String> cC = new TimedValueBase<>(369L, null);
    /** Public settings (KLLocation); the notices read what the indicator setters write. */
    public static final TimedValueBase<String> WIFI_OPEN_USE_TYPE = new TimedValueBase<>(370L, null);
    /**
     * GPS_USE_TYPE, also reachable as gpsUseTypeSetting, defaults to null. gpsUseTypeConfig (id
     * 1323) defaults to the SMART_SOFT_HIDE name. They are separate objects in different id
     * families, so writing one leaves the other as it was.
     */
    public static final TimedValueBase<String> GPS_USE_TYPE = new TimedValueBase<>(371L, null);
    public static final TimedValueBase<String> gpsUseTypeSetting = GPS_USE_TYPE;
    public static final TimedValueBase<String> AVERAGE_RESPONSE_TIME = new TimedValueBase<>(372L, null);
    /**
     * Each INDICATOR_* field has a second name: SHOW_FOREGROUND_NOTICE here, SHOW_SERVICE_NOTICE
     * and FOREGROUND_ICON below, and the FOREGROUND_TITLE and FOREGROUND_TEXT pair shared with
     * settingStr187 and settingStr188. Each pair is one object, so no copy step sits between a
     * setter's store and the notice code's read. MESSAGE_ICON has no second name.
     */
    public static final TimedValueBase<Boolean> INDICATOR_SAMPLE_ON = new TimedValueBase<>(373L, false);
    public static final TimedValueBase<Boolean> SHOW_FOREGROUND_NOTICE = INDICATOR_SAMPLE_ON;
    public static final TimedValueBase<String> INDICATOR_SAMPLE_TITLE = settingStr187;
    public static final TimedValueBase<String> FOREGROUND_TITLE = settingStr187;
    public static final TimedValueBase<String> INDICATOR_SAMPLE_TEXT = settingStr188;
    public static final TimedValueBase<String> FOREGROUND_TEXT = settingStr188;
    public static final TimedValueBase<Boolean> INDICATOR_DEBUG_ON = new TimedValueBase<>(374L, false);
    public static final TimedValueBase<Boolean> SHOW_SERVICE_NOTICE = INDICATOR_DEBUG_ON;
    public static final TimedValueBase<String> INDICATOR_ICON = new TimedValueBase<>(375L, null);
    public static final TimedValueBase<String> FOREGROUND_ICON = INDICATOR_ICON;
    public static final TimedValueBase<String> MESSAGE_ICON = new TimedValueBase<>(376L, null);
    public static final TimedValueBase<Boolean> MOTION_BATTERY_SAVING_MODE = new TimedValueBase<>(377L, false);
    /** Periodic location: the public setters write what PeriodicFeature reads (ms, m; below 0: config default). */
    public static final TimedValueBase<Long> PERIODIC_MINIMUM_TIME = new TimedValueBase<>(378L, -1L);
    public static final TimedValueBase<Long> periodicInterval = PERIODIC_MINIMUM_TIME;
    public static final TimedValueBase<Float> PERIODIC_MINIMUM_DISTANCE = new TimedValueBase<>(379L, -1.0f);
    public static final TimedValueBase<Float> periodicDistance = PERIODIC_MINIMUM_DISTANCE;
    /**
     * PERIODIC_BOTH_REQUIRED and periodicSuppressed are one TimedHolder (id 380) despite their
     * different names, so reading either one reads the same flag. PERIODIC_BOTH_REQUIRED_DEFAULT
     * on the next line is a separate Boolean record, with id 381 and a default of false.
     */
    public static final TimedHolder<DefaultableBoolean> PERIODIC_BOTH_REQUIRED = new TimedHolder<>(380L, true);
    public static final TimedHolder<DefaultableBoolean> periodicSuppressed = PERIODIC_BOTH_REQUIRED;
    public static final TimedValueBase<Boolean> PERIODIC_BOTH_REQUIRED_DEFAULT = new TimedValueBase<>(381L, false);
    public static final TimedValueBase<String> periodicCallbackClass = new TimedValueBase<>(382L, null, true);
    public static final TimedValueBase<String> periodicCallbackReported = new TimedValueBase<>(383L, null, true);
    public static final TimedValueBase<DefaultableBoolean> periodicEnabled = new TimedValueBase<>(384L, DefaultableBoolean.DEFAULT_FALSE, true);
    public static final TimedValueBase<DefaultableBoolean> periodicDetailedLog = new TimedValueBase<>(385L, DefaultableBoolean.DEFAULT_FALSE);
    public static final TimedValueBase<Long> periodicLastCallTime = new TimedValueBase<>(386L, 0L);
    /** Idle and motion state (AccelerometerLocationIteration). */
    public static final TimedHolder<DefaultableBoolean> IDLE_MODE = new TimedHolder<>(387L, true);
    public static final TimedValueBase<Boolean> IDLE_ACTIVE = new TimedValueBase<>(388L, false);
    public static final TimedValueBase<Boolean> IDLE_SCREEN_OFF = new TimedValueBase<>(389L, false);
    public static final TimedValueBase<Boolean> IDLE_NETWORK_DISABLED = new TimedValueBase<>(390L, false);
    public static final TimedValueBase<Boolean> IDLE_GPS_DISABLED = new TimedValueBase<>(391L, false);
    public static final TimedValueBase<Integer> IDLE_ITERATION_COUNT = new TimedValueBase<>(392L, 0);
    public static final TimedValueBase<Integer> STILL_ITERATION_COUNT = new TimedValueBase<>(393L, 0);
    public static final TimedValueBase<Long> STILL_START_TIME = new TimedValueBase<>(394L, 0L);
    public static final TimedValueBase<Boolean> MOTION_ALLOWED_SCREEN_ON = new TimedValueBase<>(395L, true);
    public static final TimedValueBase<Boolean> MOTION_ALLOWED_SCREEN_OFF = new TimedValueBase<>(396L, true);
    /** Service components and groups (ServiceComponent, ServiceGroup). */
    public static final TimedValueBase<Integer> locationRestartCount = new TimedValueBase<>(397L, 0);
    public static final TimedValueBase<Long> locationAlarmTime = new TimedValueBase<>(398L, 0L);
    public static final TimedValueBase<Long> locationLastStart = new TimedValueBase<>(399L, 0L);
    public static final TimedValueBase<Long> locationStartTime = new TimedValueBase<>(400L, 0L);
    public static final TimedValueBase<Long> locationStopTime = new TimedValueBase<>(401L, 0L);
    public static final TimedValueBase<Boolean> locationActive = new TimedValueBase<>(402L, false);
    public static final TimedValueBase<Integer> alwaysLocationRestartCount = new TimedValueBase<>(403L, 0);
    public static final TimedValueBase<Long> alwaysLocationAlarmTime = new TimedValueBase<>(404L, 0L);
    public static final TimedValueBase<Long> alwaysLocationLastStart = new TimedValueBase<>(405L, 0L);
    public static final TimedValueBase<Long> alwaysLocationStartTime = new TimedValueBase<>(406L, 0L);
    public static final TimedValueBase<Long> alwaysLocationStopTime = new TimedValueBase<>(407L, 0L);
    public static final TimedValueBase<Boolean> alwaysLocationActive = new TimedValueBase<>(408L, false);
    public static final TimedValueBase<Integer> idleRestartCount = new TimedValueBase<>(409L, 0);
    public static final TimedValueBase<Long> idleAlarmTime = new TimedValueBase<>(410L, 0L);
    public static final TimedValueBase<Long> idleLastStart = new TimedValueBase<>(411L, 0L);
    public static final TimedValueBase<Long> idleStartTime = new TimedValueBase<>(412L, 0L);
    public static final TimedValueBase<Long> idleStopTime = new TimedValueBase<>(413L, 0L);
    public static final TimedValueBase<Boolean> idleActive = new TimedValueBase<>(414L, false);
    public static final TimedValueBase<Integer> motionRestartCount = new TimedValueBase<>(415L, 0);
    public static final TimedValueBase<Long> motionAlarmTime = new TimedValueBase<>(416L, 0L);
    public static final TimedValueBase<Long> motionLastStart = new TimedValueBase<>(417L, 0L);
    public static final TimedValueBase<Long> motionStartTime = new TimedValueBase<>(418L, 0L);
    public static final TimedValueBase<Long> motionStopTime = new TimedValueBase<>(419L, 0L);
    public static final TimedValueBase<Boolean> motionActive = new TimedValueBase<>(420L, false);
    public static final TimedValueBase<Integer> communicationRestartCount = new TimedValueBase<>(421L, 0);
    public static final TimedValueBase<Long> communicationAlarmTime = new TimedValueBase<>(422L, 0L);
    public static final TimedValueBase<Long> communicationLastStart = new TimedValueBase<>(423L, 0L);
    public static final TimedValueBase<Long> communicationStartTime = new TimedValueBase<>(424L, 0L);
    public static final TimedValueBase<Long> communicationStopTime = new TimedValueBase<>(425L, 0L);
    public static final TimedValueBase<Boolean> communicationActive = new TimedValueBase<>(426L, false);
    /**
     * The two group records use a different order from the component records above. Each group has
     * four records: the enabled flag first (default false), then last start, restart count and
     * timestamp. The location group uses ids 427–430 and the communication group 431–434.
     */
    public static final TimedValueBase<Boolean> locationGroupEnabled = new TimedValueBase<>(427L, false);
    public static final TimedValueBase<Long> locationGroupLastStart = new TimedValueBase<>(428L, 0L);
    public static final TimedValueBase<Integer> locationGroupRestartCount = new TimedValueBase<>(429L, 0);
    public static final TimedValueBase<Long> locationGroupTimestamp = new TimedValueBase<>(430L, 0L);
    public static final TimedValueBase<Boolean> communicationGroupEnabled = new TimedValueBase<>(431L, false);
    public static final TimedValueBase<Long> communicationGroupLastStart = new TimedValueBase<>(432L, 0L);
    public static final TimedValueBase<Integer> communicationGroupRestartCount = new TimedValueBase<>(433L, 0);
    public static final TimedValueBase<Long> communicationGroupTimestamp = new TimedValueBase<>(434L, 0L);
    /** Location iteration, stub, speed and alert state. */
    public static final TimedValueBase<Boolean> aj = new TimedValueBase<>(435L, false);
    public static final TimedValueBase<Long> bE = new TimedValueBase<>(436L, 0L);
    public static final TimedValueBase<Long> iterationDefaultTime = new TimedValueBase<>(437L, -1L);
    public static final TimedValueBase<Integer> locationProblemCount = new TimedValueBase<>(438L, 0);
    public static final TimedValueBase<Boolean> aU = new TimedValueBase<>(439L, false);
    public static final TimedValueBase<Boolean> speedPackageValid = new TimedValueBase<>(440L, false);
    public static final TimedValueBase<Float> speedPackageSpeed = new TimedValueBase<>(441L, 0.0f);
    public static final TimedValueBase<Float> speedPackageOptionalSpeed = new TimedValueBase<>(442L, 0.0f);
    public static final TimedValueBase<Integer> speedPackageFailureCount = new TimedValueBase<>(443L, 0);
    public static final TimedValueBase<Boolean> locationAlertSetting = new TimedValueBase<>(444L, false);
    public static final TimedValueBase<Long> locationAlertOption = new TimedValueBase<>(445L, 0L);
    /** Padded geofence radius bounds written by GeofenceTable; 0 means no geofence to search. */
    public static final TimedValueBase<Float> PUSH_RADIUS_MAX = new TimedValueBase<>(446L, 0.0f);
    public static final TimedValueBase<Float> PUSH_RADIUS_MIN = new TimedValueBase<>(447L, 0.0f);
    public static final TimedValueBase<Float> NEAR_RADIUS_MAX = new TimedValueBase<>(448L, 0.0f);
    public static final TimedValueBase<Float> NEAR_RADIUS_MIN = new TimedValueBase<>(449L, 0.0f);
    /** LocationFinder and LocationSession state. */
    public static final TimedValueBase<Long> settingStopFlagTime = new TimedValueBase<>(450L, 0L);
    public static final TimedValueBase<Long> settingLastCachedLocationTime = new TimedValueBase<>(451L, 0L);
    public static final TimedValueBase<Long> settingNextInterval = new TimedValueBase<>(452L, 0L);
    public static final TimedValueBase<Long> settingWindowStart = new TimedValueBase<>(453L, 0L);
    public static final TimedValueBase<Boolean> settingUsedCache = new TimedValueBase<>(454L, false);
    public static final TimedValueBase<String> settingRecentSeed = new TimedValueBase<>(455L, null);
    public static final TimedValueBase<String> settingCachedSeed = new TimedValueBase<>(456L, null);
    /** Ids that DatabaseMigrations flags as user settings; only their ids are read. */
    public static final LongTimedValue USER_SETTING_1 = new PlainLongValue(457L);
    public static final LongTimedValue USER_SETTING_2 = new PlainLongValue(458L);
    public static final LongTimedValue USER_SETTING_3 = new PlainLongValue(459L);
    public static final LongTimedValue USER_SETTING_4 = new PlainLongValue(460L);
    public static final LongTimedValue USER_SETTING_5 = new PlainLongValue(461L);
    public static final LongTimedValue USER_SETTING_6 = new PlainLongValue(462L);
    public static final LongTimedValue USER_SETTING_7 = new PlainLongValue(463L);
    public static final LongTimedValue USER_SETTING_8 = new PlainLongValue(464L);
    public static final LongTimedValue USER_SETTING_9 = new PlainLongValue(465L);
    public static final LongTimedValue USER_SETTING_10 = new PlainLongValue(466L);
    public static final LongTimedValue USER_SETTING_11 = new PlainLongValue(467L);
    public static final LongTimedValue USER_SETTING_12 = new PlainLongValue(468L);
    public static final LongTimedValue USER_SETTING_13 = new PlainLongValue(469L);
    public static final LongTimedValue USER_SETTING_14 = new PlainLongValue(470L);
    public static final LongTimedValue USER_SETTING_15 = new PlainLongValue(471L);
    public static final LongTimedValue USER_SETTING_16 = new PlainLongValue(472L);
    public static final LongTimedValue USER_SETTING_17 = new PlainLongValue(473L);
    public static final LongTimedValue USER_SETTING_18 = new PlainLongValue(474L);
    public static final LongTimedValue USER_SETTING_19 = new PlainLongValue(475L);
    public static final LongTimedValue USER_SETTING_20 = new PlainLongValue(476L);
    public static final LongTimedValue USER_SETTING_21 = new PlainLongValue(477L);
    public static final LongTimedValue USER_SETTING_22 = new PlainLongValue(478L);
    public static final LongTimedValue USER_SETTING_23 = new PlainLongValue(479L);
    public static final LongTimedValue USER_SETTING_24 = new PlainLongValue(480L);
    public static final LongTimedValue USER_SETTING_25 = new PlainLongValue(481L);
    /**
     * The configuration family uses TimedValue, built from an id and a default, and no TimedValue
     * here passes a third argument. Its ids are distinct among themselves but not from the first
     * family. Ids 34, 44, 45, 77, 79, 80 and 85 appear both here and on earlier fields
     * (markerSetting34, settingLong44, settingBool45, settingEnum77 and others). An id alone
     * therefore does not pick out one field in this class without also knowing its family.
     */
    public static final TimedValue<Boolean> configBool31 = new TimedValue<>(31L, true);
    public static final TimedValue<Integer> configInt32 = new TimedValue<>(32L, 1000);
    public static final TimedValue<Boolean> configBool34 = new TimedValue<>(34L, true);
    public static final TimedValue<String> configStr43 = new TimedValue<>(43L, "");
    public static final TimedValue<String> configStr44 = new TimedValue<>(44L, "");
    public static final TimedValue<Integer> configInt45 = new TimedValue<>(45L, 800);
    public static final TimedValue<Integer> configInt46 = new TimedValue<>(46L, 2000);
    public static final TimedValue<Integer> configInt47 = new TimedValue<>(47L, 1);
    public static final TimedValue<Integer> configInt48 = new TimedValue<>(48L, 5);
    /**
     * configStr77 defaults to null, while configStr43 and configStr44 default to the empty string.
     * Code reading them has to handle the two defaults differently, because calling a String
     * method on null throws.
     */
    public static final TimedValue<String> configStr77 = new TimedValue<>(77L, null);
    public static final TimedValue<Long> configLong79 = new TimedValue<>(79L, 1000L);
    public static final TimedValue<Long> configLong80 = new TimedValue<>(80L, -1L);
    public static final TimedValue<Boolean> configBool85 = new TimedValue<>(85L, true);
    /**
     * The defaults 30, 90 and 180 equal those of RESPONSE_TIME_SHORT_SECONDS,
     * RESPONSE_TIME_MEDIUM_SECONDS and RESPONSE_TIME_LONG_SECONDS (ids 1318–1320). These are
     * separate objects with separate ids, so changing one set does not change the other.
     */
    public static final TimedValue<Float> configFloat1000 = new TimedValue<>(1000L, 30.0f);
    public static final TimedValue<Float> configFloat1001 = new TimedValue<>(1001L, 90.0f);
    public static final TimedValue<Float> configFloat1002 = new TimedValue<>(1002L, 180.0f);
    public static final TimedValue<Float> configFloat1003 = new TimedValue<>(1003L, 0.0f);
    public static final TimedValue<Float> configFloat1004 = new TimedValue<>(1004L, -1.0f);
    public static final TimedValue<Boolean> configBool1005 = new TimedValue<>(1005L, true);
    public static final TimedValue<Float> configFloat1007 = new TimedValue<>(1007L, 0.8f);
    public static final TimedValue<Float> configFloat1008 = new TimedValue<>(1008L, 0.0f);
    public static final TimedValue<Boolean> configBool1011 = new TimedValue<>(1011L, true);
    public static final TimedValue<Integer> configInt1012 = new TimedValue<>(1012L, 2);
    public static final TimedValue<Integer> configInt1013 = new TimedValue<>(1013L, 2);
    public static final TimedValue<Integer> configInt1014 = new TimedValue<>(1014L, 20);
    public static final TimedValue<Integer> configInt1015 = new TimedValue<>(1015L, 20);
    public static final TimedValue<Boolean> configBool1016 = new TimedValue<>(1016L, false);
    public static final TimedValue<Float> configFloat1019 = new TimedValue<>(1019L, 150.0f);
    /**
     * Calling KLGeofence.getRadiusDefault() here runs KLGeofence's static initialization, if it
     * has not run yet, in the middle of KLConstants' own. If that code reads a KLConstants field
     * declared below this line, it gets null. Within the same thread, the JVM does not wait for or
     * repeat an initialization that is already in progress. Fields declared above this line are
     * already assigned when this runs.
     */
    public static final TimedValue<Float> configFloat1020 = new TimedValue<>(1020L, KLGeofence.getRadiusDefault());
    public static final TimedValue<Float> configFloat1021 = new TimedValue<>(1021L, 30.0f);
    public static final TimedValue<Float> configFloat1022 = new TimedValue<>(1022L, 300.0f);
    public static final TimedValue<Float> configFloat1023 = new TimedValue<>(1023L, 1000.0f);
    public static final TimedValue<Float> configFloat1024 = new TimedValue<>(1024L, 1.0f);
    public static final TimedValue<Float> configFloat1025 = new TimedValue<>(1025L, 1.0f);
    public static final TimedValue<Float> configFloat1026 = new TimedValue<>(1026L, 1.0f);
    /**
     * Written as products: 2*60*60 is 7200 and 3*60*60 is 10800. The L on the last factor makes
     * the final multiplication long. The int step before it (2*60 = 120) is far from overflowing.
     */
    public static final TimedValue<Long> configLong1030 = new TimedValue<>(1030L, 2 * 60 * 60L);
    public static final TimedValue<Long> configLong1031 = new TimedValue<>(1031L, 3 * 60 * 60L);
    public static final TimedValue<Float> configFloat1032 = new TimedValue<>(1032L, 100.0f);
    public static final TimedValue<Long> configLong1033 = new TimedValue<>(1033L, 0L);
    public static final TimedValue<Boolean> configBool1034 = new TimedValue<>(1034L, false);
    public static final TimedValue<String> configStr1035 = new TimedValue<>(1035L, "");
    public static final TimedValue<String> configStr1036 = new TimedValue<>(1036L, "");
    public static final TimedValue<Long> configLong1037 = new TimedValue<>(1037L, -1L);
    public static final TimedValue<Boolean> configBool1038 = new TimedValue<>(1038L, false);
    public static final TimedValue<Long> configLong1041 = new TimedValue<>(1041L, 0L);
    public static final TimedValue<Boolean> configBool1042 = new TimedValue<>(1042L, true);
    public static final TimedValue<Boolean> configBool1043 = new TimedValue<>(1043L, false);
    public static final TimedValue<Boolean> configBool1044 = new TimedValue<>(1044L, true);
    public static final TimedValue<Long> configLong1050 = new TimedValue<>(1050L, 5000L);
    public static final TimedValue<Float> configFloat1051 = new TimedValue<>(1051L, 5.0f);
    public static final TimedValue<Integer> configInt1052 = new TimedValue<>(1052L, 5);
    public static final TimedValue<Long> configLong1055 = new TimedValue<>(1055L, 10 * 60L);
    public static final TimedValue<Long> configLong1056 = new TimedValue<>(1056L, 10 * 60L);
    public static final TimedValue<Long> configLong1058 = new TimedValue<>(1058L, 10 * 60L);
    public static final TimedValue<Long> configLong1059 = new TimedValue<>(1059L, 1L);
    public static final TimedValue<Boolean> configBool1060 = new TimedValue<>(1060L, true);
    public static final TimedValue<Long> configLong1071 = new TimedValue<>(1071L, 60 * 60L);
    public static final TimedValue<Boolean> configBool1072 = new TimedValue<>(1072L, true);
    public static final TimedValue<Float> configFloat1073 = new TimedValue<>(1073L, 600.0f);
    public static final TimedValue<Float> configFloat1074 = new TimedValue<>(1074L, 0.0f);
    public static final TimedValue<Boolean> configBool1076 = new TimedValue<>(1076L, false);
    public static final TimedValue<Boolean> configBool1077 = new TimedValue<>(1077L, true);
    public static final TimedValue<Boolean> configBool1078 = new TimedValue<>(1078L, false);
    public static final TimedValue<Integer> configInt1081 = new TimedValue<>(1081L, 6);
    public static final TimedValue<Integer> configInt1082 = new TimedValue<>(1082L, 10);
    public static final TimedValue<Integer> configInt1083 = new TimedValue<>(1083L, 2);
    public static final TimedValue<Integer> configInt1084 = new TimedValue<>(1084L, 3);
    public static final TimedValue<Integer> configInt1085 = new TimedValue<>(1085L, 4);
    /**
     * Each default is the string SMART_SOFT_HIDE, taken from the enum's name(). Three separate
     * TimedValue objects (ids 1086, 1087 and 1323) start from it, so each one is changed on its
     * own.
     */
    public static final TimedValue<String> configStr1086 = new TimedValue<>(1086L, KLLocation.UseType.SMART_SOFT_HIDE.name());
    public static final TimedValue<String> configStr1087 = new TimedValue<>(1087L, KLLocation.UseType.SMART_SOFT_HIDE.name());
    public static final TimedValue<Boolean> configBool1088 = new TimedValue<>(1088L, true);
    public static final TimedValue<Boolean> configBool1089 = new TimedValue<>(1089L, true);
    public static final TimedValue<Boolean> configBool1090 = new TimedValue<>(1090L, true);
    /**
     * An Integer product: 5*60 is 300, computed in int arithmetic with no L suffix. That is far
     * below Integer.MAX_VALUE.
     */
    public static final TimedValue<Integer> configInt1094 = new TimedValue<>(1094L, 5 * 60);
    public static final TimedValue<Integer> configInt1095 = new TimedValue<>(1095L, 1);
    public static final TimedValue<Boolean> configBool1096 = new TimedValue<>(1096L, true);
    public static final TimedValue<Boolean> configBool1099 = new TimedValue<>(1099L, false);
    public static final TimedValue<Boolean> configBool1100 = new TimedValue<>(1100L, false);
    public static final TimedValue<Boolean> configBool1101 = new TimedValue<>(1101L, true);
    public static final TimedValue<Boolean> configBool1102 = new TimedValue<>(1102L, true);
    public static final TimedValue<Boolean> configBool1105 = new TimedValue<>(1105L, false);
    public static final TimedValue<Boolean> configBool1106 = new TimedValue<>(1106L, false);
    public static final TimedValue<Boolean> configBool1107 = new TimedValue<>(1107L, true);
    public static final TimedValue<String> configStr1108 = new TimedValue<>(1108L, null);
    public static final TimedValue<Integer> configInt1109 = new TimedValue<>(1109L, 1);
    public static final TimedValue<Boolean> configBool1110 = new TimedValue<>(1110L, true);
    /**
     * 24*60*60 is 86400 and 4*60*60 is 14400, so the first default is six times the second.
     */
    public static final TimedValue<Long> configLong1111 = new TimedValue<>(1111L, 24 * 60 * 60L);
    public static final TimedValue<Long> configLong1112 = new TimedValue<>(1112L, 4 * 60 * 60L);
    public static final TimedValue<Long> configLong1114 = new TimedValue<>(1114L, 20000L);
    public static final TimedValue<Long> configLong1118 = new TimedValue<>(1118L, 1000L);
    public static final TimedValue<Float> configFloat1122 = new TimedValue<>(1122L, 0.5f);
    /**
     * 120*1000 is 120000. configLong1144, configLong1199 and configLong1204 below use 30*1000,
     * which is 30000, a quarter of this value.
     */
    public static final TimedValue<Long> configLong1134 = new TimedValue<>(1134L, 120 * 1000L);
    public static final TimedValue<Boolean> configBool1135 = new TimedValue<>(1135L, true);
    public static final TimedValue<Boolean> configBool1136 = new TimedValue<>(1136L, true);
    public static final TimedValue<Boolean> configBool1137 = new TimedValue<>(1137L, true);
    public static final TimedValue<Boolean> configBool1139 = new TimedValue<>(1139L, true);
    public static final TimedValue<Long> configLong1144 = new TimedValue<>(1144L, 30 * 1000L);
    public static final TimedValue<Integer> configInt1146 = new TimedValue<>(1146L, 2);
    public static final TimedValue<Long> configLong1147 = new TimedValue<>(1147L, -1L);
    public static final TimedValue<Float> configFloat1148 = new TimedValue<>(1148L, 0.8f);
    public static final TimedValue<Float> configFloat1149 = new TimedValue<>(1149L, 20.0f);
    public static final TimedValue<Float> configFloat1151 = new TimedValue<>(1151L, 0.5f);
    public static final TimedValue<Float> configFloat1152 = new TimedValue<>(1152L, 1.0f);
    public static final TimedValue<Integer> configInt1154 = new TimedValue<>(1154L, 3);
    public static final TimedValue<Integer> configInt1155 = new TimedValue<>(1155L, 2);
    public static final TimedValue<Integer> configInt1156 = new TimedValue<>(1156L, 40);
    public static final TimedValue<Float> configFloat1159 = new TimedValue<>(1159L, 50.0f);
    public static final TimedValue<Boolean> configBool1160 = new TimedValue<>(1160L, true);
    public static final TimedValue<Integer> configInt1161 = new TimedValue<>(1161L, 0);
    public static final TimedValue<Boolean> configBool1162 = new TimedValue<>(1162L, false);
    public static final TimedValue<String> configStr1163 = new TimedValue<>(1163L, null);
    public static final TimedValue<Float> configFloat1166 = new TimedValue<>(1166L, 1000.0f);
    public static final TimedValue<Boolean> configBool1167 = new TimedValue<>(1167L, false);
    public static final TimedValue<Boolean> configBool1169 = new TimedValue<>(1169L, true);
    public static final TimedValue<Boolean> configBool1171 = new TimedValue<>(1171L, true);
    public static final TimedValue<Float> configFloat1172 = new TimedValue<>(1172L, 100.0f);
    public static final TimedValue<Integer> configInt1173 = new TimedValue<>(1173L, 60);
    public static final TimedValue<Integer> configInt1174 = new TimedValue<>(1174L, 30);
    public static final TimedValue<Long> configLong1175 = new TimedValue<>(1175L, 5000L);
    public static final TimedValue<Integer> configInt1176 = new TimedValue<>(1176L, 2);
    public static final TimedValue<Boolean> configBool1177 = new TimedValue<>(1177L, false);
    public static final TimedValue<Boolean> configBool1178 = new TimedValue<>(1178L, true);
    public static final TimedValue<Boolean> configBool1179 = new TimedValue<>(1179L, false);
    public static final TimedValue<Boolean> configBool1180 = new TimedValue<>(1180L, false);
    public static final TimedValue<Boolean> configBool1181 = new TimedValue<>(1181L, false);
    public static final TimedValue<Boolean> configBool1182 = new TimedValue<>(1182L, false);
    public static final TimedValue<Boolean> configBool1183 = new TimedValue<>(1183L, true);
    public static final TimedValue<Float> configFloat1184 = new TimedValue<>(1184L, 1.0f);
    public static final TimedValue<Float> configFloat1185 = new TimedValue<>(1185L, 0.0f);
    public static final TimedValue<Boolean> configBool1186 = new TimedValue<>(1186L, true);
    public static final TimedValue<Integer> configInt1187 = new TimedValue<>(1187L, 20);
    public static final TimedValue<Boolean> configBool1188 = new TimedValue<>(1188L, true);
    public static final TimedValue<Boolean> configBool1189 = new TimedValue<>(1189L, true);
    public static final TimedValue<Boolean> configBool1190 = new TimedValue<>(1190L, true);
    public static final TimedValue<Long> configLong1191 = new TimedValue<>(1191L, 5000L);
    public static final TimedValue<Integer> configInt1192 = new TimedValue<>(1192L, 2);
    public static final TimedValue<Float> configFloat1193 = new TimedValue<>(1193L, 0.0f);
    public static final TimedValue<Integer> configInt1194 = new TimedValue<>(1194L, 2);
    public static final TimedValue<Boolean> configBool1195 = new TimedValue<>(1195L, true);
    public static final TimedValue<Boolean> configBool1196 = new TimedValue<>(1196L, false);
    public static final TimedValue<Long> configLong1199 = new TimedValue<>(1199L, 30 * 1000L);
    public static final TimedValue<Boolean> configBool1201 = new TimedValue<>(1201L, true);
    public static final TimedValue<Boolean> configBool1202 = new TimedValue<>(1202L, true);
    public static final TimedValue<Long> configLong1203 = new TimedValue<>(1203L, 20000L);
    public static final TimedValue<Long> configLong1204 = new TimedValue<>(1204L, 30 * 1000L);
    public static final TimedValue<Long> configLong1205 = new TimedValue<>(1205L, 0L);
    public static final TimedValue<Long> configLong1206 = new TimedValue<>(1206L, 0L);
    public static final TimedValue<Long> configLong1208 = new TimedValue<>(1208L, 20000L);
    public static final TimedValue<Long> configLong1210 = new TimedValue<>(1210L, 2 * 60 * 1000L);
    public static final TimedValue<Long> configLong1211 = new TimedValue<>(1211L, 20000L);
    public static final TimedValue<Float> configFloat1212 = new TimedValue<>(1212L, 200.0f);
    public static final TimedValue<Float> configFloat1213 = new TimedValue<>(1213L, 100.0f);
    public static final TimedValue<Long> configLong1214 = new TimedValue<>(1214L, 5000L);
    public static final TimedValue<Boolean> configBool1216 = new TimedValue<>(1216L, true);
    public static final TimedValue<Long> configLong1217 = new TimedValue<>(1217L, 60000L);
    public static final TimedValue<Integer> configInt1218 = new TimedValue<>(1218L, 3);
    public static final TimedValue<Boolean> configBool1219 = new TimedValue<>(1219L, true);
    public static final TimedValue<Long> configLong1220 = new TimedValue<>(1220L, 5L);
    public static final TimedValue<Long> configLong1221 = new TimedValue<>(1221L, 10000L);
    public static final TimedValue<Boolean> configBool1222 = new TimedValue<>(1222L, true);
    public static final TimedValue<Float> configFloat1223 = new TimedValue<>(1223L, 0.5f);
    public static final TimedValue<Float> configFloat1224 = new TimedValue<>(1224L, 0.0f);
    public static final TimedValue<Float> configFloat1225 = new TimedValue<>(1225L, 1.0f);
    public static final TimedValue<Float> configFloat1226 = new TimedValue<>(1226L, 0.0f);
    public static final TimedValue<Float> configFloat1227 = new TimedValue<>(1227L, 0.8f);
    public static final TimedValue<Float> configFloat1228 = new TimedValue<>(1228L, 0.0f);
    public static final TimedValue<Float> configFloat1229 = new TimedValue<>(1229L, 1.0f);
    public static final TimedValue<Float> configFloat1230 = new TimedValue<>(1230L, 0.0f);
    public static final TimedValue<Long> configLong1231 = new TimedValue<>(1231L, 1 * 60 * 1000L);
    public static final TimedValue<Integer> configInt1232 = new TimedValue<>(1232L, 10);
    public static final TimedValue<Long> configLong1233 = new TimedValue<>(1233L, 3 * 60L);
    public static final TimedValue<Float> configFloat1234 = new TimedValue<>(1234L, 200.0f);
    public static final TimedValue<Boolean> configBool1235 = new TimedValue<>(1235L, true);
    public static final TimedValue<Boolean> configBool1236 = new TimedValue<>(1236L, true);
    public static final TimedValue<Boolean> configBool1237 = new TimedValue<>(1237L, true);
    /**
     * MotionFlagSettings' static code runs here, during KLConstants initialization. The same rule as for
     * KLGeofence above applies to any KLConstants field it might read.
     */
    public static final TimedValue<Integer> configInt1238 = new TimedValue<>(1238L, MotionFlagSettings.getDefaultMask());
    public static final TimedValue<Float> configFloat1241 = new TimedValue<>(1241L, 200.0f);
    public static final TimedValue<Float> configFloat1242 = new TimedValue<>(1242L, 20.0f);
    public static final TimedValue<Float> configFloat1243 = new TimedValue<>(1243L, 0.9f);
    public static final TimedValue<Boolean> configBool1244 = new TimedValue<>(1244L, false);
    /**
     * 2*60*1000 is 120000, the same number as configLong1134, configLong1210 and locationMaxAge.
     * They are separate objects, so each can be changed on its own.
     */
    public static final TimedValue<Long> configLong1245 = new TimedValue<>(1245L, 2 * 60 * 1000L);
    public static final TimedValue<Boolean> configBool1247 = new TimedValue<>(1247L, false);
    public static final TimedValue<Boolean> configBool1249 = new TimedValue<>(1249L, false);
    public static final TimedValue<Integer> configInt1250 = new TimedValue<>(1250L, 5);
    public static final TimedValue<Long> configLong1251 = new TimedValue<>(1251L, 1000L);
    public static final TimedValue<Boolean> configBool1252 = new TimedValue<>(1252L, true);
    public static final TimedValue<Boolean> configBool1253 = new TimedValue<>(1253L, true);
    public static final TimedValue<Boolean> configBool1254 = new TimedValue<>(1254L, true);
    /** Service scheduling (ServiceManager, LocationEventHandler, EventCommunicator); times in ms. */
    public static final TimedValue<Boolean> stopIdleService = new TimedValue<>(1255L, true);
    public static final TimedValue<Boolean> resetOnEnforcedStart = new TimedValue<>(1256L, true);
    public static final TimedValue<Long> defaultResponseTime = new TimedValue<>(1257L, -1L);
    /**
     * With times in ms, restartWindow is 10*60*1000 = 600000 ms, which is ten minutes. maxRestarts
     * starts at 3. defaultResponseTime and refreshTimeout on the neighbouring lines both start at
     * -1.
     */
    public static final TimedValue<Integer> maxRestarts = new TimedValue<>(1258L, 3);
    public static final TimedValue<Long> restartWindow = new TimedValue<>(1259L, 10 * 60 * 1000L);
    public static final TimedValue<Long> refreshTimeout = new TimedValue<>(1260L, -1L);
    public static final TimedValue<Integer> alarmType = new TimedValue<>(1261L, 1);
    /**
     * 30*1000 = 30000 ms, or thirty seconds. APP_OPEN_LOCATION_DELAY on the next line starts at -1
     * instead, and COMMUNICATE_ON_SHUTDOWN starts false.
     */
    public static final TimedValue<Long> BOOT_LOCATION_DELAY = new TimedValue<>(1262L, 30 * 1000L);
    public static final TimedValue<Long> APP_OPEN_LOCATION_DELAY = new TimedValue<>(1263L, -1L);
    public static final TimedValue<Boolean> COMMUNICATE_ON_SHUTDOWN = new TimedValue<>(1264L, false);
    /** Wake lock switches (TimedWakeLock enabledValue). */
    public static final TimedValue<Boolean> initWakeLockConfig = new TimedValue<>(1265L, true);
    /**
     * Every one of the five wake lock switches in this group starts true, so a TimedWakeLock whose
     * enabledValue is one of them starts enabled until a different value is stored.
     */
    public static final TimedValue<Boolean> NOTIFICATION_WAKE_LOCK = new TimedValue<>(1266L, true);
    public static final TimedValue<Boolean> WAKE_LOCK_TIMEOUT = new TimedValue<>(1267L, true);
    public static final TimedValue<Boolean> eg = new TimedValue<>(1268L, true);
    public static final TimedValue<Boolean> gv = new TimedValue<>(1269L, true);
    /** Init (KitLocateInitializer); cooldowns in ms. */
    public static final TimedValue<Boolean> apiKeyCheckConfig = new TimedValue<>(1270L, true);
    public static final TimedValue<Boolean> packageCheckConfig = new TimedValue<>(1271L, true);
    public static final TimedValue<Boolean> shutCheckConfig = new TimedValue<>(1272L, true);
    public static final TimedValue<Boolean> forceInitConfig = new TimedValue<>(1273L, true);
    /**
     * The four checks above all start true. initCooldownConfig is 60*1000 = 60000 ms, one minute.
     * readyInitCooldownConfig is 60*60*1000 = 3600000 ms, one hour, sixty times the first.
     */
    public static final TimedValue<Long> initCooldownConfig = new TimedValue<>(1274L, 60 * 1000L);
    public static final TimedValue<Long> readyInitCooldownConfig = new TimedValue<>(1275L, 60 * 60 * 1000L);
    /** Schedules, sync and error logging (ConfigProvider); -1 and equal start/stop mean always active. */
    public static final TimedValue<Boolean> SQUELCH_ENABLED = new TimedValue<>(1276L, false);
    public static final TimedValue<String> SQUELCH_WEEKLY_START = new TimedValue<>(1277L, "");
    public static final TimedValue<String> SQUELCH_WEEKLY_STOP = new TimedValue<>(1278L, "");
    /**
     * 60*60 = 3600 seconds, which is one hour. SQUELCH_RANDOM_SECONDS starts at 0, and the weekly
     * start and stop strings start empty.
     */
    public static final TimedValue<Long> SQUELCH_DEFAULT_SECONDS = new TimedValue<>(1279L, 60 * 60L);
    public static final TimedValue<Long> SQUELCH_RANDOM_SECONDS = new TimedValue<>(1280L, 0L);
    public static final TimedValue<Integer> WEEKDAY_START = new TimedValue<>(1281L, -1);
    public static final TimedValue<Integer> WEEKDAY_STOP = new TimedValue<>(1282L, -1);
    public static final TimedValue<Integer> TIME_START = new TimedValue<>(1283L, -1);
    public static final TimedValue<Integer> TIME_STOP = new TimedValue<>(1284L, -1);
    public static final TimedValue<String> SERVER_INFO = new TimedValue<>(1285L, "");
    public static final TimedValue<String> SERVER_INFO_SECONDARY = new TimedValue<>(1286L, "");
    public static final TimedValue<String> EXCEPTION_FILTER = new TimedValue<>(1287L, "");
    /**
     * A float product, 60*60.0f = 3600.0f, unlike the long products used for most intervals.
     * Assigning it to a long needs an explicit cast in Java.
     */
    public static final TimedValue<Float> BATTERY_LOG_INTERVAL = new TimedValue<>(1288L, 60 * 60.0f);
    public static final TimedValue<Long> SYNC_HEARTBEAT = new TimedValue<>(1289L, 0L);
    public static final TimedValue<Long> LAST_SYNC_TIME = new TimedValue<>(1290L, 0L);
    public static final TimedValue<Integer> SYNC_SEND_LIMIT = new TimedValue<>(1291L, 3);
    public static final TimedValue<Boolean> fb = new TimedValue<>(1292L, true);
    /** Statistics store (StatisticsTable, ScopedStorage). */
    public static final TimedValue<Boolean> cW = new TimedValue<>(1293L, true);
    public static final TimedValue<Integer> cX = new TimedValue<>(1294L, 1000);
    public static final TimedValue<Integer> eW = new TimedValue<>(1295L, 100);
    public static final TimedValue<Long> dg = new TimedValue<>(1296L, 500L);
    public static final TimedValue<Boolean> di = new TimedValue<>(1297L, true);
    public static final TimedValue<Boolean> dQ = new TimedValue<>(1298L, false);
    public static final TimedValue<Boolean> dR = new TimedValue<>(1299L, false);
    /** Location selection and timing (LocationResolver, KLLocationValue, LocationDialogs, GpsLocationIteration). */
    public static final TimedValue<Boolean> STUB_LOCATION_ENABLED = new TimedValue<>(1300L, true);
    /**
     * eq holds this same STUB_LOCATION_ENABLED object (id 1300, default true), so a value stored
     * through either name is seen through the other.
     */
    public static final TimedValue<Boolean> eq = STUB_LOCATION_ENABLED;
    public static final TimedValue<Float> eI = new TimedValue<>(1301L, 100.0f);
    public static final TimedValue<Float> eR = new TimedValue<>(1302L, 0.5f);
    public static final TimedValue<Float> eS = new TimedValue<>(1303L, 0.5f);
    public static final TimedValue<Long> eG = new TimedValue<>(1304L, 60 * 1000L);
    public static final TimedValue<Long> eH = new TimedValue<>(1305L, 30 * 1000L);
    public static final TimedValue<Long> fR = new TimedValue<>(1306L, -1L);
    public static final TimedValue<Float> gk = new TimedValue<>(1307L, -1.0f);
    /**
     * 2*60*1000 = 120000. Its type is Long, while several neighbouring thresholds are Float.
     */
    public static final TimedValue<Long> locationMaxAge = new TimedValue<>(1308L, 2 * 60 * 1000L);
    /**
     * Three limit-and-factor pairs with identical defaults, -1.0 for each limit and 1.0 for each
     * factor. The ids are consecutive from 1309 to 1314: each limit sits on an odd id and its
     * factor on the next even id.
     */
    public static final TimedValue<Float> accuracyLevel1Limit = new TimedValue<>(1309L, -1.0f);
    public static final TimedValue<Float> accuracyLevel1Factor = new TimedValue<>(1310L, 1.0f);
    public static final TimedValue<Float> accuracyLevel2Limit = new TimedValue<>(1311L, -1.0f);
    public static final TimedValue<Float> accuracyLevel2Factor = new TimedValue<>(1312L, 1.0f);
    public static final TimedValue<Float> accuracyLevel3Limit = new TimedValue<>(1313L, -1.0f);
    public static final TimedValue<Float> accuracyLevel3Factor = new TimedValue<>(1314L, 1.0f);
    public static final TimedValue<Float> accuracyThresholdConfig = new TimedValue<>(1315L, 20.0f);
    public static final TimedValue<Float> overlapThresholdConfig = new TimedValue<>(1316L, 0.5f);
    public static final TimedValue<Long> responseTimeSetting = new TimedValue<>(1317L, -1L);
    public static final TimedValue<Float> RESPONSE_TIME_SHORT_SECONDS = new TimedValue<>(1318L, 30.0f);
    public static final TimedValue<Float> RESPONSE_TIME_MEDIUM_SECONDS = new TimedValue<>(1319L, 90.0f);
    public static final TimedValue<Float> RESPONSE_TIME_LONG_SECONDS = new TimedValue<>(1320L, 180.0f);
    /**
     * GPS_LOCATION_TIMEOUT is 60*1000 = 60000 and GPS_INITIAL_DELAY is 0. Both are Long, unlike
     * the Float second counts just above.
     */
    public static final TimedValue<Long> GPS_LOCATION_TIMEOUT = new TimedValue<>(1321L, 60 * 1000L);
    public static final TimedValue<Long> GPS_INITIAL_DELAY = new TimedValue<>(1322L, 0L);
    public static final TimedValue<String> gpsUseTypeConfig = new TimedValue<>(1323L, KLLocation.UseType.SMART_SOFT_HIDE.name());
    public static final TimedValue<Float> maxLocationMergeDelaySeconds = new TimedValue<>(1324L, 5.0f);
    /**
     * The report limit starts at 3 with an interval of 10. The open, critical and longer limits
     * start at 2, 5 and 10, in ascending order. Nothing in this class enforces that order if one
     * of them is changed.
     */
    public static final TimedValue<Integer> problemReportLimit = new TimedValue<>(1325L, 3);
    public static final TimedValue<Integer> problemReportInterval = new TimedValue<>(1326L, 10);
    public static final TimedValue<Long> problemLocationTime = new TimedValue<>(1327L, -1L);
    public static final TimedValue<Integer> problemOpenLimit = new TimedValue<>(1328L, 2);
    public static final TimedValue<Integer> problemCriticalLimit = new TimedValue<>(1329L, 5);
    public static final TimedValue<Integer> problemLongerLimit = new TimedValue<>(1330L, 10);
    /** Idle detection (AccelerometerLocationIteration); times in ms. */
    public static final TimedValue<Boolean> IDLE_POWER_SEARCH = new TimedValue<>(1331L, false);
    public static final TimedValue<Boolean> IDLE_MODE_DEFAULT = new TimedValue<>(1332L, true);
    public static final TimedValue<Boolean> KEEP_STILL_COUNT_ON_RESET = new TimedValue<>(1333L, false);
    public static final TimedValue<Boolean> MOTION_BY_SCREEN_STATE = new TimedValue<>(1334L, false);
    public static final TimedValue<Integer> ACCELEROMETER_SENSOR_DELAY = new TimedValue<>(1335L, -1);
    /**
     * Default thresholds: ACCELEROMETER_MIN_DELTA at 0.3 is below ACCELEROMETER_MOTION_THRESHOLD
     * at 0.5, which is below ACCELEROMETER_SHAKE_THRESHOLD at 3.0. ACCELEROMETER_SEQUENCES starts
     * at 3.
     */
    public static final TimedValue<Float> ACCELEROMETER_MOTION_THRESHOLD = new TimedValue<>(1336L, 0.5f);
    public static final TimedValue<Float> ACCELEROMETER_MIN_DELTA = new TimedValue<>(1337L, 0.3f);
    public static final TimedValue<Float> ACCELEROMETER_SHAKE_THRESHOLD = new TimedValue<>(1338L, 3.0f);
    public static final TimedValue<Integer> ACCELEROMETER_SEQUENCES = new TimedValue<>(1339L, 3);
    /**
     * With times in ms, 10*1000 = 10000 ms, which is ten seconds. STILL_TIME_BEFORE_IDLE below
     * starts at 0 ms.
     */
    public static final TimedValue<Long> ACCELEROMETER_WAIT_TIME = new TimedValue<>(1340L, 10 * 1000L);
    public static final TimedValue<Integer> ACCELEROMETER_MIN_SHAKE_COUNT = new TimedValue<>(1341L, 0);
    public static final TimedValue<Integer> SPEED_FAILURE_LIMIT = new TimedValue<>(1342L, 3);
    public static final TimedValue<Float> IDLE_MAX_OPTIONAL_SPEED = new TimedValue<>(1343L, 5.0f);
    public static final TimedValue<Integer> STILL_ITERATIONS_BEFORE_IDLE = new TimedValue<>(1344L, 2);
    public static final TimedValue<Integer> MAX_IDLE_ITERATIONS = new TimedValue<>(1345L, 3);
    public static final TimedValue<Long> STILL_TIME_BEFORE_IDLE = new TimedValue<>(1346L, 0L);
    /** Walking classification (MotionClassifier, MotionSensorReader); thresholds in percent. */
    public static final TimedValue<Integer> walkStepThreshold = new TimedValue<>(1347L, 10);
    public static final TimedValue<Float> walkRatioThreshold = new TimedValue<>(1348L, 50.0f);
    public static final TimedValue<Boolean> countRunAsWalk = new TimedValue<>(1349L, true);
    /**
     * In percent, walkActiveThreshold starts at 60 and walkSuspectThreshold at 30, half of it.
     * walkRatioThreshold is a Float (50.0), while the step and active thresholds are Integer, so
     * they cannot be mixed without a conversion.
     */
    public static final TimedValue<Integer> walkActiveThreshold = new TimedValue<>(1350L, 60);
    public static final TimedValue<Integer> walkSuspectThreshold = new TimedValue<>(1351L, 30);
    public static final TimedValue<Integer> accelerometerRate = new TimedValue<>(1352L, 3);
    /** Periodic location defaults (PeriodicFeature). */
    public static final TimedValue<Float> periodicDefaultIntervalSeconds = new TimedValue<>(1353L, 10 * 60.0f);
    public static final TimedValue<Float> periodicDefaultDistance = new TimedValue<>(1354L, 200.0f);
    public static final TimedValue<Float> periodicMaxAccuracy = new TimedValue<>(1355L, 0.0f);
    public static final TimedValue<Boolean> periodicBetterLocationCheck = new TimedValue<>(1356L, false);
    public static final TimedValue<Boolean> periodicDefaultDetailedLog = new TimedValue<>(1357L, false);
    public static final TimedValue<Boolean> periodicDefaultSuppressed = new TimedValue<>(1358L, false);
    /** Geofences (KLGeofence, GeofenceTable, GeofenceServerSync); radii in m, verification in s. */
    public static final TimedValue<Float> defaultPushRadius = new TimedValue<>(1359L, 150.0f);
    public static final TimedValue<Float> PUSH_RADIUS_CONFIG = defaultPushRadius;
    public static final TimedValue<Float> defaultNearRadius = new TimedValue<>(1360L, 500.0f);
    public static final TimedValue<Float> NEAR_RADIUS_CONFIG = defaultNearRadius;
    /**
     * In and out verification start out symmetric: a counter of 3 and a time of 20 s each.
     * intermediateCounterSeconds is 10*60 = 600 s.
     */
    public static final TimedValue<Integer> defaultInVerificationCounter = new TimedValue<>(1361L, 3);
    public static final TimedValue<Integer> defaultInVerificationTime = new TimedValue<>(1362L, 20);
    public static final TimedValue<Integer> defaultOutVerificationCounter = new TimedValue<>(1363L, 3);
    public static final TimedValue<Integer> defaultOutVerificationTime = new TimedValue<>(1364L, 20);
    public static final TimedValue<Long> intermediateCounterSeconds = new TimedValue<>(1365L, 10 * 60L);
    public static final TimedValue<Boolean> verifyAllTypes = new TimedValue<>(1366L, false);
    public static final TimedValue<Boolean> useProviderRatios = new TimedValue<>(1367L, false);
    /**
     * Three ratio sets follow the same in, out, upper, lower order: general (0.5, 0.0, 1.0, 0.0),
     * GPS (0.8, 0.0, 1.0, 0.0) and network (0.5, 0.0, 1.0, 0.0). Only the in ratio differs between
     * them, and every default lies between 0 and 1. useProviderRatios above starts false.
     */
    public static final TimedValue<Float> inRatio = new TimedValue<>(1368L, 0.5f);
    public static final TimedValue<Float> outRatio = new TimedValue<>(1369L, 0.0f);
    public static final TimedValue<Float> intermediateUpperRatio = new TimedValue<>(1370L, 1.0f);
    public static final TimedValue<Float> intermediateLowerRatio = new TimedValue<>(1371L, 0.0f);
    public static final TimedValue<Float> gpsInRatio = new TimedValue<>(1372L, 0.8f);
    public static final TimedValue<Float> gpsOutRatio = new TimedValue<>(1373L, 0.0f);
    public static final TimedValue<Float> gpsIntermediateUpperRatio = new TimedValue<>(1374L, 1.0f);
    public static final TimedValue<Float> gpsIntermediateLowerRatio = new TimedValue<>(1375L, 0.0f);
    public static final TimedValue<Float> networkInRatio = new TimedValue<>(1376L, 0.5f);
    public static final TimedValue<Float> networkOutRatio = new TimedValue<>(1377L, 0.0f);
    public static final TimedValue<Float> networkIntermediateUpperRatio = new TimedValue<>(1378L, 1.0f);
    public static final TimedValue<Float> networkIntermediateLowerRatio = new TimedValue<>(1379L, 0.0f);
    public static final TimedValue<Boolean> gz = new TimedValue<>(1380L, false);
    public static final TimedValue<String> da = new TimedValue<>(1381L, "");
    public static final TimedValue<Boolean> dZ = new TimedValue<>(1382L, false);
    /** Backend exchanges (LocationFinder, ServerResponseParser, PreferenceStore); cZ in s, other times in ms, ranges not 0. */
    public static final TimedValue<Float> cZ = new TimedValue<>(1383L, 30.0f);
    public static final TimedValue<Boolean> configCommunicateInBackground = new TimedValue<>(1384L, true);
    public static final TimedValue<Boolean> configClearStopFlagOnFailure = new TimedValue<>(1385L, true);
    public static final TimedValue<Boolean> configClearStopFlagIfNotFresh = new TimedValue<>(1386L, true);
    public static final TimedValue<Boolean> configSetStopFlagAfterCommunication = new TimedValue<>(1387L, true);
    public static final TimedValue<Boolean> configStoreCacheUsage = new TimedValue<>(1388L, true);
    public static final TimedValue<Boolean> configDistanceTriggerEnabled = new TimedValue<>(1389L, true);
    public static final TimedValue<Float> configDistanceTriggerThreshold = new TimedValue<>(1390L, 200.0f);
    /**
     * With times in ms, the distance trigger interval is 60*1000 = 60000 ms, one minute, against a
     * threshold of 200.0. The time trigger uses an event count of 10 and the same 60000 ms
     * interval.
     */
    public static final TimedValue<Long> configDistanceTriggerInterval = new TimedValue<>(1391L, 60 * 1000L);
    public static final TimedValue<Long> configTimeTriggerEventCount = new TimedValue<>(1392L, 10L);
    public static final TimedValue<Long> configTimeTriggerInterval = new TimedValue<>(1393L, 60 * 1000L);
    /**
     * 60*60*1000 = 3600000 ms, one hour. The retry trigger below uses a count of 10 and 5*60*1000
     * = 300000 ms, five minutes.
     */
    public static final TimedValue<Long> configStopFlagInterval = new TimedValue<>(1394L, 60 * 60 * 1000L);
    public static final TimedValue<Long> configRetryTriggerEventCount = new TimedValue<>(1395L, 10L);
    public static final TimedValue<Long> configRetryTriggerInterval = new TimedValue<>(1396L, 5 * 60 * 1000L);
    /**
     * Success interval: a minimum of 3600000 ms (one hour) with a range of 1800000 ms (thirty
     * minutes). Failure interval: a minimum of 300000 ms and a range of 300000 ms (five minutes
     * each). Both ranges are non-zero, as the group comment requires.
     */
    public static final TimedValue<Long> configSuccessIntervalMin = new TimedValue<>(1397L, 60 * 60 * 1000L);
    public static final TimedValue<Long> configSuccessIntervalRange = new TimedValue<>(1398L, 30 * 60 * 1000L);
    public static final TimedValue<Long> configFailIntervalMin = new TimedValue<>(1399L, 5 * 60 * 1000L);
    public static final TimedValue<Long> configFailIntervalRange = new TimedValue<>(1400L, 5 * 60 * 1000L);
    /**
     * The 6000-range switches are grouped by hundreds, with blank lines separating some groups.
     * Every switch from 6000 to 6900 starts true except configBool6805, which starts false.
     */
    public static final TimedValue<Boolean> configBool6000 = new TimedValue<>(6000L, true);
    public static final TimedValue<Boolean> configBool6001 = new TimedValue<>(6001L, true);
    public static final TimedValue<Boolean> configBool6002 = new TimedValue<>(6002L, true);
    public static final TimedValue<Boolean> configBool6003 = new TimedValue<>(6003L, true);
    public static final TimedValue<Boolean> configBool6004 = new TimedValue<>(6004L, true);
    public static final TimedValue<Boolean> configBool6007 = new TimedValue<>(6007L, true);
    public static final TimedValue<Boolean> configBool6009 = new TimedValue<>(6009L, true);
    public static final TimedValue<Boolean> configBool6010 = new TimedValue<>(6010L, true);
    public static final TimedValue<Boolean> configBool6012 = new TimedValue<>(6012L, true);
    public static final TimedValue<Boolean> configBool6100 = new TimedValue<>(6100L, true);
    public static final TimedValue<Boolean> configBool6101 = new TimedValue<>(6101L, true);
    public static final TimedValue<Boolean> configBool6102 = new TimedValue<>(6102L, true);
    public static final TimedValue<Boolean> configBool6103 = new TimedValue<>(6103L, true);
    public static final TimedValue<Boolean> configBool6105 = new TimedValue<>(6105L, true);
    public static final TimedValue<Boolean> configBool6106 = new TimedValue<>(6106L, true);
    public static final TimedValue<Boolean> configBool6108 = new TimedValue<>(6108L, true);

    public static final TimedValue<Boolean> configBool6200 = new TimedValue<>(6200L, true);
    public static final TimedValue<Boolean> configBool6201 = new TimedValue<>(6201L, true);
    public static final TimedValue<Boolean> configBool6202 = new TimedValue<>(6202L, true);
    public static final TimedValue<Boolean> configBool6203 = new TimedValue<>(6203L, true);

    public static final TimedValue<Boolean> configBool6300 = new TimedValue<>(6300L, true);
    public static final TimedValue<Boolean> configBool6301 = new TimedValue<>(6301L, true);
    public static final TimedValue<Boolean> configBool6305 = new TimedValue<>(6305L, true);
    public static final TimedValue<Boolean> configBool6306 = new TimedValue<>(6306L, true);
    public static final TimedValue<Boolean> configBool6307 = new TimedValue<>(6307L, true);
    public static final TimedValue<Boolean> configBool6308 = new TimedValue<>(6308L, true);
    public static final TimedValue<Boolean> configBool6310 = new TimedValue<>(6310L, true);
    public static final TimedValue<Boolean> configBool6311 = new TimedValue<>(6311L, true);
    public static final TimedValue<Boolean> configBool6312 = new TimedValue<>(6312L, true);
    public static final TimedValue<Boolean> configBool6399 = new TimedValue<>(6399L, true);
    public static final TimedValue<Boolean> configBool6401 = new TimedValue<>(6401L, true);
    public static final TimedValue<Boolean> configBool6402 = new TimedValue<>(6402L, true);
    public static final TimedValue<Boolean> configBool6403 = new TimedValue<>(6403L, true);
    public static final TimedValue<Boolean> configBool6404 = new TimedValue<>(6404L, true);
    public static final TimedValue<Boolean> configBool6405 = new TimedValue<>(6405L, true);

    public static final TimedValue<Boolean> configBool6500 = new TimedValue<>(6500L, true);

    public static final TimedValue<Boolean> configBool6702 = new TimedValue<>(6702L, true);
    public static final TimedValue<Boolean> configBool6703 = new TimedValue<>(6703L, true);
    public static final TimedValue<Boolean> configBool6704 = new TimedValue<>(6704L, true);

    public static final TimedValue<Boolean> configBool6801 = new TimedValue<>(6801L, true);
    public static final TimedValue<Boolean> configBool6802 = new TimedValue<>(6802L, true);
    public static final TimedValue<Boolean> configBool6803 = new TimedValue<>(6803L, true);
    public static final TimedValue<Boolean> configBool6804 = new TimedValue<>(6804L, true);
    public static final TimedValue<Boolean> configBool6805 = new TimedValue<>(6805L, false);
    public static final TimedValue<Boolean> configBool6899 = new TimedValue<>(6899L, true);
    public static final TimedValue<Boolean> configBool6900 = new TimedValue<>(6900L, true);

    /**
     * In the 6900s the defaults are mixed. 6903, 6910–6924, 6927, 6930, 6931, 6935, 6937–6942 and
     * 6945–6947 start false. 6904, 6905, 6929, 6932, 6936 and 6944 start true.
     */
    public static final TimedValue<Boolean> configBool6903 = new TimedValue<>(6903L, false);
    public static final TimedValue<Boolean> configBool6904 = new TimedValue<>(6904L, true);
    public static final TimedValue<Boolean> configBool6905 = new TimedValue<>(6905L, true);
    public static final TimedValue<Boolean> configBool6910 = new TimedValue<>(6910L, false);
    public static final TimedValue<Boolean> configBool6911 = new TimedValue<>(6911L, false);
    public static final TimedValue<Boolean> configBool6912 = new TimedValue<>(6912L, false);
    public static final TimedValue<Boolean> configBool6913 = new TimedValue<>(6913L, false);
    public static final TimedValue<Boolean> configBool6914 = new TimedValue<>(6914L, false);
    public static final TimedValue<Boolean> configBool6915 = new TimedValue<>(6915L, false);
    public static final TimedValue<Boolean> configBool6916 = new TimedValue<>(6916L, false);
    public static final TimedValue<Boolean> configBool6917 = new TimedValue<>(6917L, false);
    public static final TimedValue<Boolean> configBool6918 = new TimedValue<>(6918L, false);
    public static final TimedValue<Boolean> configBool6919 = new TimedValue<>(6919L, false);
    public static final TimedValue<Boolean> configBool6920 = new TimedValue<>(6920L, false);
    public static final TimedValue<Boolean> configBool6921 = new TimedValue<>(6921L, false);
    public static final TimedValue<Boolean> configBool6922 = new TimedValue<>(6922L, false);
    public static final TimedValue<Boolean> configBool6923 = new TimedValue<>(6923L, false);
    public static final TimedValue<Boolean> configBool6924 = new TimedValue<>(6924L, false);
    public static final TimedValue<Boolean> configBool6927 = new TimedValue<>(6927L, false);
    public static final TimedValue<Boolean> configBool6929 = new TimedValue<>(6929L, true);
    public static final TimedValue<Boolean> configBool6930 = new TimedValue<>(6930L, false);
    public static final TimedValue<Boolean> configBool6931 = new TimedValue<>(6931L, false);
    public static final TimedValue<Boolean> configBool6932 = new TimedValue<>(6932L, true);
    public static final TimedValue<Boolean> configBool6935 = new TimedValue<>(6935L, false);
    public static final TimedValue<Boolean> configBool6936 = new TimedValue<>(6936L, true);
    public static final TimedValue<Boolean> configBool6937 = new TimedValue<>(6937L, false);
    public static final TimedValue<Boolean> configBool6938 = new TimedValue<>(6938L, false);
    public static final TimedValue<Boolean> configBool6939 = new TimedValue<>(6939L, false);
    public static final TimedValue<Boolean> configBool6940 = new TimedValue<>(6940L, false);
    public static final TimedValue<Boolean> configBool6941 = new TimedValue<>(6941L, false);
    public static final TimedValue<Boolean> configBool6942 = new TimedValue<>(6942L, false);
    public static final TimedValue<Boolean> configBool6944 = new TimedValue<>(6944L, true);
    public static final TimedValue<Boolean> configBool6945 = new TimedValue<>(6945L, false);
    public static final TimedValue<Boolean> configBool6946 = new TimedValue<>(6946L, false);
    public static final TimedValue<Boolean> configBool6947 = new TimedValue<>(6947L, false);

    /** Event log switches; heartbeat and trace logs start off. */
    public static final TimedValue<Boolean> LOG_INIT = new TimedValue<>(7000L, true);
    public static final TimedValue<Boolean> LOG_USER_DELETED = new TimedValue<>(7001L, true);
    public static final TimedValue<Boolean> LOG_STATE_ENABLED = new TimedValue<>(7002L, true);
    public static final TimedValue<Boolean> LOG_STATE_DISABLED = new TimedValue<>(7003L, true);
    public static final TimedValue<Boolean> LOG_PUSH_SENT = new TimedValue<>(7004L, true);
    public static final TimedValue<Boolean> LOG_SQUELCH = new TimedValue<>(7005L, true);
    public static final TimedValue<Boolean> LOG_ERROR = new TimedValue<>(7006L, true);
    public static final TimedValue<Boolean> LOG_EXCEPTION = new TimedValue<>(7007L, true);
    public static final TimedValue<Boolean> LOG_BATTERY = new TimedValue<>(7008L, true);
    public static final TimedValue<Boolean> LOG_GEOFENCE_ADD = new TimedValue<>(7009L, true);
    public static final TimedValue<Boolean> LOG_GEOFENCE_DELETE = new TimedValue<>(7010L, true);
    public static final TimedValue<Boolean> LOG_UNIQUE_SESSION_ID = new TimedValue<>(7011L, true);
    public static final TimedValue<Boolean> LOG_SETTINGS = new TimedValue<>(7012L, true);
    public static final TimedValue<Boolean> LOG_PERIODIC_SETTINGS = new TimedValue<>(7013L, true);
    public static final TimedValue<Boolean> LOG_SINGLE_LOCATION_STARTED = new TimedValue<>(7014L, true);
    public static final TimedValue<Boolean> LOG_SINGLE_LOCATION_STOPPED = new TimedValue<>(7015L, true);
    public static final TimedValue<Boolean> LOG_FOREGROUND_LOCATION_STARTED = new TimedValue<>(7016L, true);
    public static final TimedValue<Boolean> LOG_GEOFENCES_DELETED = new TimedValue<>(7017L, true);
    public static final TimedValue<Boolean> LOG_GEOFENCES_RETURNED = new TimedValue<>(7018L, true);
    public static final TimedValue<Boolean> kitLocateOnEventConfig = new TimedValue<>(7019L, true);
    public static final TimedValue<Boolean> kitLocateOffEventConfig = new TimedValue<>(7020L, true);
    public static final TimedValue<Boolean> shutEventConfig = new TimedValue<>(7021L, true);
    public static final TimedValue<Boolean> bundleInvalidEventConfig = new TimedValue<>(7022L, true);
    public static final TimedValue<Boolean> IDLE_MODE_FUNCTION = new TimedValue<>(7023L, true);
    public static final TimedValue<Boolean> forceGpsEventConfig = new TimedValue<>(7024L, true);
    public static final TimedValue<Boolean> hy = new TimedValue<>(7025L, true);
    public static final TimedValue<Boolean> hx = new TimedValue<>(7026L, true);
    public static final TimedValue<Boolean> hi = new TimedValue<>(7027L, true);
    public static final TimedValue<Boolean> hl = new TimedValue<>(7028L, true);
    public static final TimedValue<Boolean> ia = new TimedValue<>(7029L, true);
    public static final TimedValue<Boolean> configLogAppUpdate = new TimedValue<>(7030L, true);
    public static final TimedValue<Boolean> configLogCommunication = new TimedValue<>(7031L, true);
    public static final TimedValue<Boolean> configLogGeofences = new TimedValue<>(7032L, true);
    public static final TimedValue<Boolean> logCallbacks = new TimedValue<>(7033L, true);
    public static final TimedValue<Boolean> logFeatureStart = new TimedValue<>(7034L, true);
    public static final TimedValue<Boolean> logFeatureStop = new TimedValue<>(7035L, true);
    public static final TimedValue<Boolean> logLocationProblem = new TimedValue<>(7036L, true);
    public static final TimedValue<Boolean> logAlarmWakeup = new TimedValue<>(7037L, true);
    public static final TimedValue<Boolean> logServiceManagerProblem = new TimedValue<>(7038L, true);
    public static final TimedValue<Boolean> gC = new TimedValue<>(7039L, true);
    public static final TimedValue<Boolean> gD = new TimedValue<>(7040L, true);
    public static final TimedValue<Boolean> gE = new TimedValue<>(7041L, true);
    public static final TimedValue<Boolean> gF = new TimedValue<>(7042L, true);
    public static final TimedValue<Boolean> gG = new TimedValue<>(7043L, true);
    public static final TimedValue<Boolean> gH = new TimedValue<>(7044L, true);
    public static final TimedValue<Boolean> gJ = new TimedValue<>(7045L, true);
    public static final TimedValue<Boolean> gT = new TimedValue<>(7046L, true);
    public static final TimedValue<Boolean> gU = new TimedValue<>(7047L, true);
    public static final TimedValue<Boolean> gV = new TimedValue<>(7048L, true);
    public static final TimedValue<Boolean> gW = new TimedValue<>(7049L, true);
    public static final TimedValue<Boolean> gX = new TimedValue<>(7050L, true);
    public static final TimedValue<Boolean> gY = new TimedValue<>(7051L, true);
    public static final TimedValue<Boolean> gZ = new TimedValue<>(7052L, true);
    public static final TimedValue<Boolean> ha = new TimedValue<>(7053L, true);
    public static final TimedValue<Boolean> hb = new TimedValue<>(7054L, true);
    public static final TimedValue<Boolean> hc = new TimedValue<>(7055L, true);
    public static final TimedValue<Boolean> hd = new TimedValue<>(7056L, true);
    public static final TimedValue<Boolean> he = new TimedValue<>(7057L, true);
    public static final TimedValue<Boolean> hW = new TimedValue<>(7058L, true);
    public static final TimedValue<Boolean> id = new TimedValue<>(7059L, false);
    public static final TimedValue<Boolean> hY = new TimedValue<>(7060L, false);
    /**
     * logServiceManager (7061) and logServiceManagerProblem (7038) are separate switches with
     * opposite defaults, false and true. Turning one on or off leaves the other as it was.
     */
    public static final TimedValue<Boolean> logServiceManager = new TimedValue<>(7061L, false);
    public static final TimedValue<Boolean> logServiceLifecycle = new TimedValue<>(7062L, false);
    /**
     * The eight logParams* switches take consecutive ids 7063–7070, and every one of them starts
     * false.
     */
    public static final TimedValue<Boolean> logParamsLong = new TimedValue<>(7063L, false);
    public static final TimedValue<Boolean> logParamsCritical = new TimedValue<>(7064L, false);
    public static final TimedValue<Boolean> logParamsWifi = new TimedValue<>(7065L, false);
    public static final TimedValue<Boolean> logParamsAlwaysLocation = new TimedValue<>(7066L, false);
    public static final TimedValue<Boolean> logParamsGps = new TimedValue<>(7067L, false);
    public static final TimedValue<Boolean> logParamsMotion = new TimedValue<>(7068L, false);
    public static final TimedValue<Boolean> logParamsAvoid = new TimedValue<>(7069L, false);
    public static final TimedValue<Boolean> logParamsProblem = new TimedValue<>(7070L, false);

    /**
     * Return the integer value used to signal an error
     */
    @KitLocateInterface
    public static int getErrorIntValue() {
        // Returns the literal -1 on every call. Because this is a method and not a constant field,
        // callers get the value at run time instead of having it copied into their own class
        // files. A change here therefore reaches them without recompiling them.
        return -1;
    }
    /**
     * Return the public KitLocate library version
     */
    @KitLocateInterface
    public static String getKitLocateVersion() { return "5.17"; }
}
