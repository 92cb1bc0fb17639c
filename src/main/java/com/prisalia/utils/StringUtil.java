/*
 * Static string helpers that mask phone, ID and bank card numbers with asterisks and group card
 * digits in fours. They also write numbers as Chinese numerals through the units and numArray
 * tables and format prices as two-decimal text or HTML markup. Other helpers read JSON strings
 * with a null turned into empty text and build random letter-digit strings. The only mutable
 * shared state is random. formatDecimal2ChinaNum builds on the two other numeral methods, and
 * formatPriceC parses the markup from formatPriceS.
 */
package com.prisalia.utils;

import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.security.SecureRandom;

import org.json.JSONObject;

public class StringUtil {
	/**
	 * Indexed by how many digits stand to the right of a digit, so the last digit gets the empty
	 * unit and the first of four digits gets 千.
	 */
	static String[] units = { "", "十", "百", "千", "万", "十万", "百万", "千万", "亿",
			"十亿", "百亿", "千亿", "万亿" };

	/**
	 * Indexed by digit value, so numArray[7] is 七.
	 */
	static char[] numArray = { '零', '一', '二', '三', '四', '五', '六', '七', '八', '九' };

	/**
	 * StringBuffer.append(Object) writes the text null for a null element, and no arguments give
	 * an empty string.
	 */
	public static String buildString(Object... object) {
		StringBuffer buf = new StringBuffer();
		for (Object s : object)
			buf.append(s);
		String result = null;
		result = buf.toString();
		buf.delete(0, buf.length());
		return result;
	}// buildString

	/*
	 * 电话变成密码形式
	 */
	public static String PhoneToPW(String phoneNum) {
		// Only an 11-character value is masked, keeping the first three and last four characters:
		// 12345678901 gives 123****8901. Any other length is returned as is.
		if (phoneNum.length() == 11) {
			return phoneNum.substring(0, 3) + "****"
					+ phoneNum.substring(7, 11);
		} else {
			return phoneNum;
		}
	}

	/*
	 * 身份证号变为密码形式
	 */

	public static String IdentityToPW(String CardIdNum) {
		if (CardIdNum.length() >= 15) {
			// The format %16s on an empty string gives 16 spaces, which become 16 asterisks. An
			// 18-character ID therefore keeps only its first and last character.
			String string = "%" + (CardIdNum.length() - 2) + "s";
			return CardIdNum.substring(0, 1)
					+ String.format(string, "").replace(" ", "*")
					+ CardIdNum.substring(CardIdNum.length() - 1);
		} else {
			return CardIdNum;
		}
	}

