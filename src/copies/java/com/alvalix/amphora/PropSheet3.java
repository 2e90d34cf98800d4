/*
 * Builds a Swing panel that shows map, container and vineyard display settings in a property sheet
 * grouped by category. The constructor fills a Bean from OptionsCache through loadOptions and
 * loads it into a PropertySheetPanel; a change listener then writes every edit back into that
 * Bean. BeanBeanInfo sorts the properties into three categories and attaches GridTypeEditor so
 * that gridType is picked from a fixed list, while BeanRB supplies labels and descriptions. Stored
 * colour text is turned into Color objects by parseColour, and getBean hands out the live Bean.
 */
package com.alvalix.amphora;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.awt.Color;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ListResourceBundle;

import javax.swing.JPanel;

/**
 * Same pattern as PropSheet2, applied to map, container and vineyard display options. Edits stay
 * in the Bean and are not saved to OptionsCache here.
 */
public class PropSheet3 extends JPanel {

	/**
	 * Owned by this panel; filled by loadOptions and then updated by the sheet's change listener.
	 */
	private PropSheet3.Bean data;

	public PropSheet3() {

		// The percent layout lets the sheet, added with the "*" constraint, fill the remaining
		// height.
		this.setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

		// Must exist before loadOptions, which writes into it through its setters.
		this.data = new PropSheet3.Bean();
		loadOptions();

		// Finds the nested BeanBeanInfo, so the descriptors passed to the sheet carry its
		// categories and the grid type editor.
		BeanInfo info = new DefaultBeanInfoResolver().getBeanInfo(this.data);

		PropertySheetPanel p = new PropertySheetPanel();
		p.setToolBarVisible(false);
		p.setDescriptionVisible(true);
		p.setMode(PropertySheet.VIEW_AS_CATEGORIES);
		p.setProperties(info.getPropertyDescriptors());
		p.setRestoreToggleStates(true);
		// Shows the values loaded above; calling it before loadOptions would show only the
		// getters' fallbacks and a null grid type.
		p.readFromObject(this.data);

		this.add(p, "*");

		// Each edited row pushes its new value through the matching Bean setter, which is the only
		// way edits reach the Bean.
		p.addPropertySheetChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Property property = (Property) evt.getSource();
				property.writeToObject(data);

			}
		});
	}

	/**
	 * Returns the live Bean, not a copy, so callers read the sheet's current values.
	 */
	public final PropSheet3.Bean getBean() {
		return this.data;
	}

	/**
	 * Holds the map display settings. Each colour getter falls back to a fixed colour when its
	 * field is null, and loadOptions uses the same colours for empty options; gridType has no
	 * fallback and stays null until set.
	 */
	public static class Bean {

		private Color whiteColor;
		private Color redColor;
		private Color roseColor;
		private Color mapBackground;
		private String gridType;
		private boolean showGrid;
		private Color vineBackground;

		private Color blockColor;
		private Color gridColor;

		public Bean() {
		}

		/**
		 * Returns the stored text as is; nothing checks it against the editor's list.
		 */
		public String getGridType() {
			return gridType;
		}

		public void setGridType(String s) {
			this.gridType = s;
		}

		public Color getRedColor() {
			if (redColor != null) {
				return redColor;
			} else {
				// Used when redColor is null; loadOptions writes the same value for an empty
				// containerRedColour option, so the two must change together.
				return new Color(160, 28, 26);
			}
		}

		public void setRedColor(Color redColor) {
			this.redColor = redColor;
		}

		public Color getWhiteColor() {
			if (whiteColor != null) {
				return whiteColor;
			} else {
				return new Color(230, 221, 104);
			}
		}

		public void setWhiteColor(Color whiteColor) {
			this.whiteColor = whiteColor;
		}

		public Color getRoseColor() {
			if (roseColor != null) {
				return roseColor;
			} else {
				return new Color(198, 108, 92);
			}
		}

		public void setRoseColor(Color roseColor) {
			this.roseColor = roseColor;
		}

		/**
		 * A method to get mapBackground Color
		 * 
		 * @return mapBackground Color
		 */
		public Color getMapBackground() {
			if (mapBackground != null) {
				return mapBackground;
			} else {
				// White, as is the fallback for the vineyard background and the empty-option
				// defaults for both in loadOptions.
				return new Color(255, 255, 255);
			}

		}

		/**
		 * A method to set mapBackground Color
		 * 
		 * @param mapBackground
		 *            Color
		 */
		public void setMapBackground(Color mapBackground) {
			this.mapBackground = mapBackground;
		}

		/**
		 * @return the showGrid
		 */
		public boolean isShowGrid() {
			return showGrid;
		}

		/**
		 * @param showGrid
		 *            the showGrid to set
		 */
		public void setShowGrid(boolean showGrid) {
			this.showGrid = showGrid;
		}

		public Color getVineBackground() {
			if (vineBackground != null) {
				return vineBackground;
			} else {
				return new Color(255, 255, 255);
			}
		}

		public void setVineBackground(Color vineBackground) {
			this.vineBackground = vineBackground;
		}

		public Color getBlockColor() {
			if (blockColor != null) {
				return blockColor;
			} else {
				return new Color(0, 102, 51);
			}
		}

		public void setBlockColor(Color blockColor) {
			this.blockColor = blockColor;
		}

		public Color getGridColor() {
			if (gridColor != null) {
				return gridColor;
			} else {
				return new Color(49, 106, 196);
			}
		}

		public void setGridColor(Color gridColor) {
			this.gridColor = gridColor;
		}
	}

	/**
	 * Only the properties added here appear in the sheet, under three categories whose titles come
	 * from Messages under the General, Container and Vineyard keys.
	 */
	public static class BeanBeanInfo extends BaseBeanInfo {
		public BeanBeanInfo() {
			super(PropSheet3.Bean.class);

			addProperty("showGrid").setCategory(
					Messages.getString("PropSheet3.General"));
			// setCategory returns the descriptor, which lets the editor class be set in the same
			// chained call.
			addProperty("gridType").setCategory(
					Messages.getString("PropSheet3.General"))
					.setPropertyEditorClass(GridTypeEditor.class);
			addProperty("gridColor").setCategory(
					Messages.getString("PropSheet3.General"));

			addProperty("mapBackground").setCategory(
					Messages.getString("PropSheet3.Container"));
			addProperty("whiteColor").setCategory(
					Messages.getString("PropSheet3.Container"));
			addProperty("redColor").setCategory(
					Messages.getString("PropSheet3.Container"));
			addProperty("roseColor").setCategory(
					Messages.getString("PropSheet3.Container"));

			addProperty("vineBackground").setCategory(
					Messages.getString("PropSheet3.Vineyard"));
			addProperty("blockColor").setCategory(
					Messages.getString("PropSheet3.Vineyard"));
		}
	}

	/**
	 * Combo box editor offering exactly three grid types, each text from Messages, so a gridType
	 * picked in the sheet holds one of those localised strings.
	 */
	public static class GridTypeEditor extends ComboBoxPropertyEditor {

		public GridTypeEditor() {

			setAvailableValues(new String[] {
					Messages.getString("PropSheet3.81"),
					Messages.getString("PropSheet3.82"),
					Messages.getString("PropSheet3.83") });
		}
	}

	/**
	 * Bundle that supplies display names, keyed by property name, and description text, keyed by
	 * name plus .shortDescription, all read from Messages.
	 */
	public static class BeanRB extends ListResourceBundle {

		protected Object[][] getContents() {
			return new Object[][] {
					{ "gridType", Messages.getString("PropSheet3.40") },
					{ "whiteColor", Messages.getString("PropSheet3.42") },
					{ "redColor", Messages.getString("PropSheet3.44") },
					{ "roseColor", Messages.getString("PropSheet3.46") },
					{ "showGrid", Messages.getString("PropSheet3.48") },
					{ Messages.getString("PropSheet3.21"),
							Messages.getString("PropSheet3.50") },
					{ "mapBackground", Messages.getString("PropSheet3.52") },
					{ "vineBackground", Messages.getString("PropSheet3.54") },
					{ "containerTextColor",
							Messages.getString("PropSheet3.56") },
					{ "vineyardTextColor",
							Messages.getString("PropSheet3.58") },
					{ "blockColor", Messages.getString("PropSheet3.60") },
					{ "gridColor", Messages.getString("PropSheet3.62") },
					{ "showGrid.shortDescription",
							Messages.getString("PropSheet3.64") },
					{ "gridType.shortDescription",
							Messages.getString("PropSheet3.66") },
					{ "gridColor.shortDescription",
							Messages.getString("PropSheet3.68") },
					{ "mapBackground.shortDescription",
							Messages.getString("PropSheet3.70") },
					{ "vineBackground.shortDescription",
							Messages.getString("PropSheet3.72") },
					{ "whiteColor.shortDescription",
							Messages.getString("PropSheet3.74") },
					{ "redColor.shortDescription",
							Messages.getString("PropSheet3.76") },
					{ "roseColor.shortDescription",
							Messages.getString("PropSheet3.78") },
					{ "blockColor.shortDescription",
							Messages.getString("PropSheet3.80") }

			};
		}
	}

	/**
	 * parse a Color string and return a Color object
	 * 
	 * @param c
	 *            String representing a Color
	 * @return Color value
	 */
	public Color parseColour(String c) {

		// Reads the text form of Color.toString. For java.awt.Color[r=0,g=102,b=51], red runs from
		// after "r=" to just before the first 'g', giving 0; green gives 102, and blue ends at
		// ']', giving 51. A non-numeric part throws NumberFormatException, and a value outside 0
		// to 255 makes the Color constructor throw.
		int r = Integer.parseInt((c.substring(c.indexOf("r=") + 2,
				c.indexOf('g') - 1)));
		int g = Integer.parseInt((c.substring(c.indexOf("g=") + 2,
				c.indexOf('b') - 1)));
		int b = Integer.parseInt((c.substring(c.indexOf("b=") + 2,
				c.indexOf(']'))));
		Color colour = new Color(r, g, b);
		return colour;
	}

	public final void loadOptions() {

		// set MAP options data
		String s = OptionsCache.getOptions().get("mapGrid").toString();
		// The grid shows only for the text true in any letter case; every other value, empty
		// included, turns it off.
		if (s.equalsIgnoreCase("true")) {
			data.setShowGrid(true);
		} else {
			data.setShowGrid(false);
		}

		// An empty colour option selects the getter's fallback colour; any other text must parse,
		// or the exception leaves this method and, when called from the constructor, the
		// constructor too.
		s = OptionsCache.getOptions().get("containerBackColour").toString();
		if (!s.equals("")) {
			data.setMapBackground(parseColour(s));
		} else {
			data.setMapBackground(new Color(255, 255, 255));
		}

		s = OptionsCache.getOptions().get("vineBackColour").toString();
		if (!s.equals("")) {
			data.setVineBackground(parseColour(s));
		} else {
			data.setVineBackground(new Color(255, 255, 255));
		}

		s = OptionsCache.getOptions().get("blockColour").toString();
		if (!s.equals("")) {
			data.setBlockColor(parseColour(s));
		} else {
			// Dark green, the same as getBlockColor's fallback.
			data.setBlockColor(new Color(0, 102, 51));
		}

		s = OptionsCache.getOptions().get("containerRedColour").toString();
		if (!s.equals("")) {
			data.setRedColor(parseColour(s));
		} else {
			data.setRedColor(new Color(160, 28, 26));
		}

		s = OptionsCache.getOptions().get("containerWhiteColour").toString();
		if (!s.equals("")) {
			data.setWhiteColor(parseColour(s));
		} else {
			data.setWhiteColor(new Color(230, 221, 104));
		}

		s = OptionsCache.getOptions().get("containerRoseColour").toString();
		if (!s.equals("")) {
			data.setRoseColor(parseColour(s));
		} else {
			data.setRoseColor(new Color(198, 108, 92));
		}

		s = OptionsCache.getOptions().get("gridColour").toString();
		if (!s.equals("")) {
			data.setGridColor(parseColour(s));
		} else {
			data.setGridColor(new Color(49, 106, 196));
		}

		// Stored without checking or a default, so an empty option gives an empty grid type, not
		// null, and the combo box may hold text outside its list.
		data.setGridType(OptionsCache.getOptions().get("mapGridType")
				.toString());

	}
}
