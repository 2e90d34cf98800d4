/*
 * Holds one lazily created set of date and number formatters shared by every caller through
 * getInstance. Most patterns are fixed, but the time, date and date-time patterns are read from
 * OptionsCache when the instance is first built, so later option changes are not reflected. Every
 * caller receives the same formatter objects. The currency symbol is resolved on its first request
 * and then cached.
 */
package com.alvalix.amphora;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

// Referenced classes of package com.alvalix.amphora:
//            OptionsCache

public class DisplayFormats {

	private SimpleDateFormat isoDateFormat;
	private SimpleDateFormat timeOnlyFormat;
	private SimpleDateFormat yearFormat;
	private SimpleDateFormat monthFormat;
	private SimpleDateFormat dayFormat;
	private SimpleDateFormat hourFormat;
	private SimpleDateFormat isoDateTimeFormat;
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat dateTimeFormat;
	private DecimalFormat decimal3Format;
	private DecimalFormat decimal2Format;
	private DecimalFormat wholeNumberFormat;
	private DecimalFormat percentFormat;
	private DecimalFormat moneyFormat;
	private String currencySymbol;
	/**
	 * Stays null until the first getInstance call creates the single instance.
	 */
	private static DisplayFormats instance;

	/**
	 * The first call builds the instance, and every later call returns that same object.
	 */
	public static DisplayFormats getInstance(){
		if (DisplayFormats.instance == null){
			DisplayFormats.instance = new DisplayFormats();
		}
		return DisplayFormats.instance;
	}

	private DisplayFormats(){
		isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		timeOnlyFormat = new SimpleDateFormat ("HH:mm:ss");
		yearFormat = new SimpleDateFormat("yyyy");
		// Month and day use unpadded numbers, so 5 March formats as "3" and "5".
		monthFormat = new SimpleDateFormat("M");
		dayFormat = new SimpleDateFormat("d");
		// "kk" counts hours 1 to 24, so midnight formats as "24" rather than "00".
		hourFormat = new SimpleDateFormat("kk");
		isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		timeFormat = new SimpleDateFormat(OptionsCache.getOptions().get("timeFormat").toString());
		dateFormat = new SimpleDateFormat(OptionsCache.getOptions().get("dateFormat").toString());
		// Joins the configured date and time patterns with a space, for example dd/MM/yyyy and
		// HH:mm give "dd/MM/yyyy HH:mm".
		dateTimeFormat = new SimpleDateFormat(new StringBuffer().append(OptionsCache.getOptions().get("dateFormat").toString()
		).append(" ").append(OptionsCache.getOptions().get("timeFormat").toString()).toString());
		// Groups thousands and keeps two to three decimals: 1234.5 gives "1,234.50" and 0.1234
		// gives "0.123".
		decimal3Format = new DecimalFormat("#,##0.00#");
		decimal2Format = new DecimalFormat("#,##0.00");
		wholeNumberFormat = new DecimalFormat("#,##0");
		// Multiplies by 100 and drops the decimals, so 0.256 gives "26%".
		percentFormat = new DecimalFormat("###%");
		moneyFormat = new DecimalFormat("#,##0.00");
		// Null marks the symbol as unresolved until getCurrencySymbol2 first runs.
		currencySymbol = null;
	}

	public SimpleDateFormat getYearFormat(){
		return yearFormat;
	}

	public SimpleDateFormat getMonthFormat(){
		return monthFormat;
	}

	public SimpleDateFormat getDayFormat(){
		return dayFormat;
	}

	public SimpleDateFormat getHourFormat(){
		return hourFormat;
	}

	public SimpleDateFormat getTimeFormat(){
		return timeFormat;
	}

	public SimpleDateFormat getIsoDateTimeFormat(){
		return isoDateTimeFormat;
	}

	public SimpleDateFormat getIsoDateFormat(){
		return isoDateFormat;
	}

	/**@TODO Revisit whether we need both Time Only format and regular Time Format **/
	public SimpleDateFormat getTimeOnlyFormat(){
		return timeOnlyFormat;
	}

	public SimpleDateFormat getDateFormat(){
		return dateFormat;
	}

	public SimpleDateFormat getDateTimeFormat(){
		return dateTimeFormat;
	}

	public DecimalFormat getDecimal3Format(){
		return decimal3Format;
	}

	public DecimalFormat getDecimal2Format(){
		return decimal2Format;
	}

	public DecimalFormat getMoneyFormat(){
		return moneyFormat;
	}

	public DecimalFormat getPercentFormat(){
		return percentFormat;
	}
	public DecimalFormat getWholeNumberFormat(){
		return wholeNumberFormat;

	}
	public String getCurrencySymbol2(){
		if(currencySymbol == null){
			// An empty "currency" option falls back to the default locale's currency symbol; any
			// other value is used as its text, and the result stays cached for later calls.
			if(OptionsCache.getOptions().get("currency").equals("")){
				currencySymbol = (new DecimalFormat()).getDecimalFormatSymbols().getCurrencySymbol();
			}else{
				currencySymbol = OptionsCache.getOptions().get("currency").toString();
			}
		}
		return currencySymbol;
	}

}