	/*
	 * 银行卡格式化，每隔四位加一个空格
	 */
	public static String formatBankCardNumber(String doucret) {
		List<String> list = new ArrayList<String>();
		// Spaces are removed first, so already grouped input is regrouped rather than doubled up.
		doucret = doucret.replace(" ", "");
		if (doucret.length() > 4) {
			int maxlengh = doucret.length();
			int beginIndex = 0;
			int endIndex = beginIndex + 4;
			list.add(doucret.substring(beginIndex, endIndex));
			beginIndex = endIndex;
			// Takes full groups of four while more than four characters remain. For 1234567890 the
			// groups are 1234 and 5678, then the leftover 90 gives 1234 5678 90.
			while (maxlengh - endIndex > 4) {
				endIndex = beginIndex + 4;
				list.add(doucret.substring(beginIndex, endIndex));
				beginIndex = endIndex;
			}
			// An 8-character input ends here with 5678 as its second group, because the loop stops
			// when exactly four remain.
			if (maxlengh - endIndex > 0)
				list.add(doucret.substring(beginIndex, maxlengh));
		} else {
			list.add(doucret);
		}
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			sb.append(s);
			sb.append(" ");
		}
		// 去掉尾巴上的空格
		if (sb.length() > 0) {
			sb.delete(sb.length() - 1, sb.length());
		}
		String reuslt = sb.toString();
		sb.delete(0, sb.length());
		return reuslt;
	}

	/*
	 * 银行卡格式化，只有开头和结尾是可见的
	 */
	public static String BankCardNumberToPW(String bankCardummber) {
		List<String> list = new ArrayList<String>();
		bankCardummber = bankCardummber.replace(" ", "");
		// Only numbers longer than eight digits are masked; the first and last four stay visible
		// and the middle is hidden group by group.
		if (bankCardummber.length() > 8) {
			int beginIndex = 4;// 隐藏位数起始
			String headString = bankCardummber.substring(0, 4);
			String lastString = bankCardummber.substring(bankCardummber.length() - 4
					, bankCardummber.length());
			String mStringss = bankCardummber.substring(beginIndex, bankCardummber.length() - 4);
			int maxlengh = mStringss.length();
			beginIndex = 0;
			int endIndex = beginIndex;
			// Splits the middle into groups of four with a shorter last group. A 19-digit number
			// has an 11-digit middle, split as 4, 4 and 3.
			while (maxlengh - endIndex > 4) {
				endIndex = beginIndex + 4;
				list.add(mStringss.substring(beginIndex, endIndex));
				beginIndex = endIndex;
			}
			if (endIndex < maxlengh)
				list.add(mStringss.substring(endIndex, maxlengh));
			StringBuilder sbBuilder = new StringBuilder();
			sbBuilder.append(headString);
			for (int i = 0; i < list.size(); i++) {
				// Each group becomes as many asterisks as it has characters, so a 16-digit number
				// shows as the first four, two groups of ****, and the last four.
				String string = "%" + list.get(i).length() + "s";
				sbBuilder.append(" ");
				sbBuilder.append(String.format(string, "").replace(" ", "*"));
			}
			sbBuilder.append(" " + lastString);
			return sbBuilder.toString();
		}
		return bankCardummber;
	}

	/*
	 * 银行卡显示只显示卡号后四位
	 */
	public static String BankCardNumber(String bankCardummber) {
		List<String> list = new ArrayList<String>();
		bankCardummber = bankCardummber.replace(" ", "");
		// Like BankCardNumberToPW, except the first four digits are masked too. The result starts
		// with a space, e.g. a 16-digit number gives " **** **** **** " followed by the last four.
		if (bankCardummber.length() > 8) {
			String lastString = bankCardummber.substring(bankCardummber.length() - 4, bankCardummber.length());
			String mStringss = bankCardummber.substring(0, bankCardummber.length() - 4);
			int maxlengh = mStringss.length();
			int beginIndex = 0;
			int endIndex = beginIndex;
			while (maxlengh - endIndex > 4) {
				endIndex = beginIndex + 4;
				list.add(mStringss.substring(beginIndex, endIndex));
				beginIndex = endIndex;
			}
			if (endIndex < maxlengh)
				list.add(mStringss.substring(endIndex, maxlengh));
			StringBuilder sbBuilder = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				String string = "%" + list.get(i).length() + "s";
				sbBuilder.append(" ");
				sbBuilder.append(String.format(string, "").replace(" ", "*"));
			}
			sbBuilder.append(" " + lastString);
			return sbBuilder.toString();
		}
		return bankCardummber;
	}

	/**
	 * 过滤文字
	 */
	public static String CommfilterString(String value) {
		if (value == null) {
			return "";
		}
		// A JSON null often arrives as the text null, so it is treated like a missing value.
		if (value.equalsIgnoreCase("null")) {
			return "";
		}
		return value;
	}

	/**
	 * 价格格式化 保留两位小数
	 */
	public static String prasePrice(double mount) {
		// Rounds to two places with half-up rounding: 3.14159 gives 3.14 and 2.5 gives 2.50.
		return String.format("%.2f", mount);
	}

	public static String formatPrice(String price) {
		// Parsing throws NumberFormatException for text that is not a number.
		price = prasePrice(Double.parseDouble(price));
		return price;
	}

	/**
	 * 格式化服务端的价格
	 * 
	 * @param jasonobject
	 *            服务端返回的json
	 * @param key
	 *            改jason节点的key
	 */
	public static String prasePrice(JSONObject jasonobject, String key) {
		// A missing or non-numeric key yields 0 and so 0.00, while a null object or key yields
		// empty text.
		if (jasonobject != null && key != null)
			return prasePrice(jasonobject.optDouble(key, 0));
		else
			return "";

	}

	/*
	 * 将整数转中文
	 */
	public static String formatInteger2ChinaNum(int num) {
		// A lone 0 is never skipped, because the skip needs i > 0, so 0 gives 零 with the empty
		// unit.
		char[] charArray = String.valueOf(num).toCharArray();
		int len = charArray.length;
		StringBuilder sb = new StringBuilder();
		int divide;
		for (int i = 0; i < len; i++) {
			divide = Integer.valueOf(charArray[i] + "");
			boolean isZero = (divide == 0);
			// For 1234, i = 0 takes units[3] = 千, giving 一千二百三十四.
			String cuurUnit = units[len - 1 - i];
			// A zero right after a nonzero digit, with a nonzero digit still to come, writes one 零
			// with no unit, and other zeros are skipped. Example: 105 gives 一百零五.
			boolean zeroMore = isZero && (i > 0) && (('0' != charArray[i - 1]))
					&& (String.valueOf(charArray, i, len - i).replace("0", "").length() > 0);
			if (isZero && (i > 0) && (!zeroMore)) {
				continue;
			}
			sb.append(numArray[divide]);
			if (!zeroMore)
				sb.append(cuurUnit);
		}
		return sb.toString();
	}

	/*
	 * 将小数转中文
	 */
	public static String formatDecimal2ChinaNum(double decimal) {
		String walue = String.valueOf(decimal);
		int token = walue.indexOf(".");
		// Integer.valueOf drops leading zeros of the fraction, so they are counted back from the
		// text below. For 12.05 the fraction 05 gives 5, and one leading 零 is restored, giving
		// 一十二.零五.
		int wei = Integer.valueOf(walue.substring(0, token));
		String fraction = walue.substring(token + 1);
		int xiao = Integer.valueOf(fraction);
		return formatInteger2ChinaNum(wei) + "."
				+ fraction.substring(0, fraction.length() - String.valueOf(xiao).length()).replace('0', '零')
				+ formatFractionalPart2ChinaNum(xiao);
	}

	/*
	 * 小数部分转中文，按照缩写一个一个转
	 */
	public static String formatFractionalPart2ChinaNum(int num) {
		char[] charArray = String.valueOf(num).toCharArray();
		int len = charArray.length;
		StringBuilder sb = new StringBuilder();
		int divide;
		for (int i = 0; i < len; i++) {
			divide = Integer.valueOf(charArray[i] + "");
			// Digits are mapped one by one with no units: 405 gives 四零五.
			sb.append(numArray[divide]);
		}
		return sb.toString();
	}

	public static String getString(JSONObject json, String key) {
		if (json == null || TextUtils.isEmpty(key)) {
			return "";
		} else {
			String value = json.optString(key);
			// Turns the text null, in any case, into empty text.
			if (value != null && value.equalsIgnoreCase("null")) {
				value = "";
			}
			return value;
		}
	}

	public static String formatPriceS(String priceStr, String color) {
		if (TextUtils.isEmpty(priceStr.trim())) {
			return priceStr;
		}
		// A non-digit first character is taken as a currency sign and a non-digit last character
		// as a unit.
		char currency = priceStr.charAt(0);
		boolean hasCurrency = false;
		boolean hasUnit = false;
		if (!Character.isDigit(currency)) {
			hasCurrency = true;
		}
		char unit = priceStr.charAt(priceStr.length() - 1);
		if (!Character.isDigit(unit)) {
			hasUnit = true;
		}
		int dian = priceStr.indexOf(".");
		// For ¥12.50 the sign and the .50 are small and 12 is big. When a unit is present the
		// whole number stays big and only the unit is small.
		if (hasCurrency && dian != -1) {// 有货币单位，也有小数点
			if (hasUnit) {
				priceStr = String
						.format(Locale.CHINESE,
								"<font><small>%c </font><font><big>%s</font><font><small>%c</font>",
								currency,
								priceStr.substring(1, priceStr.length() - 1),
								unit);
			} else {
				priceStr = String.format(Locale.CHINESE,
						"<font><small>%c </font><font><big>%s</font><font><small>%s</font>",
						currency, priceStr.substring(1, dian),
						priceStr.substring(dian));
			}
		} else if (hasCurrency) {// 有货币单位，没有小数点
			if (hasUnit) {
				priceStr = String
						.format(Locale.CHINESE,
								"<font><small>%c</font><font><big>%s</font><font><small>%c</font>",
								currency,
								priceStr.substring(1, priceStr.length() - 1),
								unit);
			} else {
				priceStr = String.format(Locale.CHINESE,
						"<font><small>%c</font><font><big>%s</font>",
						currency, priceStr.substring(1, priceStr.length()));
			}
		} else if (dian != -1) {// 没有货币单位，有小数点
			if (hasUnit) {
				priceStr = String
						.format(Locale.CHINESE,
								"<font><big>%s</font><font><small>%c</font>",
								priceStr.substring(0, priceStr.length() - 1),
								unit);
			} else {
				priceStr = String.format(Locale.CHINESE,
						"<font><big>%s</font><font><small>%s</font>",
						priceStr.substring(0, dian), priceStr.substring(dian));
			}
		}
		if (!TextUtils.isEmpty(color))
			priceStr = String.format(Locale.CHINESE, "<font color='%s'>%s</font>", color,
					priceStr);
		return priceStr;
	}

	public static CharSequence formatPriceC(String priceStr, String color) {
		if (TextUtils.isEmpty(priceStr.trim())) {
			return priceStr;
		}
		// Blank input is returned unparsed; other input becomes styled text through Html.fromHtml.
		return Html.fromHtml(formatPriceS(priceStr, color));
	}

	public static String getRandom(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// When isNum is true a letter is appended, upper or lower case with equal chance.
			// Otherwise a digit 0 to 9 is appended. A length of zero or less gives empty text.
			boolean isNum = random.nextInt(2) % 2 == 0;
			if (isNum) {
				switch (random.nextInt(2) % 2) {
				case 0:
					sb.append((char) (65 + (random.nextInt(26))));
					break;
				case 1:
					sb.append((char) (97 + (random.nextInt(26))));
					break;
				}
			} else {
				sb.append(Integer.toString(random.nextInt(10)));

			}
		}
		return sb.toString();
	}

	/**
	 * A single SecureRandom shared by every getRandom call.
	 */
	public static Random random = new SecureRandom();
}
