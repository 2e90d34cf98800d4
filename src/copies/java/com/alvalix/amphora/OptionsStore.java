package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class OptionsStore
{
        private static OptionsStore instance;
        private HashMap options;

    /** Class constructor.
     */
    private OptionsStore()
    {
        loadOptions();
    }
    /** Returns the options map, loading it from the database on first use.
     * @return the options map
     */
    public static HashMap getOptions()
    {
        if(instance == null) {
            instance = new OptionsStore();
        }
        return instance.options;
    }
    /** Returns the shared instance, creating it on first use.
     * @return the static instance
     */
    public static OptionsStore getInstance()
    {
        if(instance == null) {
            instance = new OptionsStore();
        }
        return instance;
    }
    /** Loads the local options from the database.
     * @return the options map
     */
    public final HashMap loadOptions()
    {
            ResultSet rs = null;
            String query = "SELECT NAME,VALUE FROM OPTIONS";
            String name = "";
            String value = "";

            HashMap loaded = new HashMap(105);
            try {
                    rs = Database.getInstance().executeQuery(query);
                    while(rs.next()) {
                            name = rs.getString(1);
                            value = rs.getString(2);
                            loaded.put(name, value);
                    }
                    options = loaded;

            } catch(SQLException e) {
                    e.printStackTrace();
                    throw new IllegalStateException("Unable to load options", e);
            } finally {
                    try {
                            if(rs != null) {
                                    rs.close();
                            }
                    } catch(SQLException e) {
                            e.printStackTrace();
                    }
            }
            return(options);
    }
    /** Abbreviates a volumetric unit.
     * @param unit an unabbreviated volumetric unit
     * @return a unit symbol representing the given volumetric unit
     */
    public final String abbreviateUnit(String unit)
    {
            if(unit.equals("Litres")) {
                    return "L";
            } else if(unit.equals("U.S. Gal.")) {
                    return "gal.";
            } else if(unit.equals("Imp. Gal.")) {
                    return "gal.";
            } else if(unit.equals("Hectolitres")){
                    return "hL";
            } else {
                    return unit;
            }
    }
}
