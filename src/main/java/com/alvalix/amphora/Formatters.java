/*
 * Lazily creates one shared set of date and number formats and hands out the same objects on every
 * call, so a caller that changes a format's pattern changes it for every other caller. Most
 * patterns are fixed. The custom date and time patterns come from the "dateFormat" and
 * "timeFormat" options, read once when the instance is built, so later option changes do not reach
 * them. The currency symbol is resolved on first request and then cached.
 */
package com.alvalix.amphora;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class Formatters {

	/**
	 * Created by the first getInstance call and kept for the rest of the run.
	 */
	private static Formatters instance;

	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat yearFormat;
	private SimpleDateFormat monthFormat;
	private SimpleDateFormat dayFormat;
	private SimpleDateFormat hourFormat;
	private SimpleDateFormat dateTimeFormat;
	private SimpleDateFormat customTimeFormat;
	private SimpleDateFormat customDateFormat;
	private SimpleDateFormat customDateTimeFormat;
	private DecimalFormat quantityFormat;
	private DecimalFormat amountFormat;
	private DecimalFormat wholeNumberFormat;
	private DecimalFormat percentFormat;
	private DecimalFormat currencyFormat;
	private DecimalFormat idFormat;
	private DecimalFormat codeFormat;

	private String currencySymbol;

	private Formatters() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		timeFormat = new SimpleDateFormat("HH:mm:ss");
		yearFormat = new SimpleDateFormat("yyyy");
		// No padding, so 5 March formats as "3" and "5".
		monthFormat = new SimpleDateFormat("M");
		dayFormat = new SimpleDateFormat("d");
		// "kk" counts hours 1–24, so midnight formats as "24" rather than "00".
		hourFormat = new SimpleDateFormat("kk");
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The option values must be valid SimpleDateFormat patterns, or the constructor throws
		// IllegalArgumentException and no instance is stored.
		customTimeFormat = new SimpleDateFormat(OptionsCache.getOptions().get("timeFormat").toString());
		customDateFormat = new SimpleDateFormat(OptionsCache.getOptions().get("dateFormat").toString());
		// Date and time patterns joined by a space, e.g. "dd/MM/yyyy" and "HH:mm" give "dd/MM/yyyy
		// HH:mm".
		customDateTimeFormat = new SimpleDateFormat(OptionsCache.getOptions().get("dateFormat").toString() + " " + OptionsCache.getOptions().get("timeFormat").toString());
		// Two to four decimals with grouping, e.g. 1234.5 gives "1,234.50" and 0.125 gives
		// "0.125".
		quantityFormat = new DecimalFormat("#,##0.00##");
		amountFormat = new DecimalFormat("#,##0.00");
		wholeNumberFormat = new DecimalFormat("#,##0");
		// Pads to six digits, e.g. 42 gives "000042"; longer numbers print in full.
		idFormat = new DecimalFormat("000000");
		codeFormat = new DecimalFormat("000000");
		// The percent suffix multiplies by 100 and no decimals are kept, e.g. 0.25 gives "25%".
		percentFormat = new DecimalFormat("###%");
		currencyFormat = new DecimalFormat("#,##0.00");
		// Null means not yet resolved; getCurrencySymbol2 fills it on first call.
		currencySymbol = null;
	}

	public static Formatters getInstance() {
		if (instance == null) {
			instance = new Formatters();
		}
		return instance;
	}

	public SimpleDateFormat getYearFormat() {
		return yearFormat;
	}

	public SimpleDateFormat getMonthFormat() {
		return monthFormat;
	}

	public SimpleDateFormat getDayFormat() {
		return dayFormat;
	}

	public SimpleDateFormat getHourFormat() {
		return hourFormat;
	}

	public SimpleDateFormat getCustomTimeFormat() {
		return customTimeFormat;
	}

	public SimpleDateFormat getDateTimeFormat() {
		return dateTimeFormat;
	}

	public SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	public SimpleDateFormat getTimeFormat() {
		return timeFormat;
	}

	public SimpleDateFormat getCustomDateFormat() {
		return customDateFormat;
	}

	public SimpleDateFormat getCustomDateTimeFormat() {
		return customDateTimeFormat;
	}

	public DecimalFormat getQuantityFormat() {
		return quantityFormat;
	}

	/**
	 * Returns the same object as getQuantityFormat.
	 */
	public DecimalFormat getQuantityFormatAlt() {
		return quantityFormat;
	}

	public DecimalFormat getAmountFormat() {
		return amountFormat;
	}

	public DecimalFormat getIdFormat() {
		return idFormat;
	}

	public DecimalFormat getCodeFormat() {
		return codeFormat;
	}

	public DecimalFormat getCurrencyFormat() {
		return currencyFormat;
	}

	public DecimalFormat getPercentFormat() {
		return percentFormat;
	}

	public DecimalFormat getWholeNumberFormat() {
		return wholeNumberFormat;
	}

	/**
	 * An empty "currency" option falls back to the default locale's currency symbol; otherwise the
	 * option's text is used. Either way the result is cached, so later changes to the option are
	 * ignored.
	 */
	public String getCurrencySymbol2() {
		if (currencySymbol == null) {
			if (OptionsCache.getOptions().get("currency").equals("")) {
				currencySymbol = new DecimalFormat().getDecimalFormatSymbols().getCurrencySymbol();
			} else {
				currencySymbol = OptionsCache.getOptions().get("currency").toString();
			}
		}
		return currencySymbol;
	}
}
