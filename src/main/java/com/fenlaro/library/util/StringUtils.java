/*
 * Converts between display strings and values: price-unit ids to unit labels, date strings to Date
 * objects and back, birth dates to ages, plus phone-number checks and file-size text. Parsing
 * helpers print and swallow ParseException, so callers see failure only as null or "0". Two age
 * calculations coexist: getAgeByBirthday allows for whether this year's birthday has passed, while
 * birth2Age subtracts years only.
 */
package com.fenlaro.library.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.fenlaro.library.setting.BaseAppSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * 价格单位
	 * 1元/小时,2元/场,3元/次,4元/半天,5元/天,6元/月,7元/年,8元/人,9待定
	 * @param id
	 * @return
	 */
	public static String transformUnit(int id) {
		// Ids outside 1 to 9 fall to the default case and return null.
		String s = null;
		switch (id) {
		case 1:
			s = "元/小时";
			break;
		case 2:
			s = "元/场";
			break;
		case 3:
			s = "元/次";
			break;
		case 4:
			s = "元/半天";
			break;
		case 5:
			s = "元/天";
			break;
		case 6:
			s = "元/月";
			break;
		case 7:
			s = "元/年";
			break;
		case 8:
			s = "元/人";
			break;
		case 9:
			s = "待定";
			break;

		default:
			break;
		}
		return s;

	}


    /**
     * 根据出生日期获得年龄
     *
     * @param birthDate 出生日期“yyyy-MM-dd”
     * @return
     */
    public static String getAgeByBirthday(String birthDate) {
        // Empty or unparsable input yields "0"; a parsed date in the future still throws from the
        // Date overload, since only ParseException is caught here.
        if (TextUtils.isEmpty(birthDate)) {
            return "0";
        }
        /** 注意小写的mm表示的是分钟 */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        try {
            Date birthDay = sdf.parse(birthDate);
            return getAgeByBirthday(birthDay);

        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("birthdayToAge", birthDate);
        }

        return "0";
    }

    /**
     * 根据Date获得年龄
     *
     * @param birthDay
     * @return
     */
    public static String getAgeByBirthday(Date birthDay) {
        if (birthDay == null) {
            return "0";
        }
        Calendar cal = Calendar.getInstance();

        // A birth date later than now is rejected with an exception instead of producing a
        // negative age.
        if (cal.getTime().before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1; both dates are shifted the same way, so the
        // comparisons below are unaffected.
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        Log.d("birthday", "*******************3");

        // Starts at the year difference and subtracts one if this year's birthday has not been
        // reached. Born in month 6 day 15, checked 24 years later: in month 3 this gives 24-1=23;
        // in month 6 day 20 it gives 24.
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                // monthNow<monthBirth
                age--;
            }
        }
        return age + "";
    }

	public static Date dateString2Date(String str) {
		// Expects a full timestamp with a fraction, e.g. "2020-01-02 03:04:05.6"; a plain
		// "2020-01-02" fails to parse and null is returned.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.S",Locale.CHINA);
		Date d = null;
		try {
			d = sdf.parse(str);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	public static Date dateString2Date(String format, String str) {
		Date d = null;
		if (!TextUtils.isEmpty(str)) {
			SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.CHINA);

			try {
				d = sdf.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	public static String dateFormat(String format, String date) {
		// The input is parsed with the fixed timestamp pattern above, so format applies only to
		// the output; unparsable input gives null.
		return dateFormat(format, dateString2Date(date));
	}

	public static String dateFormat(String format, Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,Locale.CHINA);
		return date != null ? simpleDateFormat.format(date) : null;
	}

	/*
	 * 校验手机号码
	 */
	public static boolean isPhoneNumber(String num) {
		// Eleven digits: a 1, then one of 0, 3, 4, 5, 7 or 8, then nine more. "13000000000"
		// matches, "12000000000" does not, and a null argument throws from matcher.
		String regexp = "^1[034578]\\d{9}$";
		Pattern p1 = Pattern.compile(regexp);
		Matcher m1 = p1.matcher(num);
		return m1.matches();

	}

	/**
	 * 格式化文件大小
	 * 
	 * @param size
	 *            文件大小
	 * @return 格式化字符串
	 */
	public static String formatFileSize(long size) {
		// Depends on the context stored in BaseAppSettings.applicationContext.
		return formatFileSize(BaseAppSettings.applicationContext, size);
	}

	/**
	 * 格式化文件大小
	 * 
	 * @param context
	 *            上下文
	 * @param size
	 *            文件大小
	 * @return 格式化字符串
	 */
	public static String formatFileSize(Context context, long size) {
		String result = Formatter.formatFileSize(context, size);
		return result;
	}

	/**
	 * 格式化文件大小
	 * 
	 * @param context
	 *            上下文
	 * @param size
	 *            文件大小
	 * @return 格式化字符串
	 */
	public static String formatShortFileSize(Context context, long size) {
		return Formatter.formatShortFileSize(context, size);
	}

	/**
	 * 根据出生日期来计算年龄 （警告：应该在逻辑为先判断是否为空）
	 *
	 * @param birth
	 *            出生日期
	 * @return 年龄
	 */
	public static String birth2Age(Date birth) {
		if (birth == null) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(birth);// 转换Date类型为Calendar类型
		Calendar now = Calendar.getInstance();
		// Compares calendar years only: born December 2000 and checked January 2024 gives 24,
		// where getAgeByBirthday gives 23.
		int age = now.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
		return "" + age;

	}

	/**
	 * 根据出生日期来计算年龄 （警告：应该在逻辑为先判断是否为空）
	 *
	 * @param birth
	 *            出生日期 yyyy-MM-dd
	 * @return 年龄
	 */
	public static String birth2Age(String birth) {
		// Empty or unparsable input becomes a null Date, which the overload turns into an empty
		// string rather than "0".
		Date date = StringUtils.dateString2Date("yyyy-MM-dd", birth);
		return birth2Age(date);
	}

}
