/*
 * Shows the program's unit preferences as an editable property sheet grouped into categories. The
 * constructor fills a Bean from OptionsCache through loadOptions. It then builds the sheet from
 * the descriptors that BeanBeanInfo declares, copies the Bean's values into it, and writes each
 * edited property straight back to the same Bean, which getBean hands to callers. BeanBeanInfo
 * groups the sixteen properties into four categories and attaches a combo-box editor class to
 * each. BeanRB supplies their display names and descriptions keyed by property name, and each
 * editor class fixes the list of unit strings a property may take.
 */
package com.alvalix.amphora;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PropSheet1 extends JPanel {

	/**
	 * The one Bean the sheet edits. It is created once in the constructor and then updated in
	 * place, both by loadOptions and by the sheet's change listener, so a caller holding it
	 * through getBean sees edits as they happen.
	 */
	private Bean data;

	public PropSheet1() {
		super();
		setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
		// The Bean must exist and be loaded before readFromObject below; otherwise the sheet would
		// open showing null values instead of the stored options.
		data = new Bean();
		loadOptions();
		// The resolver looks up a BeanInfo class named after the bean's class with a BeanInfo
		// suffix, which matches the nested BeanBeanInfo. Its descriptors decide which properties
		// appear, their category and their editor.
		final BeanInfo beanInfo = new DefaultBeanInfoResolver().getBeanInfo(data);
		final PropertySheetPanel propertySheetPanel = new PropertySheetPanel();
		propertySheetPanel.setToolBarVisible(false);
		propertySheetPanel.setDescriptionVisible(true);
		// Groups rows under the category names set in BeanBeanInfo instead of one flat list. The
		// description area enabled above shows the shortDescription texts.
		propertySheetPanel.setMode(PropertySheet.VIEW_AS_CATEGORIES);
		propertySheetPanel.setProperties(beanInfo.getPropertyDescriptors());
		propertySheetPanel.setRestoreToggleStates(true);
		// Copies the current Bean values into the rows. This happens only here, so later changes
		// made to the Bean directly, including a second loadOptions call, do not show in this
		// sheet.
		propertySheetPanel.readFromObject(data);
		// The star constraint of the vertical percent layout lets the sheet take the remaining
		// height of the panel.
		add(propertySheetPanel, "*");
		// Each committed edit fires this listener with the edited Property as the event source.
		// Writing it back to data keeps the Bean in step with the sheet, one property at a time.
		propertySheetPanel.addPropertySheetChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Property property = (Property) evt.getSource();
				property.writeToObject(data);
			}
		});

	}

	public final Bean getBean() {
		return data;
	}

	/**
	 * Pulls each unit setting from OptionsCache into the Bean. In places the cache keys differ
	 * from the property names: invUnits feeds inventoryUnits and r_sugarUnits feeds
	 * residualSugarUnits. Each key must map to a non-null value, because toString is called on the
	 * result and a missing key would throw NullPointerException.
	 */
	public final void loadOptions() {

		data.setTempUnits(OptionsCache.getOptions().get("tempUnits").toString());
		data.setYeastUnits(OptionsCache.getOptions().get("yeastUnits").toString());
		data.setCultureUnits(OptionsCache.getOptions().get("cultureUnits").toString());
		data.setBatchSizeUnits(OptionsCache.getOptions().get("batchSizeUnits").toString());
		data.setInventoryUnits(OptionsCache.getOptions().get("invUnits").toString());
		data.setBottleSizeUnits(OptionsCache.getOptions().get("bottleUnits").toString());
		data.setAreaUnits(OptionsCache.getOptions().get("areaUnits").toString());
		data.setSugarUnits(OptionsCache.getOptions().get("sugarUnits").toString());
		data.setRefractUnits(OptionsCache.getOptions().get("refractUnits").toString());
		data.setResidualSugarUnits(OptionsCache.getOptions().get("r_sugarUnits").toString());
		data.setSulphUnits(OptionsCache.getOptions().get("sulphUnits").toString());
		data.setFruitWeightUnits(OptionsCache.getOptions().get("fruitUnits").toString());
		data.setSugarAdditionUnits(OptionsCache.getOptions().get("sugarAddUnits").toString());
		data.setTaUnits(OptionsCache.getOptions().get("taUnits").toString());
		data.setWindUnits(OptionsCache.getOptions().get("windUnits").toString());
		data.setRainUnits(OptionsCache.getOptions().get("rainUnits").toString());

	}

	/**
	 * Holds one unit string per setting, and the sheet reaches them through these getter and
	 * setter pairs. Adding a setting needs both methods plus matching entries in BeanBeanInfo,
	 * BeanRB and loadOptions.
	 */
	public static class Bean {
		private String tempUnits;
		private String sugarUnits;
		private String refractUnits;
		private String residualSugarUnits;
		private String taUnits;
		private String sulphUnits;
		private String yeastUnits;
		private String cultureUnits;
		private String inventoryUnits;
		private String batchSizeUnits;
		private String bottleSizeUnits;
		private String fruitWeightUnits;
		private String sugarAdditionUnits;
		private String areaUnits;
		private String windUnits;
		private String rainUnits;

		public String getRefractUnits() {
			return refractUnits;
		}

		public void setRefractUnits(String units) {
			refractUnits = units;
		}

		public String getBatchSizeUnits() {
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

		public void setBatchSizeUnits(String string) {
			batchSizeUnits = string;
		}

		public void setBottleSizeUnits(String string) {
			bottleSizeUnits = string;
		}

		public void setFruitWeightUnits(String string) {
			fruitWeightUnits = string;
		}

		public void setSugarAdditionUnits(String string) {
			sugarAdditionUnits = string;
		}

		public void setSugarUnits(String string) {
			sugarUnits = string;
		}

		public void setSulphUnits(String string) {
			sulphUnits = string;
		}

		public void setTaUnits(String string) {
			taUnits = string;
		}

		public void setTempUnits(String string) {
			tempUnits = string;
		}

		public String getCultureUnits() {
			return cultureUnits;
		}

		public void setCultureUnits(String string) {
			cultureUnits = string;
		}

		public String getInventoryUnits() {
			return inventoryUnits;
		}

		public void setInventoryUnits(String string) {
			inventoryUnits = string;
		}

		public String getYeastUnits() {
			return yeastUnits;
		}

		public void setYeastUnits(String string) {
			yeastUnits = string;
		}

		public String getAreaUnits() {
			return areaUnits;
		}

		public void setAreaUnits(String string) {
			areaUnits = string;
		}

		public String getResidualSugarUnits() {
			return residualSugarUnits;
		}

		public void setResidualSugarUnits(String string) {
			residualSugarUnits = string;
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

	}

	/**
	 * Declares which Bean properties the sheet shows, the category each falls under and the editor
	 * class used for it. refractUnits, sugarUnits and residualSugarUnits share SugarUnitEditor, so
	 * all three offer the same three choices.
	 */
	public static class BeanBeanInfo extends BaseBeanInfo {
		public BeanBeanInfo() {
			super(Bean.class);

			addProperty("batchSizeUnits").setCategory("Volume Units").setPropertyEditorClass(BatchSizeEditor.class);
			addProperty("bottleSizeUnits").setCategory("Volume Units").setPropertyEditorClass(BottleSizeEditor.class);

			addProperty("fruitWeightUnits").setCategory("Weight Units").setPropertyEditorClass(FruitWeightEditor.class);
			addProperty("sugarAdditionUnits").setCategory("Weight Units").setPropertyEditorClass(
					SugarAdditionEditor.class);

			addProperty("refractUnits").setCategory("Measurement Units").setPropertyEditorClass(
					SugarUnitEditor.class);
			addProperty("sugarUnits").setCategory("Measurement Units").setPropertyEditorClass(SugarUnitEditor.class);
			addProperty("residualSugarUnits").setCategory("Measurement Units").setPropertyEditorClass(
					SugarUnitEditor.class);
			addProperty("taUnits").setCategory("Measurement Units").setPropertyEditorClass(TAUnitEditor.class);
			addProperty("sulphUnits").setCategory("Measurement Units").setPropertyEditorClass(SulphUnitEditor.class);
			addProperty("tempUnits").setCategory("Measurement Units").setPropertyEditorClass(TempUnitEditor.class);

			addProperty("yeastUnits").setCategory("Miscellaneous Units").setPropertyEditorClass(YeastUnitEditor.class);
			addProperty("cultureUnits").setCategory("Miscellaneous Units").setPropertyEditorClass(
					CultureUnitEditor.class);
			addProperty("inventoryUnits").setCategory("Miscellaneous Units").setPropertyEditorClass(
					InventoryUnitEditor.class);
			addProperty("areaUnits").setCategory("Miscellaneous Units").setPropertyEditorClass(AreaUnitEditor.class);
			addProperty("windUnits").setCategory("Miscellaneous Units").setPropertyEditorClass(WindUnitEditor.class);
			addProperty("rainUnits").setCategory("Miscellaneous Units").setPropertyEditorClass(RainUnitEditor.class);

		}
	}

	/**
	 * Supplies the sheet's display text. A key equal to a property name gives that property's
	 * label, and the same key with the .shortDescription suffix gives the text shown in the
	 * description area.
	 */
	public static class BeanRB extends ListResourceBundle {
		@Override
		protected Object[][] getContents() {
			return new Object[][] { { "batchSizeUnits", "Wine Quantity" }, { "bottleSizeUnits", "Bottle Size" },
					{ "cultureUnits", "ML Culture Quantity" }, { "currency", "Currency" },
					{ "fruitWeightUnits", "Fruit Weight" }, { "inventoryUnits", "Bottle Inventory" },
					{ "sugarAdditionUnits", "Sugar Additions" }, { "sugarUnits", "Sugar (wine)" },
					{ "sulphUnits", "SO2" }, { "taUnits", "Acid" }, { "tempUnits", "Temperature" },
					{ "theme", "Theme" }, { "yeastUnits", "Yeast Quantity" }, { "areaUnits", "Vineyard Block Area" },
					{ "residualSugarUnits", "Residual Sugar" }, { "refractUnits", "Sugar (fruit)" },
					{ "windUnits", "Wind Speed" }, { "rainUnits", "Rainfall" },

					{ "batchSizeUnits.shortDescription", "Units used for measuring bulk wine volume." },
					{ "bottleSizeUnits.shortDescription", "Units used for measuring bottle volume." },
					{ "fruitWeightUnits.shortDescription", "Units used for measuring weight of fruit received." },
					{ "sugarAdditionUnits.shortDescription",
							"Units used for measuring weight of sugar added during chaptalization." },
					{ "sugarUnits.shortDescription", "Units used for measuring density of sugar in wine." },
					{ "refractUnits.shortDescription", "Units used for measuring density of sugar in fruit." },
					{ "residualSugarUnits.shortDescription",
							"Units used for measuring density of sugar in finished wine." },
					{ "taUnits.shortDescription", "Units used for measuring acid in wine." },
					{ "sulphUnits.shortDescription", "Units used for measuring SO2 in wine." },
					{ "tempUnits.shortDescription", "Units used for measuring temperature." },
					{ "yeastUnits.shortDescription", "Units used for measuring yeast quantity." },
					{ "cultureUnits.shortDescription", "Units used for measuring malolactic culture quantity." },
					{ "inventoryUnits.shortDescription", "Default units used for measuring bottle inventory." },
					{ "areaUnits.shortDescription", "Units used for measuring vineyard block area." },
					{ "windUnits.shortDescription", "Units used for measuring wind speed." },
					{ "rainUnits.shortDescription", "Units used for measuring rainfall." },

			};
		}
	}

	/**
	 * Each combo-box editor limits a property to the fixed strings passed to setAvailableValues,
	 * in the order listed. Editors that take their strings from Options constants store values
	 * that match what Options defines.
	 */
	public static class SugarUnitEditor extends ComboBoxPropertyEditor {
		public SugarUnitEditor() {
			super();
			setAvailableValues(new String[] { Options.SG, Options.BRIX, Options.CLINITEST });
		}
	}

	/**
	 * This editor and the yeast, culture and inventory editors below use literal strings, so the
	 * stored option text is exactly these values.
	 */
	public static class TempUnitEditor extends ComboBoxPropertyEditor {
		public TempUnitEditor() {
			super();
			setAvailableValues(new String[] { "C", "F" });
		}
	}

	public static class TAUnitEditor extends ComboBoxPropertyEditor {
		public TAUnitEditor() {
			super();
			setAvailableValues(new String[] { Options.GLL, Options.OZ_L, Options.PERCENT, Options.GL });
		}
	}

	public static class SulphUnitEditor extends ComboBoxPropertyEditor {
		public SulphUnitEditor() {
			super();
			setAvailableValues(new String[] { Options.PPM, Options.MGL });
		}
	}

	public static class YeastUnitEditor extends ComboBoxPropertyEditor {
		public YeastUnitEditor() {
			super();
			setAvailableValues(new String[] { "g", "oz" });
		}
	}

	public static class CultureUnitEditor extends ComboBoxPropertyEditor {
		public CultureUnitEditor() {
			super();
			setAvailableValues(new String[] { "ml", "oz" });
		}
	}

	public static class InventoryUnitEditor extends ComboBoxPropertyEditor {
		public InventoryUnitEditor() {
			super();
			setAvailableValues(new String[] { "Bottles", "Cases", "Kegs" });
		}
	}

	public static class AreaUnitEditor extends ComboBoxPropertyEditor {
		public AreaUnitEditor() {
			super();
			setAvailableValues(new String[] { Options.HECTARES, Options.SQUARE_FEET, Options.SQUARE_METERS,
					Options.ACRES });
		}
	}

	public static class WindUnitEditor extends ComboBoxPropertyEditor {
		public WindUnitEditor() {
			super();
			setAvailableValues(new String[] { Options.KNOTS, Options.MILES_PER_HOUR, Options.KILOMETERS_PER_HOUR });
		}
	}

	public static class RainUnitEditor extends ComboBoxPropertyEditor {
		public RainUnitEditor() {
			super();
			setAvailableValues(new String[] { Options.INCHES, Options.MILLIMETERS });
		}
	}

	/**
	 * Builds its choices from Options.getBottleSizes by copying each entry in order into a list
	 * and passing the resulting Object array. The combo box therefore follows whatever order and
	 * content Options returns when the editor is created.
	 */
	public static class BottleSizeEditor extends ComboBoxPropertyEditor {
		public BottleSizeEditor() {
			super();
			List<String> elb = new ArrayList<String>();

			for (String anElementArray : Options.getBottleSizes()) {
				elb.add(anElementArray);
			}
			setAvailableValues(elb.toArray());
		}
	}

	/**
	 * Same copy pattern over Options.getVolumeUnitArray, giving the choices for bulk wine volume.
	 */
	public static class BatchSizeEditor extends ComboBoxPropertyEditor {
		public BatchSizeEditor() {
			super();
			List<String> elb = new ArrayList<String>();

			for (String anElementArray : Options.getVolumeUnitArray()) {
				elb.add(anElementArray);
			}
			setAvailableValues(elb.toArray());
		}
	}

	/**
	 * This editor and the sugar addition editor below both read Options.getWeightUnitArray, so
	 * both offer the same weight units.
	 */
	public static class FruitWeightEditor extends ComboBoxPropertyEditor {
		public FruitWeightEditor() {
			super();

			List<String> elb = new ArrayList<String>();

			for (String anElementArray : Options.getWeightUnitArray()) {
				elb.add(anElementArray);
			}
			setAvailableValues(elb.toArray());
		}
	}

	public static class SugarAdditionEditor extends ComboBoxPropertyEditor {
		public SugarAdditionEditor() {
			super();
			List<String> elb = new ArrayList<String>();

			for (String anElementArray : Options.getWeightUnitArray()) {
				elb.add(anElementArray);
			}
			setAvailableValues(elb.toArray());
		}
	}
}
