/*
 * Static helpers that turn raw server strings into display text and dates. Lookups by id read the
 * local database through EntityDb and give an empty string when no row matches. The parsers and
 * number converters swallow errors and fall back to the current time, zero, null or an empty
 * string instead of throwing. Scheduling helpers number the week Monday 1 to Sunday 7, clear the
 * time of day, and set the process-wide default locale. Each SimpleDateFormat is created inside
 * its call, so no formatter is shared between calls or threads.
 */
package com.weldafen.app.mode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.weldafen.app.R;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Audit_ItemEntity;
import com.weldafen.app.entity.Profession_ItemEntity;
import com.weldafen.app.entity.Sex_ItemEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Helper {
    public static final String CLEAR_FEILD = "{NULL}";

    public static final double EARTH_RADIUS = 6975677.5; // 地球半径 单位米

    /**
     * Builds Baidu LatLng points in latitude, longitude order and returns DistanceUtil's distance
     * between them.
     */
    public static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        // 返回值的单位是米
        LatLng pointA, pointB;
        double distance;
        pointA = new LatLng(lat_a, lng_a);
        pointB = new LatLng(lat_b, lng_b);
        distance = DistanceUtil.getDistance(pointA, pointB);
        return distance;
    }

    /**
     * Looks up the sex entry by id in the local database; an unknown id gives an empty string.
     */
    public static String getGender(String id) {
        Sex_ItemEntity s = EntityDb.findById(id, Sex_ItemEntity.class);
        return s != null ? s.getName() : "";
    }

    /**
     * Parses a yyyyMMdd birthday and returns the whole years since it as a string; an unparseable
     * value is printed and leaves "0".
     */
    public static String getAge(String birthday) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date birthDay;
        String str = "0";
        try {
            birthDay = sdf.parse(birthday);
            Calendar cal = Calendar.getInstance();
            if (cal.before(birthDay)) {
                str = "0";
            } else {
                // Today's year, month and day are read before cal is reset to the birthday,
                // because the same Calendar object is reused for both.
                int yearNow = cal.get(Calendar.YEAR);// 当前年份
                int monthNow = cal.get(Calendar.MONTH) + 1;// 当前月份
                int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
                cal.setTime(birthDay);
                int yearBirth = cal.get(Calendar.YEAR);
                int monthBirth = cal.get(Calendar.MONTH) + 1;
                int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
                int age = yearNow - yearBirth;// 计算整岁数
                // Example: a birth month of 8 and day 15, checked in month 8 on day 10, is the
                // same month with an earlier day, so the year difference is cut by one; in month 9
                // no cut is made.
                if (monthNow <= monthBirth) {
                    if (monthNow == monthBirth) {
                        if (dayOfMonthNow < dayOfMonthBirth) {
                            age--;// 当前日期在生日之前，年龄减一
                        }
                    } else {
                        age--;// 当前月份在生日之前，年龄减一
                    }
                }
                // A negative result is clamped to zero.
                age = age < 0 ? 0 : age;
                str = age + "";
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return str;
    }

    public static String getStarSign(String date) {
        return StarSign.getNameByDate(date);
    }

    public static String getStarSignId(String date) {
        return StarSign.getIdByDate(date);
    }

    /**
     * Same id lookup as getGender, against the audit entries.
     */
    public static String getAuditName(String id) {
        Audit_ItemEntity c = EntityDb.findById(id, Audit_ItemEntity.class);
        return c != null ? c.getName() : "";
    }

    public static String getProfession(String id) {
        Profession_ItemEntity c = EntityDb.findById(id, Profession_ItemEntity.class);
        return c != null ? c.getName() : "";
    }

    /**
     * Parses a yyyyMMdd day and sets its hour from strHour with minutes zeroed. If the day cannot
     * be parsed the current moment is kept, so only its hour and minutes change and its seconds
     * stay. An unparseable hour becomes 0.
     */
    public static Date parseTime(String strDate, String strHour) {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            d = sdf.parse(strDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        d.setHours(safeIntValueOf(strHour));
        d.setMinutes(0);
        return d;
    }

    /**
     * Returns midnight of a yyyyMMdd day, or the current time when parsing fails, so a caller
     * cannot tell a failure from a real value.
     */
    public static Date parseDate(String strDate) {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            d = sdf.parse(strDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }

    /**
     * Same fallback to the current time, for a slash-separated date with a 24-hour time.
     */
    public static Date parseTime(String strTime) {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            d = sdf.parse(strTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }

    /**
     * Same fallback, for a dash-separated date with a 24-hour time.
     */
    public static Date parseYMDHMSTime(String strTime) {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            d = sdf.parse(strTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }

    /**
     * Any exception while formatting leaves the empty string.
     */
    public static String formatDateYMDHMS(Date date) {
        String strDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            strDate = sdf.format(date);
        } catch (Exception ignored) {

        }
        return strDate;
    }

    /**
     * Hours and minutes only, on a 24-hour clock.
     */
    public static String formatDateHM(Date date) {
        String strDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            strDate = sdf.format(date);
        } catch (Exception ignored) {

        }
        return strDate;
    }

    public static String formatDateYM(Date date) {
        String strDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
            strDate = sdf.format(date);
        } catch (Exception ignored) {

        }
        return strDate;
    }

    public static String formatDateYMD(Date date) {
        String strDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            strDate = sdf.format(date);
        } catch (Exception ignored) {

        }
        return strDate;
    }

    /**
     * Null or non-numeric text gives 0 with no log, unlike the double, long and int versions,
     * which print the stack trace.
     */
    public static float safeFloatValueOf(String strValue) {
        float d = 0;
        try {
            d = Float.parseFloat(strValue);
        } catch (Exception ignored) {
        }
        return d;
    }

    public static double safeDoubleValueOf(String strValue) {
        double d = 0.0;
        try {
            d = Double.parseDouble(strValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public static long safeLongValueOf(String strValue) {
        long l = 0;
        try {
            l = Long.parseLong(strValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Integer.parseInt accepts no decimal point or surrounding spaces, so text such as "9.5" or "
     * 9" comes back as 0.
     */
    public static int safeIntValueOf(String strValue) {
        int i = 0;
        try {
            i = Integer.parseInt(strValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Returns midnight of the next date whose weekday number (Monday 1 to Sunday 7) equals day,
     * counting today when it already matches. Example: on a Wednesday (3), day 1 adds 7 - 3 + 1 =
     * 5 days to reach Monday, and day 5 adds 2 days to reach Friday.
     */
    public static Calendar getDateByTheDay(int day) {
        final Calendar cd = Calendar.getInstance();
        // This sets the default locale for the whole process, not only for this call.
        Locale.setDefault(Locale.CHINESE);
        int weekday = cd.get(Calendar.DAY_OF_WEEK) - 1; // 星期日为0
        // Calendar numbers Sunday 1 to Saturday 7, so subtracting one and mapping 0 to 7 gives
        // Monday 1 to Sunday 7.
        if (weekday == 0) {
            weekday = 7;
        }

        if (day < weekday) {
            cd.add(Calendar.DATE, 7 - weekday + day);
        } else {
            cd.add(Calendar.DATE, day - weekday);
        }
        // Clearing the time fields makes the result the start of that day.
        cd.set(Calendar.HOUR_OF_DAY, 0);
        cd.set(Calendar.MINUTE, 0);
        cd.set(Calendar.SECOND, 0);
        cd.set(Calendar.MILLISECOND, 0);

        return cd;
    }

    /**
     * Sets the hour-of-day field on the caller's Calendar, so the change stays on cd after return;
     * minutes and seconds are left as they are before formatting.
     */
    public static String addHour(Calendar cd, int hour) {
        cd.set(Calendar.HOUR_OF_DAY, hour);
        Date d = cd.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(d);
    }

    /**
     * Groups yyyyMMddhh strings by weekday into eight lists indexed Monday 1 to Sunday 7; index 0
     * is created but never filled. Only entries before midnight seven days from now are kept, with
     * no lower bound. Each stored value is the text after the eighth character, the two-digit hour
     * for a ten-character entry. A null list yields eight empty lists.
     */
    public static List<String>[] getServiceDated(List<String> strServiceDated) {
        // All eight lists are created first so callers can index any weekday without a null check.
        List<String>[] serviceDated = new List[8];
        for (int i = 0; i < (serviceDated.length ); i++) {
            serviceDated[i] = new ArrayList<String>();
        }
        if (strServiceDated != null) {
            Calendar cd = Calendar.getInstance();
            Locale.setDefault(Locale.CHINESE);
            // Cut-off is the start of the day seven days ahead.
            cd.add(Calendar.DATE, 7);
            cd.set(Calendar.HOUR_OF_DAY, 0);
            cd.set(Calendar.MINUTE, 0);
            cd.set(Calendar.SECOND, 0);
            cd.set(Calendar.MILLISECOND, 0);
            Date d1 = cd.getTime();
            Date d2;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhh");
            for (String strDate : strServiceDated) {
                try {
                    d2 = sdf.parse(strDate);
                    if (d2.compareTo(d1) < 0) {
                        cd.setTime(d2);
                        int weekday = cd.get(Calendar.DAY_OF_WEEK) - 1;
                        if (weekday == 0) {
                            weekday = 7;
                        }
                        String strDate2 = strDate.substring(8);
                        serviceDated[weekday].add(strDate2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return serviceDated;
    }

    /**
     * Maps a numeric profession code to its marker drawable; any code without a case, including
     * unparseable text, returns 0.
     */
    public static int getProfessionIcon(String strProfession) {
        int resId = 0;
        int profession = Helper.safeIntValueOf(strProfession);
        switch (profession) {
            case 1:
                resId = R.drawable.mark1;
                break;
            case 4:
                resId = R.drawable.mark4;
                break;
            case 7:
                resId = R.drawable.mark7;
                break;
            case 11:
                resId = R.drawable.mark11;
                break;
            case 14:
                resId = R.drawable.mark14;
                break;
            case 17:
                resId = R.drawable.mark17;
                break;
            case 21:
                resId = R.drawable.mark21;
                break;
            case 24:
                resId = R.drawable.mark24;
                break;
            case 27:
                resId = R.drawable.mark27;
                break;
            case 31:
                resId = R.drawable.mark31;
                break;
            case 34:
                resId = R.drawable.mark34;
                break;
            case 99:
                resId = R.drawable.mark99;
                break;
        }
        return resId;
    }

    /**
     * Every int maps to one of five labels, from very dissatisfied at 1 or below to very satisfied
     * at 5 or above.
     */
    public static String getRatingText(int rating) {
        String score = "";
        if (rating <= 1) {
            score = "很不满意";
        } else if (rating == 2) {
            score = "不满意";
        } else if (rating == 3) {
            score = "一般";
        } else if (rating == 4) {
            score = "满意";
        } else if (rating >= 5) {
            score = "很满意";
        }
        return score;
    }

    /**
     * Clamps the rating into 1 to 5 and appends the points character; for example 7 gives 5分 and 3
     * gives 3分.
     */
    public static String getRatingScoreText(int rating) {
        String score;
        if (rating <= 1) {
            score = "1分";
        } else if (rating >= 5) {
            score = "5分";
        } else {
            score = rating + "分";
        }
        return score;
    }

    /**
     * Joins with commas and no spaces; a null or empty list gives an empty string, and a null
     * element is appended as the text null.
     */
    public static String combineStrings(List<String> strings) {
        StringBuilder list = new StringBuilder();
        if (strings != null) {
            for (String s : strings) {
                if (list.length() > 0) {
                    list.append(",");
                }
                list.append(s);
            }
        }
        return list.toString();
    }

    /**
     * Turns two yyyyMMdd strings into a zero-padded dotted range, year.month.day-year.month.day;
     * if either fails to parse the result is empty.
     */
    public static String formatRedPaperDate(String strStartDate, String strEndDate) {
        String strDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date startDate = sdf.parse(strStartDate);
            Date endDate = sdf.parse(strEndDate);
            // Date.getYear counts from 1900 and getMonth from 0, hence the two offsets.
            strDate = String.format("%04d.%02d.%02d-%04d.%02d.%02d",
                    startDate.getYear() + 1900,
                    startDate.getMonth() + 1,
                    startDate.getDate(),
                    endDate.getYear() + 1900,
                    endDate.getMonth() + 1,
                    endDate.getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Example: 1234.5 becomes 123.45 after scaling, rounds to 123 and prints 1.23km; exactly 1000
     * prints 1.0km; 999.6 stays in the metre branch, rounds to 1000 and prints 1000m.
     */
    public static String getDistanceText(double distance) {
        String text;
        if (distance >= 1000) {
            double kM = Math.round((distance / 1000) * 100) / 100.0;
            text = kM + "km";
        } else {
            text = Math.round(distance) + "m";
        }
        return text;
    }

    /**
     * strDate must parse as yyyyMMdd. Otherwise the result is "".
     */
    public static String formatOrderDate(String strDate, String strHour) {
        Date startDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            startDate = sdf.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unparseable hour becomes 0, so the time shows as 00:00.
        int hour = Helper.safeIntValueOf(strHour);
        if (startDate != null) {
            startDate.setHours(hour);
            startDate.setMinutes(0);
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return startDate != null ? sdf2.format(startDate) : "";
    }

    /**
     * Same parse as formatOrderDate but returns the Date itself, or null when strDate fails to
     * parse, unlike parseTime(String, String), which falls back to the current time.
     */
    public static Date convertOrderDate(String strDate, String strHour) {
        Date startDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            startDate = sdf.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int hour = Helper.safeIntValueOf(strHour);
        if (startDate != null) {
            startDate.setHours(hour);
            startDate.setMinutes(0);
        }
        return startDate;
    }

    /**
     * Formats as an unpadded month, two-digit day and 24-hour time with the month and day
     * characters; empty when the day cannot be parsed.
     */
    public static String formatAppointmentDate(String strDate, String strHour) {
        Date startDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            startDate = sdf.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int hour = Helper.safeIntValueOf(strHour);
        if (startDate != null) {
            startDate.setHours(hour);
            startDate.setMinutes(0);
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("M月dd日 HH:mm");
        return startDate != null ? sdf2.format(startDate) : "";
    }

    /**
     * Builds a countdown label to date, or an overdue label once it has passed, showing days and
     * hours when at least a day is left and hours and minutes otherwise. Example: 90061 seconds
     * gives day 1, hour 3661 / 3600 = 1 and minute 61 / 60 = 1, so the day-and-hour form is used.
     */
    public static String calOrderCountDownText(Date date, boolean multi_lines) {
        Date currentTime = new Date(System.currentTimeMillis());
        long diff = date.getTime() - currentTime.getTime();
        long sec = diff / 1000;
        // A difference of zero seconds or less counts as overdue; the sign is then dropped so both
        // branches format positive amounts.
        boolean add = sec <= 0;
        sec = Math.abs(sec);
        long day = sec / (24 * 60 * 60);
        long hour = (sec % (24 * 60 * 60)) / 3600;
        long minute = (sec % 3600) / 60;
        String title;
        if (add) {
            if (day > 0) {
                title = String.format("已超时%d天%d小时", day, hour);
            } else {
                title = String.format("已超时%d小时%d分钟", hour, minute);

            }
        } else {
            if (day > 0) {
                // When multi_lines is true the label stays on one line; when false a line break
                // follows the countdown prefix.
                if (multi_lines) {
                    title = String.format("服务倒计时%d天%d小时", day, hour);
                } else {
                    title = String.format("服务倒计时\n%d天%d小时", day, hour);
                }
            } else {
                if (multi_lines) {
                    title = String.format("服务倒计时%d小时%d分钟", hour, minute);
                } else {
                    title = String.format("服务倒计时\n%d小时%d分钟", hour, minute);
                }
            }
        }
        return title;
    }
}
