package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

// === Define options cache class
public class OptionsCache {
	// === Instance variables
	private HashMap options;
	private boolean loaded;
	private static OptionsCache instance;

	// === Private constructor loads options
	private OptionsCache() {
		loadOptions();
	}

	// === Lazy initialization using singleton pattern
	public static HashMap getOptions() {
		// Options are read from the database on first use, and again while the last load failed.
		// Later edits to OPTIONS are seen only after loadOptions runs again.
		if (instance == null || !instance.loaded) {
			instance = new OptionsCache();
		}
		return instance.options;
	}

	// === Return instance
	public static OptionsCache getInstance() {
		if (instance == null || !instance.loaded) {
			instance = new OptionsCache();
		}
		return instance;
	}

	// === Load options from database
	public final HashMap loadOptions() {
		String name = "";
		String value = "";
		String query = "SELECT NAME,VALUE FROM OPTIONS";
		ResultSet rs = null;
		// Each load builds a new map, so a map fetched earlier through getOptions keeps the old
		// values.
		options = new HashMap(130);
		loaded = false;
		try {
			rs = Database.getInstance().executeQuery(query);
		while (rs.next()) {
			name = rs.getString(1);
			value = rs.getString(2);
			// tempUnits is stored with a degree sign in front, e.g. "C" becomes "°C".
			if (name.equals("tempUnits")) {
				value = "\u00B0" + value;
			}
			// === Add row to options hash table
			options.put(name, value);
		}
		loaded = true;
		} catch (SQLException e) {
			// On a query error, the map keeps only the rows read before it.
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return options;
	}

	// === Abbreviate density/volume unit
	public final String abbreviateUnit(String unit) {
		// Both gallon units give "gal.", so the abbreviation does not tell them apart. Unknown
		// units are returned unchanged.
		if (unit.equals("Litres")) {
			return "L";
		} else if (unit.equals("U.S. Gal.")) {
			return "gal.";
		} else if (unit.equals("Imp. Gal.")) {
			return "gal.";
		} else if (unit.equals("Hectolitres")) {
			return "hL";
		} else if (unit.equals("Specific Gravity")) {
			return "S.G.";
		} else if (unit.equals("Brix")) {
			return "\u00B0B";
		} else if (unit.equals("Baum\u00E9")) {
			return "Baum\u00E9";
		} else if (unit.equals("Oechsle")) {
			return "\u00B0Oe";
		} else {
			return unit;
		}

	}
}
