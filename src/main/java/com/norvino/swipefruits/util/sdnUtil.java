/*
 * Static string and date helpers: emptiness checks, repetition and joining, file-name cleanup,
 * zero-padded date text, HTML tag stripping and charset re-encoding. The date formatters all pad
 * through buildIntegerToString, implode checks its input with isEmpty, and convert(Object) hands
 * off to convert(String).
 */
package com.norvino.swipefruits.util;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class sdnUtil {

	/**
	 * Null is empty, a String is empty when it is blank after trimming, a Collection when it has
	 * no elements; any other object is never empty.
	 */
	public static boolean isEmpty(Object input) {
		boolean result = true;
		if (input != null) {

			if (input instanceof String) {
				result = ((String) input).trim().length() == 0;
			} else if (input instanceof Collection) {
				result = ((Collection) input).isEmpty();
			} else {
				result = false;
			}

			return result;
		} else {
			return result;
		}
	}

	/**
	 * Appends inc count times, so ("ab", 3) gives "ababab" and a count of zero or less gives "".
	 */
	public static String pow(String inc, int count) {

		StringBuffer res = new StringBuffer();
		for (int i = 1; i <= count; i++) {
			res.append(inc);
		}
		return res.toString();
	}

	/**
	 * Removes every character found in the set below and keeps all others, including dots and
	 * hyphens, so "a/b?c.txt" becomes "abc.txt".
	 */
	public static String makeValidFileName(String fileName) {
		String specialCharacters = "~`!@#$%^&*()+=<>?:\\\"{}|,/;'[]\\";
		int strLength = fileName.length();
		char[] charArray = new char[strLength];
		fileName.getChars(0, strLength, charArray, 0);
		StringBuffer newString = new StringBuffer();
		for (int i = 0; i < strLength; i++) {
			if (specialCharacters.indexOf(charArray[i], 0) < 0) {
				newString.append(charArray[i]);
			}
		}
		return newString.toString();
	}

	public static String extension(String fileName) {

		// With no dot, lastIndexOf returns -1 and substring(0) returns the whole name; "x.tar.gz"
		// gives "gz".
		int pos = fileName.lastIndexOf('.');
		return fileName.substring(pos + 1);

	}

	public static String buildIntegerToString(Integer inp, int count) {
		String result = String.valueOf(inp);
		int length = count - result.length();

		// A negative length only means no padding: (123, 2) returns "123" unchanged, and nothing
		// is raised to the caller.
		if (length < 0) {
			try {
				throw new Exception("Count must less length value.");
			} catch (Exception e) {

			}
		}

		// Left-pads with zeros, so (7, 2) gives "07".
		for (int i = 0; i < length; i++) {
			result = "0" + (result);
		}

		return result;
	}

	/**
	 * A null or empty collection gives ""; otherwise the delimiter goes between items only, so [1,
	 * 2, 3] with "," gives "1,2,3".
	 */
	public static String implode(Collection list, String delimiter) {
		String result = "";
		if (!isEmpty(list)) {
			int count = list.size();
			int i = 0;
			for (Object item : list) {
				if (i == count - 1) {
					result += item.toString();
				} else {
					result += item.toString() + delimiter;
				}
				i++;
			}
		}
		return result;
	}

	public static String getShortDate(Date pDate) {
		Calendar date = Calendar.getInstance();
		date.setTime(pDate);
		Calendar today = Calendar.getInstance();

		int day1 = today.get(Calendar.DAY_OF_MONTH);
		int month1 = today.get(Calendar.MONTH) + 1;
		int year1 = today.get(Calendar.YEAR);

		int day2 = date.get(Calendar.DAY_OF_MONTH);
		int month2 = date.get(Calendar.MONTH) + 1;
		int year2 = date.get(Calendar.YEAR);

		// On the same calendar day as now, the result is the time with an unpadded hour, such as
		// "9:05"; otherwise it is the date as dd.MM.yyyy.
		if (day1 == day2 && year1 == year2 && month1 == month2) {
			return date.get(Calendar.HOUR_OF_DAY) + ":"
					+ buildIntegerToString(date.get(Calendar.MINUTE), 2);
		} else {
			return buildIntegerToString(day2, 2) + "."
					+ buildIntegerToString(month2, 2) + "." + year2;
		}
	}

	/**
	 * Null gives ""; any other date gives dd.MM.yyyy in the default time zone.
	 */
	public static String getShortDateOne(Date pDate) {
		String result = "";
		if (pDate == null) {
			return result;
		}
		Calendar date = Calendar.getInstance();
		date.setTime(pDate);
		int day1 = date.get(Calendar.DAY_OF_MONTH);
		int month1 = date.get(Calendar.MONTH) + 1;
		int year1 = date.get(Calendar.YEAR);
		return buildIntegerToString(day1, 2) + "."
				+ buildIntegerToString(month1, 2) + "." + year1;
	}

	/**
	 * Null gives ""; otherwise the result is dd.MM.yyyy followed by " , " and the time in H:mm
	 * form.
	 */
	public static String getReadableDate(Date pDate) {
		String result = "";
		if (pDate == null) {
			return result;
		}
		Calendar date = Calendar.getInstance();
		date.setTime(pDate);
		int day1 = date.get(Calendar.DAY_OF_MONTH);
		int month1 = date.get(Calendar.MONTH) + 1;
		int year1 = date.get(Calendar.YEAR);
		return buildIntegerToString(day1, 2) + "."
				+ buildIntegerToString(month1, 2) + "." + year1 + " , "
				+ date.get(Calendar.HOUR_OF_DAY) + ":"
				+ buildIntegerToString(date.get(Calendar.MINUTE), 2);
	}

	/**
	 * Clears HTML tags on an HTML string.
	 * 
	 * @param strHTML
	 *            - The string to process.
	 * @param intWorkFlow
	 *            - Determines work flow. When it equals -1, every HTML tag is
	 *            replaced with a space. When it equals 1 or 2, the angle
	 *            brackets are escaped as &amp;lt; and &amp;gt;.
	 * @return - Returns the processed string.
	 */

	public static String clearHtmlTags(String strHTML, int intWorkFlow) {
		// Any intWorkFlow other than -1, 1 or 2 returns the input unchanged, and 1 and 2 behave
		// the same.
		String strRegExp;
		String strTagLess = strHTML;
		Pattern pattern;
		Matcher matcher;

		/**
		 * If parameter equals -1, replaces all HTML tags with a space.
		 */
		if (intWorkFlow == -1) {
			// Each tag, from '<' to the next '>', becomes one space, so "<b>hi</b>" gives " hi ".
			strRegExp = "<[^>]*>";
			pattern = Pattern.compile(strRegExp);
			matcher = pattern.matcher(strTagLess);
			strTagLess = matcher.replaceAll(" ");
		}

		if (intWorkFlow > 0 && intWorkFlow < 3) {
			strRegExp = "[<]";
			pattern = Pattern.compile(strRegExp);
			matcher = pattern.matcher(strTagLess);
			strTagLess = matcher.replaceAll("&lt;");

			strRegExp = "[>]";
			pattern = Pattern.compile(strRegExp);
			matcher = pattern.matcher(strTagLess);
			strTagLess = matcher.replaceAll("&gt;");
		}

		return strTagLess;
	}

	public static String convert(String inp) throws UnsupportedEncodingException {
		if (inp == null) {
			return "";
		}
		// Encodes to UTF-8 and decodes those bytes as ISO-8859-1, one char per byte: ASCII text
		// stays the same, while a two-byte character such as "é" becomes two characters.
		return new String(inp.getBytes("UTF8"), "ISO-8859-1");
	}

	public static String convert(Object inp) throws UnsupportedEncodingException {
		if (inp == null) {
			return "";
		}
		return convert(inp.toString());
	}

}
