/*
 * Builds a Swing panel where the user picks the measurement units used elsewhere in the program,
 * shown as a property sheet grouped by category. The constructor creates a Bean and fills it from
 * OptionsCache through loadOptions. It then hands the bean's property descriptors to an l2fprod
 * sheet. BeanBeanInfo gives each property a category and an editor, the nested editor classes fix
 * each property's combo-box choices, and BeanRB maps property names to labels and descriptions.
 * Every edit in the sheet is copied back into that same Bean, which callers fetch with getBean.
 */
package com.alvalix.amphora;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ListResourceBundle;

import javax.swing.JPanel;

/**
 * Keeps one Bean for its whole lifetime; the property sheet is only a local of the constructor, so
 * the bean is the one piece of state the panel still holds after construction.
 */
public class PropSheet1 extends JPanel {                        // Panel for units selection

	/**
	 * The single bean that the sheet reads from and the change listener writes into; getBean
	 * returns this same instance rather than a copy.
	 */
	private Bean data;

    public PropSheet1() {

        // The vertical percent layout is what lets the sheet, added below with the "*" constraint,
        // take the panel's remaining height.
        setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
        data = new Bean();
        // Must run before readFromObject, or the sheet would open showing the bean's initial null
        // fields instead of the cached units.
        loadOptions();
        // Resolves the descriptors for Bean; under the JavaBeans naming pattern its info class is
        // the nested BeanBeanInfo, which supplies the categories and editors.
        BeanInfo beanInfo = new DefaultBeanInfoResolver().getBeanInfo(data);
        PropertySheetPanel psp = new PropertySheetPanel();
        psp.setToolBarVisible(false);
        // Shows the description pane under the table, where the text for the selected property
        // appears.
        psp.setDescriptionVisible(true);
        // Groups rows under the four categories set in BeanBeanInfo: Volume, Weight, Measurement
        // and Miscellaneous Units.
        psp.setMode(PropertySheetPanel.VIEW_AS_CATEGORIES);
        psp.setProperties(beanInfo.getPropertyDescriptors());
        psp.setRestoreToggleStates(true                   );
        // Copies each property's current value from the already filled bean into the sheet's rows;
        // the change listener is attached only after this step.
        psp.readFromObject    (data);
        add(psp, "*");
        // Each edit is written straight back into the bean as soon as it happens. Nothing here
        // saves to OptionsCache; callers read the result through getBean().
        psp.addPropertySheetChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt)  {
                    // The event source is the edited sheet Property, so writeToObject pushes only
                    // that one value into the bean through its setter.
                    Property      source   = (Property) evt.getSource           ();
                    source.writeToObject(data);
                }
            });

    } // end constructor()

    /**
     * Returns the live bean that the sheet keeps writing into, so a caller that reads it later
     * sees every edit made up to that moment.
     */
    public final Bean getBean        ()  {

    	return data;

    } // end getBean()

    /**
     * Copies sixteen entries from OptionsCache into the bean, one setter per unit property,
     * turning each cached value into text with toString(). If a lookup yields null, toString()
     * throws NullPointerException, and when that happens inside the constructor the panel is never
     * built. Calling this again after construction changes only the bean: the sheet keeps the
     * values it read in the constructor, because this class keeps no reference to the sheet for a
     * new read.
     */
    public final void loadOptions() {

    	data.setTempUnits          (OptionsCache.getOptions().get("tempUnits"      ).toString());
    	data.setYeastUnits         (OptionsCache.getOptions().get("yeastUnits"     ).toString());
    	data.setCultureUnits       (OptionsCache.getOptions().get("cultureUnits"   ).toString());
    	data.setBatchSizeUnits     (OptionsCache.getOptions().get("batchSizeUnits" ).toString());
    	// Several cache keys differ from the property names (invUnits, bottleUnits, r_sugarUnits,
    	// fruitUnits, sugarAddUnits), so renaming either side means editing this mapping by hand.
    	data.setInventoryUnits     (OptionsCache.getOptions().get("invUnits"       ).toString());
    	data.setBottleSizeUnits    (OptionsCache.getOptions().get("bottleUnits"    ).toString());
    	data.setAreaUnits          (OptionsCache.getOptions().get("areaUnits"      ).toString());
    	data.setSugarUnits         (OptionsCache.getOptions().get("sugarUnits"     ).toString());
    	data.setResidualSugarUnits (OptionsCache.getOptions().get("r_sugarUnits"   ).toString());
    	data.setRefractUnits       (OptionsCache.getOptions().get("refractUnits"   ).toString());
    	data.setSulphUnits         (OptionsCache.getOptions().get("sulphUnits"     ).toString());
    	data.setFruitWeightUnits   (OptionsCache.getOptions().get("fruitUnits"     ).toString());
    	data.setSugarAdditionUnits (OptionsCache.getOptions().get("sugarAddUnits"  ).toString());
    	data.setTaUnits            (OptionsCache.getOptions().get("taUnits"        ).toString());
    	data.setWindUnits          (OptionsCache.getOptions().get("windUnits"      ).toString());
    	data.setRainUnits          (OptionsCache.getOptions().get("rainUnits"      ).toString());

    } // end loadOptions

    /**
     * A simple bean holding the selected measurement units
     */
    public static class Bean           {

        /**
         * Each field holds a unit label as plain text: either whatever loadOptions copied from the
         * cache, or the string later picked from that property's combo box.
         */
        private String      tempUnits;
        private String      yeastUnits;
        private String      cultureUnits;
        private String      batchSizeUnits;
        private String  	inventoryUnits;
        private String 	 	bottleSizeUnits;
        private String  	areaUnits;
        private String      sugarUnits;
        private String      residualSugarUnits;
        private String      refractUnits;
        private String      sulphUnits;
        private String      fruitWeightUnits;
        private String      sugarAdditionUnits;
        private String      taUnits;
        private String  	windUnits;
        private String 	 	rainUnits;

        /**
         * Getter and setter names follow the JavaBeans pattern, which is how the name strings
         * passed to addProperty in BeanBeanInfo are matched to these methods; renaming one side
         * alone breaks that lookup.
         */
        public String getBatchSizeUnits () {
            return batchSizeUnits;
        }
        public String getBottleSizeUnits() {
            return bottleSizeUnits;
        }
        public String getFruitWeightUnits() {
            return fruitWeightUnits;
        }
        public String getSugarAdditionUnits() {
            return sugarAdditionUnits;
        }
        public String getSugarUnits() {
            return sugarUnits;
        }
        public String getSulphUnits() {
            return sulphUnits;
        }
        public String getTaUnits() {
            return taUnits;
        }

        public String getTempUnits() {
            return tempUnits;
        }
        public void setBatchSizeUnits(String batchSizeUnits) {
            this.batchSizeUnits = batchSizeUnits;
        }
        public void setBottleSizeUnits(String bottleSizeUnits) {
            this.bottleSizeUnits = bottleSizeUnits;
        }
        public void setFruitWeightUnits(String fruitWeightUnits) {
            this.fruitWeightUnits = fruitWeightUnits;
        }

        public void setSugarAdditionUnits(String sugarAdditionUnits) {
            this.sugarAdditionUnits = sugarAdditionUnits;
        }
        public void setSugarUnits(String sugarUnits) {
            this.sugarUnits = sugarUnits;
        }

        public void setSulphUnits (String sulphUnits) {
            this.sulphUnits = sulphUnits;
        }

        public void setTaUnits(String taUnits)   {
            this.taUnits = taUnits;
        }

        public void setTempUnits(String tempUnits) {
            this.tempUnits = tempUnits;
        }

        public String getCultureUnits() {
            return cultureUnits;
        }

        public void setCultureUnits (String cultureUnits) {
            this.cultureUnits = cultureUnits;
        }

        public String getInventoryUnits () {
            return inventoryUnits;
        }
        public void setInventoryUnits (String inventoryUnits) {
            this.inventoryUnits = inventoryUnits;
        }

        public String getYeastUnits() {
            return yeastUnits;
        }

        public void setYeastUnits (String yeastUnits) {
            this.yeastUnits = yeastUnits;
        }

        public String getAreaUnits() {
			return areaUnits;
		}

		public void setAreaUnits(String areaUnits) {
			this.areaUnits = areaUnits;
		}

		public String getRefractUnits() {
			return refractUnits;
		}

		public void setRefractUnits(String refractUnits) {
			this.refractUnits = refractUnits;
		}

		public String getResidualSugarUnits() {
			return residualSugarUnits;
		}

		public void setResidualSugarUnits(String residualSugarUnits) {
			this.residualSugarUnits = residualSugarUnits;
		}

		public String getWindUnits() {
			return windUnits;
		}

		public void setWindUnits(String windUnits) {
			this.windUnits = windUnits;
		}

		public String getRainUnits() {
			return rainUnits;
		}

		public void setRainUnits(String rainUnits) {
			this.rainUnits = rainUnits;
		}

    }  // end Bean class

    /**
     * Bean info assigning a category and a combo box editor to each unit property
     */
    public static class BeanBeanInfo extends BaseBeanInfo {

        /**
         * Registers all sixteen Bean properties in this order, giving each a category for the
         * grouped view and a ComboBoxPropertyEditor subclass that fixes its choices.
         */
        public BeanBeanInfo() {
            super(Bean.class);

            addProperty("batchSizeUnits")
            .setCategory       ( "Volume Units"                            )
            .setPropertyEditorClass(BatchSizeEditor      . class         );

            addProperty("bottleSizeUnits")
            .setCategory       ( "Volume Units"                            )
            .setPropertyEditorClass(BottleSizeEditor      . class         );

            addProperty("fruitWeightUnits")
            .setCategory       ( "Weight Units"                            )
            .setPropertyEditorClass(FruitWeightEditor      . class        );

            addProperty("sugarAdditionUnits")
            .setCategory       ( "Weight Units"                            )
            .setPropertyEditorClass(SugarAdditionEditor     . class        );

            // sugarUnits, refractUnits and residualSugarUnits all use SugarUnitEditor, so all
            // three offer the same eight sugar scales, and changing that list changes all three.
            addProperty("sugarUnits")
            .setCategory       ( "Measurement Units"                       )
            .setPropertyEditorClass(SugarUnitEditor     . class            );

            addProperty("refractUnits")
            .setCategory       ( "Measurement Units"                       )
            .setPropertyEditorClass(SugarUnitEditor     . class            );

            addProperty("residualSugarUnits")
            .setCategory       ( "Measurement Units"                       )
            .setPropertyEditorClass(SugarUnitEditor     . class            );

            addProperty("taUnits")
            .setCategory       ( "Measurement Units"                       )
            .setPropertyEditorClass(TAUnitEditor     . class               );

            addProperty("sulphUnits")
            .setCategory       ( "Measurement Units"                       )
            .setPropertyEditorClass(SulphUnitEditor     . class            );

            addProperty("tempUnits")
            .setCategory       ( "Measurement Units"                       )
            .setPropertyEditorClass(TempUnitEditor     . class             );

            addProperty("yeastUnits")
            .setCategory       ( "Miscellaneous Units"                     )
            .setPropertyEditorClass(YeastUnitEditor    . class             );

            // CultureUnitEditor offers the same three choices as YeastUnitEditor but is a separate
            // class, so either list can change without affecting the other.
            addProperty("cultureUnits")
            .setCategory       ( "Miscellaneous Units"                     )
            .setPropertyEditorClass(CultureUnitEditor    . class           );

            addProperty("inventoryUnits")
            .setCategory       ( "Miscellaneous Units"                     )
            .setPropertyEditorClass(InventoryUnitEditor . class             );

            addProperty("areaUnits")
            .setCategory       ( "Miscellaneous Units"                     )
            .setPropertyEditorClass(AreaUnitEditor          . class        );

            addProperty("windUnits")
            .setCategory       ( "Miscellaneous Units"                     )
            .setPropertyEditorClass(WindUnitEditor . class                  );

            addProperty("rainUnits")
            .setCategory       ( "Miscellaneous Units"                     )
            .setPropertyEditorClass(RainUnitEditor . class                  );

        }


    }  // end BeanBeanInfo class

    /**
     * Supplies the sheet's text. A bare property name maps to its display label, and the name plus
     * ".shortDescription" maps to the text shown in the description pane. Entries reach a row only
     * by matching a property name exactly.
     */
    public static class BeanRB  extends  ListResourceBundle {

        // Display names and descriptions of the bean's properties
        protected Object[][] getContents()  {
            // ListResourceBundle reads this table when looking up keys; each inner pair is a key
            // followed by its string value.
            return new Object[][] {
                   { "batchSizeUnits",     "Wine Quantity"},
                   { "bottleSizeUnits",    "Bottle Size"},
                   { "cultureUnits",       "ML Culture Quantity"},
                   { "currency",           "Currency"          },
                   { "fruitWeightUnits",   "Fruit Weight" },
                   { "inventoryUnits",     "Bottle Inventory"},
                   { "sugarAdditionUnits", "Sugar Additions"},
                   { "sugarUnits",         "Sugar"},
                   { "sulphUnits",         "SO2"},
                   { "taUnits",            "Acid"},
                   { "tempUnits",          "Temperature"},
                   { "theme",              "Theme"             },
                   { "yeastUnits",         "Yeast Quantity"},
                   { "areaUnits",          "Vineyard Area"},
                   { "residualSugarUnits", "Residual Sugar"},
                   { "refractUnits",       "Sugar (fruit)"},
                   { "windUnits",          "Wind Speed"},
                   { "rainUnits",          "Rainfall"},
                   { "batchSizeUnits.shortDescription",      "Units used for measuring bulk wine volume."},
                   { "bottleSizeUnits.shortDescription",     "Units used for measuring bottle volume." },
                   { "fruitWeightUnits.shortDescription",    "Units used for measuring weight of fruit received." },
                   { "sugarAdditionUnits.shortDescription",  "Units used for measuring weight of sugar added during chaptalization." },
                   { "sugarUnits.shortDescription",          "Units used for measuring density of sugar in wine."},
                   { "residualSugarUnits.shortDescription",  "Units used for measuring density of sugar in finished wine."},
                   { "refractUnits.shortDescription",        "Units used for measuring density of sugar in fruit."},
                   { "taUnits.shortDescription",             "Units used for measuring acid in wine." },
                   { "sulphUnits.shortDescription",          "Units used for measuring SO2 in wine." },
                   { "tempUnits.shortDescription",           "Units used for measuring temperature." },
                   { "yeastUnits.shortDescription",          "Units used for measuring yeast quantity." },
                   { "cultureUnits.shortDescription",        "Units used for measuring ML culture quantity." },
                   { "inventoryUnits.shortDescription",      "Units used for measuring bottle inventory." },
                   { "areaUnits.shortDescription",           "Units used for measuring vineyard area." },
                   { "windUnits.shortDescription",           "Units used for measuring wind speed."},
                   { "rainUnits.shortDescription",           "Units used for measuring rainfall." }
                   };
        }
    }

    /**
     * Each editor subclass sets its fixed choice list in a public no-argument constructor, because
     * the sheet creates editors from the classes registered in BeanBeanInfo rather than from
     * instances built here.
     */
    public static class BatchSizeEditor extends ComboBoxPropertyEditor  {
        public BatchSizeEditor() {
            super();
            // The chosen string is stored verbatim in the bean, so any code comparing unit names
            // must use these exact spellings, such as "U.S. Gal." with its periods.
            setAvailableValues(new String[] {"Litres", "U.S. Gal.", "Imp. Gal.", "Hectolitres"} );

        }
    }
    public static class BottleSizeEditor extends ComboBoxPropertyEditor  {
        public BottleSizeEditor() {
            super();
            // Bottle sizes use short abbreviations, unlike the spelled-out bulk volume names
            // above, so the two volume properties never share a stored label.
            setAvailableValues(new String[] {"cl", "l", "ml", "oz"} );
        }
    }
    public static class FruitWeightEditor extends ComboBoxPropertyEditor  {
        public FruitWeightEditor() {
            super();
            setAvailableValues(new String[] {"lbs", "kg", "ton"} );
        }
    }
    public static class SugarAdditionEditor extends ComboBoxPropertyEditor  {
        public SugarAdditionEditor() {
            super();
            setAvailableValues(new String[] {"lbs", "kg"} );
        }
    }
    public static class SugarUnitEditor extends ComboBoxPropertyEditor  {
        public SugarUnitEditor() {
            super();
            setAvailableValues(new String[] {"Brix", "Specific Gravity", "Baum\u00e9", "Oechsle", "KMW", "Babo", "g/L", "g/100ml"} );
        }
    }
    public static class TAUnitEditor extends ComboBoxPropertyEditor  {
        public TAUnitEditor() {
            super();
            // Acid has two choices: a concentration in g/L or a percentage.
            setAvailableValues(new String[] {"g/L", "%"} );
        }
    }

    public static class SulphUnitEditor extends ComboBoxPropertyEditor  {
        public SulphUnitEditor() {
            super();
            // The two SO2 labels, mg/L and ppm, are kept as separate strings even though they
            // usually denote equal quantities in water-based solutions, so the stored value
            // records which one the user chose.
            setAvailableValues(new String[] {"mg/L", "ppm"} );
        }
    }

    public static class TempUnitEditor extends ComboBoxPropertyEditor  {
        public TempUnitEditor() {
            super();
            setAvailableValues(new String[] {"\u00B0C", "\u00B0F"} );
        }
    }

    public static class YeastUnitEditor extends ComboBoxPropertyEditor  {
        public YeastUnitEditor() {
            super();
            setAvailableValues(new String[] {"g", "ml", "oz"} );
        }
    }
    public static class CultureUnitEditor extends ComboBoxPropertyEditor  {
        public CultureUnitEditor() {
            super();
            setAvailableValues(new String[] {"g", "ml", "oz"} );
        }
    }
    public static class InventoryUnitEditor extends ComboBoxPropertyEditor  {
        public InventoryUnitEditor() {
            super();
            // Inventory units count items rather than measure them: single bottles or cases.
            setAvailableValues(new String[] {"Bottles", "Cases"} );
        }
    }
    public static class AreaUnitEditor extends ComboBoxPropertyEditor  {
        public AreaUnitEditor() {
            super();
            // Vineyard area offers exactly two choices, so the stored areaUnits value is always
            // one of these two strings once the user edits it.
            setAvailableValues(new String[] {"Acres", "Hectares"} );
        }
    }
    public static class WindUnitEditor extends ComboBoxPropertyEditor  {
        public WindUnitEditor() {
            super();
            // Beaufort is a scale number rather than a speed, yet it sits in the same list as kph
            // and mph, so code reading windUnits cannot treat every choice as a speed unit.
            setAvailableValues(new String[] {"kph", "mph", "Beaufort"} );
        }
    }
    public static class RainUnitEditor extends ComboBoxPropertyEditor  {
        public RainUnitEditor() {
            super();
            // Rainfall offers millimetres, inches and centimetres; "in." keeps its trailing period
            // as part of the stored value.
            setAvailableValues(new String[] {"mm", "in.", "cm"} );
        }
    }
}
