package com.kl.kitlocate.shared;

import android.os.Build;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.interfaces.KLLocation;
import com.kl.kitlocate.interfaces.KLMotionDetection;
import com.kl.kitlocate.obfuscated.DefaultableBoolean;
import com.kl.kitlocate.obfuscated.FlagSet;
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
     * These four UUIDs are fixed literals built from most- and least-significant halves. They come
     * out the same on every run and device, and stay so only while both halves of each literal are
     * left unchanged.
     */
    public static final UUID uuidFirst = new UUID(-1086992350051677920L, -9166449839772436563L);
    public static final UUID uuidSecond = new UUID(-943726753474198760L, -6960409476484605552L);
    public static final UUID uuidThird = new UUID(7271887633975690307L, -6647977724433312701L);
    public static final UUID uuidFourth = new UUID(5143547541615034705L, -7414276949064854685L);
    /**
     * SimpleDateFormat keeps mutable parse and format state, so threads sharing this one static
     * instance must not use it at the same time without synchronizing. The pattern gives a 4-digit
     * year and 2-digit month, day, hour, minute and second, then the zone offset as a sign and
     * four digits, 19 characters in all. Locale.US keeps the digits ASCII whatever the device
     * language is.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssZ", Locale.US);
    /**
     * Like timestampFormat, this shared SimpleDateFormat must not be used by two threads at once.
     * The pattern is 15 characters: 2 day digits, a dash, 2+2+2 digits for hour, minute and second
     * with colons, then a dot and 3 millisecond digits. It has no month or year, so two strings
     * sort in time order only when both fall in the same month.
     */
    public static final SimpleDateFormat timeOfDayFormat = new SimpleDateFormat("dd-HH:mm:ss.SSS", Locale.US);
    /**
     * SDK_INT is read once, when this class is initialized, and stays fixed for the life of the
     * process.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Each apiAtLeastN flag is derived from sdkVersion, declared above it, and stays fixed after
     * class initialization. FROYO is 8, HONEYCOMB 11, ICE_CREAM_SANDWICH 14, JELLY_BEAN 16 and
     * KITKAT 19. So a device at level 15 sees apiAtLeast8, 11 and 14 as true, and 16 and 19 as
     * false.
     */
    public static final boolean apiAtLeast8 = sdkVersion >= Build.VERSION_CODES.FROYO;
    public static final boolean apiAtLeast11 = sdkVersion >= Build.VERSION_CODES.HONEYCOMB;
    public static final boolean apiAtLeast14 = sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean apiAtLeast16 = sdkVersion >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean apiAtLeast19 = sdkVersion >= Build.VERSION_CODES.KITKAT;
    /**
     * The first argument of every entry from here to settingLong326 is its numeric id. Within this
     * TimedValueBase, TimedHolder and LongTimedValue group no id appears twice, and the ids rise
     * in declaration order with gaps. A new entry needs an id not already used in the group.
     */
    public static final TimedValueBase<String> settingStr1 = new TimedValueBase<>(1L, "");
    public static final TimedValueBase<Long> settingLong3 = new TimedValueBase<>(3L, 0L);
    public static final TimedValueBase<String> settingStr6 = new TimedValueBase<>(6L, "FIRSTVERSION");
    public static final TimedValueBase<Boolean> settingBool7 = new TimedValueBase<>(7L, false, true);
    /**
     * The declared type is LongTimedValue even though TrackedLongValue or PlainLongValue is built,
     * so callers depend only on the LongTimedValue type.
     */
    public static final LongTimedValue markerSetting9 = new TrackedLongValue(9L);
    /**
     * Float.MIN_VALUE is the smallest positive float, about 1.4e-45. It is not the most negative
     * one. A negative stored value therefore compares below this default, and code that needs a
     * true lower bound would need -Float.MAX_VALUE.
     */
    public static final TimedValueBase<Float> settingFloat19 = new TimedValueBase<>(19L, Float.MIN_VALUE, true);
    /**
     * Float.MAX_VALUE is the largest finite float. With settingFloat19 this makes a default pair
     * whose lower end is still positive, as noted above.
     */
    public static final TimedValueBase<Float> settingFloat21 = new TimedValueBase<>(21L, Float.MAX_VALUE, true);
    public static final TimedValueBase<String> settingStr22 = new TimedValueBase<>(22L, null, true);
    /**
     * This TimedHolder is given only an id and a flag, with no default value, unlike the
     * TimedValueBase entries around it.
     */
    public static final TimedHolder<String> optionStr23 = new TimedHolder<>(23L, true);
    public static final TimedValueBase<Long> settingLong27 = new TimedValueBase<>(27L, -1L, true);
    public static final TimedValueBase<Long> settingLong28 = new TimedValueBase<>(28L, 10000L);
    public static final TimedValueBase<Long> settingLong29 = new TimedValueBase<>(29L, 10000L);
    public static final TimedValueBase<Long> settingLong33 = new TimedValueBase<>(33L, -1L);
    /**
     * Built as PlainLongValue rather than TrackedLongValue like markerSetting9. Both are exposed
     * as LongTimedValue, so swapping the implementation does not change the field's type.
     */
    public static final LongTimedValue markerSetting34 = new PlainLongValue(34L);
    public static final LongTimedValue markerSetting35 = new PlainLongValue(35L);
    public static final TimedValueBase<String> settingStr36 = new TimedValueBase<>(36L, null);
    public static final TimedValueBase<String> settingStr37 = new TimedValueBase<>(37L, null, true);
    public static final TimedValueBase<Long> settingLong44 = new TimedValueBase<>(44L, 2000L);
    public static final TimedValueBase<Boolean> settingBool45 = new TimedValueBase<>(45L, false, true);
    public static final TimedValueBase<Boolean> settingBool49 = new TimedValueBase<>(49L, false);
    public static final TimedValueBase<Boolean> settingBool50 = new TimedValueBase<>(50L, false);
    public static final TimedValueBase<Integer> settingInt51 = new TimedValueBase<>(51L, 0);
    /**
     * The DefaultableBoolean entries use DEFAULT_TRUE, DEFAULT_FALSE or FALSE as their starting
     * value. settingEnum119 and settingEnum227 are the ones that start at FALSE.
     */
    public static final TimedHolder<DefaultableBoolean> optionEnum54 = new TimedHolder<>(54L, true);
    public static final TimedValueBase<DefaultableBoolean> settingEnum64 = new TimedValueBase<>(64L, DefaultableBoolean.DEFAULT_FALSE, true);
    public static final TimedValueBase<DefaultableBoolean> settingEnum65 = new TimedValueBase<>(65L, DefaultableBoolean.DEFAULT_FALSE, true);
    public static final TimedHolder<Boolean> optionBool66 = new TimedHolder<>(66L, true);
    public static final TimedValueBase<Float> settingFloat67 = new TimedValueBase<>(67L, -1.0f, true);
    public static final TimedHolder<DefaultableBoolean> optionEnum68 = new TimedHolder<>(68L, true);
    public static final TimedValueBase<Long> settingLong70 = new TimedValueBase<>(70L, -1L);
    public static final TimedValueBase<String> settingStr72 = new TimedValueBase<>(72L, null, true);
    public static final TimedValueBase<Boolean> settingBool73 = new TimedValueBase<>(73L, false, true);
    public static final TimedValueBase<Boolean> settingBool74 = new TimedValueBase<>(74L, false, true);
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
    public static final TimedValueBase<Boolean> settingBool162 = new TimedValueBase<>(162L, true, true);
    public static final TimedValueBase<Boolean> settingBool163 = new TimedValueBase<>(163L, false);
    public static final TimedValueBase<Boolean> settingBool164 = new TimedValueBase<>(164L, false);
    public static final TimedValueBase<Boolean> settingBool165 = new TimedValueBase<>(165L, false);
    public static final TimedValueBase<DefaultableBoolean> settingEnum176 = new TimedValueBase<>(176L, DefaultableBoolean.DEFAULT_TRUE);
    public static final TimedValueBase<String> settingStr179 = new TimedValueBase<>(179L, "onCallbackException");
    public static final TimedValueBase<Boolean> settingBool180 = new TimedValueBase<>(180L, false, true);
    public static final TimedValueBase<Integer> settingInt181 = new TimedValueBase<>(181L, 0);
    public static final TimedValueBase<String> settingStr187 = new TimedValueBase<>(187L, "KitLocate");
    public static final TimedValueBase<String> settingStr188 = new TimedValueBase<>(188L, "Location sampling");
    public static final LongTimedValue markerSetting192 = new TrackedLongValue(192L);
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
     * The default is the enum constant's declared name as text. Renaming NOT_ACTIVE in
     * KLMotionDetection.MotionState changes this default, and the defaults of settingStr232, 289,
     * 291, 292, 295 and 296, with no compile error.
     */
    public static final TimedValueBase<String> settingStr229 = new TimedValueBase<>(229L, KLMotionDetection.MotionState.NOT_ACTIVE.name());
    public static final TimedValueBase<Integer> settingInt230 = new TimedValueBase<>(230L, 0, true);
    /**
     * Same as the motion-state strings: renaming ParkingState.NONE silently changes this default
     * text.
     */
    public static final TimedValueBase<String> settingStr231 = new TimedValueBase<>(231L, ParkingFeature.ParkingState.NONE.name());
    public static final TimedValueBase<String> settingStr232 = new TimedValueBase<>(232L, KLMotionDetection.MotionState.NOT_ACTIVE.name());
    /**
     * Another Float.MIN_VALUE and Float.MAX_VALUE pair. The lower default is a tiny positive
     * number, not a negative bound.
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
    /**
     * From here on the entries are TimedValue rather than TimedValueBase, and their ids overlap
     * the group above. For example, 34 is both markerSetting34 and configBool34, and 44 and 45
     * also appear in both. An id alone therefore does not identify a single field across the two
     * groups. Within this TimedValue group no id is used twice.
     */
    public static final TimedValue<Boolean> configBool31 = new TimedValue<>(31L, true);
    public static final TimedValue<Integer> configInt32 = new TimedValue<>(32L, 1000);
    public static final TimedValue<Boolean> configBool34 = new TimedValue<>(34L, true);
    /**
     * configStr43, configStr44, configStr1035 and configStr1036 default to an empty string, while
     * configStr77, configStr1108 and configStr1163 default to null. Readers of these String values
     * have to handle both forms.
     */
    public static final TimedValue<String> configStr43 = new TimedValue<>(43L, "");
    public static final TimedValue<String> configStr44 = new TimedValue<>(44L, "");
    public static final TimedValue<Integer> configInt45 = new TimedValue<>(45L, 800);
    public static final TimedValue<Integer> configInt46 = new TimedValue<>(46L, 2000);
    public static final TimedValue<Integer> configInt47 = new TimedValue<>(47L, 1);
    public static final TimedValue<Integer> configInt48 = new TimedValue<>(48L, 5);
    public static final TimedValue<String> configStr77 = new TimedValue<>(77L, null);
    public static final TimedValue<Long> configLong79 = new TimedValue<>(79L, 1000L);
    public static final TimedValue<Long> configLong80 = new TimedValue<>(80L, -1L);
    public static final TimedValue<Boolean> configBool85 = new TimedValue<>(85L, true);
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
     * This runs KLGeofence's static code while KLConstants is still being initialized. Any
     * KLConstants field declared below this line is still null, zero or false if read from there
     * before its own initializer has run.
     */
    public static final TimedValue<Float> configFloat1020 = new TimedValue<>(1020L, KLGeofence.getRadiusDefault());
    public static final TimedValue<Float> configFloat1021 = new TimedValue<>(1021L, 30.0f);
    public static final TimedValue<Float> configFloat1022 = new TimedValue<>(1022L, 300.0f);
    public static final TimedValue<Float> configFloat1023 = new TimedValue<>(1023L, 1000.0f);
    public static final TimedValue<Float> configFloat1024 = new TimedValue<>(1024L, 1.0f);
    public static final TimedValue<Float> configFloat1025 = new TimedValue<>(1025L, 1.0f);
    public static final TimedValue<Float> configFloat1026 = new TimedValue<>(1026L, 1.0f);
    /**
     * Evaluates to 7200. Java multiplies left to right, so 2 * 60 is int 120 and then becomes long
     * when multiplied by 60L. A larger factor placed before the L could overflow int, since int
     * arithmetic wraps past about 2.1 billion before the widening happens.
     */
    public static final TimedValue<Long> configLong1030 = new TimedValue<>(1030L, 2 * 60 * 60L);
    /**
     * 3 * 60 * 60 = 10800.
     */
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
    /**
     * 10 * 60 = 600. configLong1056 and configLong1058 have the same default.
     */
    public static final TimedValue<Long> configLong1055 = new TimedValue<>(1055L, 10 * 60L);
    public static final TimedValue<Long> configLong1056 = new TimedValue<>(1056L, 10 * 60L);
    public static final TimedValue<Long> configLong1058 = new TimedValue<>(1058L, 10 * 60L);
    public static final TimedValue<Long> configLong1059 = new TimedValue<>(1059L, 1L);
    public static final TimedValue<Boolean> configBool1060 = new TimedValue<>(1060L, true);
    /**
     * 60 * 60 = 3600.
     */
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
     * As with the motion-state strings, this default is the declared name of
     * KLLocation.UseType.SMART_SOFT_HIDE. Renaming that constant changes this default and the
     * default of configStr1087.
     */
    public static final TimedValue<String> configStr1086 = new TimedValue<>(1086L, KLLocation.UseType.SMART_SOFT_HIDE.name());
    public static final TimedValue<String> configStr1087 = new TimedValue<>(1087L, KLLocation.UseType.SMART_SOFT_HIDE.name());
    public static final TimedValue<Boolean> configBool1088 = new TimedValue<>(1088L, true);
    public static final TimedValue<Boolean> configBool1089 = new TimedValue<>(1089L, true);
    public static final TimedValue<Boolean> configBool1090 = new TimedValue<>(1090L, true);
    /**
     * 5 * 60 = 300, computed in int because this entry is an Integer with no long literal.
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
     * 24 * 60 * 60 = 86400.
     */
    public static final TimedValue<Long> configLong1111 = new TimedValue<>(1111L, 24 * 60 * 60L);
    /**
     * 4 * 60 * 60 = 14400.
     */
    public static final TimedValue<Long> configLong1112 = new TimedValue<>(1112L, 4 * 60 * 60L);
    public static final TimedValue<Long> configLong1114 = new TimedValue<>(1114L, 20000L);
    public static final TimedValue<Long> configLong1118 = new TimedValue<>(1118L, 1000L);
    public static final TimedValue<Float> configFloat1122 = new TimedValue<>(1122L, 0.5f);
    /**
     * 120 * 1000 = 120000, the same default as configLong1210 (2 * 60 * 1000) and configLong1245.
     * The two ways of writing it give equal values.
     */
    public static final TimedValue<Long> configLong1134 = new TimedValue<>(1134L, 120 * 1000L);
    public static final TimedValue<Boolean> configBool1135 = new TimedValue<>(1135L, true);
    public static final TimedValue<Boolean> configBool1136 = new TimedValue<>(1136L, true);
    public static final TimedValue<Boolean> configBool1137 = new TimedValue<>(1137L, true);
    public static final TimedValue<Boolean> configBool1139 = new TimedValue<>(1139L, true);
    /**
     * 30 * 1000 = 30000, the same default as configLong1199 and configLong1204.
     */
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
    /**
     * 1 * 60 * 1000 = 60000, equal to the literal 60000L used for configLong1217.
     */
    public static final TimedValue<Long> configLong1231 = new TimedValue<>(1231L, 1 * 60 * 1000L);
    public static final TimedValue<Integer> configInt1232 = new TimedValue<>(1232L, 10);
    /**
     * 3 * 60 = 180. This is written in the same shape as the 10 * 60 entries, not the * 1000 ones,
     * so its number is three orders of magnitude smaller than configLong1231 above it.
     */
    public static final TimedValue<Long> configLong1233 = new TimedValue<>(1233L, 3 * 60L);
    public static final TimedValue<Float> configFloat1234 = new TimedValue<>(1234L, 200.0f);
    public static final TimedValue<Boolean> configBool1235 = new TimedValue<>(1235L, true);
    public static final TimedValue<Boolean> configBool1236 = new TimedValue<>(1236L, true);
    public static final TimedValue<Boolean> configBool1237 = new TimedValue<>(1237L, true);
    /**
     * FlagSet's static code runs here, during KLConstants initialization. The same rule as for
     * KLGeofence above applies to any KLConstants field it might read.
     */
    public static final TimedValue<Integer> configInt1238 = new TimedValue<>(1238L, FlagSet.getDefaultMask());
    public static final TimedValue<Float> configFloat1241 = new TimedValue<>(1241L, 200.0f);
    public static final TimedValue<Float> configFloat1242 = new TimedValue<>(1242L, 20.0f);
    public static final TimedValue<Float> configFloat1243 = new TimedValue<>(1243L, 0.9f);
    public static final TimedValue<Boolean> configBool1244 = new TimedValue<>(1244L, false);
    public static final TimedValue<Long> configLong1245 = new TimedValue<>(1245L, 2 * 60 * 1000L);
    public static final TimedValue<Boolean> configBool1247 = new TimedValue<>(1247L, false);
    public static final TimedValue<Boolean> configBool1249 = new TimedValue<>(1249L, false);
    public static final TimedValue<Integer> configInt1250 = new TimedValue<>(1250L, 5);
    public static final TimedValue<Long> configLong1251 = new TimedValue<>(1251L, 1000L);
    public static final TimedValue<Boolean> configBool1252 = new TimedValue<>(1252L, true);
    public static final TimedValue<Boolean> configBool1253 = new TimedValue<>(1253L, true);
    public static final TimedValue<Boolean> configBool1254 = new TimedValue<>(1254L, true);
    /**
     * The 6000-and-up boolean ids come in blocks by hundreds with gaps, for example 6000 to 6012
     * and 6100 to 6108. An id's position inside a block is the only ordering the declarations
     * keep.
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
     * From 6903 on, most defaults are false, while the blocks above default to true. A new entry
     * copied from a neighbor can therefore start with the opposite value from entries in another
     * block.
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

    /**
     * Return the integer value used to signal an error
     */
    @KitLocateInterface
    public static int getErrorIntValue() {
        // Always -1. Several defaults in this class also start at -1, for example settingLong27,
        // settingInt116 and configLong1147. A stored -1 and this error code are therefore the same
        // number, and a -1 alone cannot tell them apart.
        return -1;
    }
    /**
     * Return the public KitLocate library version
     */
    @KitLocateInterface
    public static String getKitLocateVersion() { return "5.17"; }
}
