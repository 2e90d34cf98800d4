/*
 * Builds a Swing panel that shows chart settings in a property sheet grouped by category. The
 * constructor creates a Bean, fills it from OptionsCache through loadOptions, then gives the
 * Bean's property descriptors and current values to a PropertySheetPanel. A change listener writes
 * each edit in the sheet straight back into that same Bean, and getBean hands that live instance
 * to callers. BeanBeanInfo puts each property in a category and BeanRB supplies labels and
 * descriptions; both are found from the Bean class by the JavaBeans naming convention. Colour
 * options arrive as text and are turned into Color objects by parseColour.
 */
package com.alvalix.amphora;

import com.l2fprod.common.beans.BaseBeanInfo;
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
 * Panel that loads chart options from OptionsCache into its own Bean and shows them in a
 * categorised property sheet. Edits stay in that Bean and are not written back to OptionsCache
 * here.
 */
public class PropSheet2 extends JPanel {

	/**
	 * Owned by this panel; loadOptions fills it first, and after that the sheet's change listener
	 * is what writes into it.
	 */
	private PropSheet2.Bean data;

	public PropSheet2() {

		// The vertical percent layout lets the sheet, added below with the "*" constraint, take
		// all the height the panel has left.
		this.setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
		// Must exist before loadOptions runs, because loadOptions writes every option through this
		// field's setters.
		this.data = new PropSheet2.Bean();
		loadOptions();

		// Resolves the nested BeanBeanInfo for the Bean class, so the descriptors passed to the
		// sheet carry the categories set there.
		BeanInfo info = new DefaultBeanInfoResolver().getBeanInfo(this.data);

		PropertySheetPanel p = new PropertySheetPanel();
		p.setToolBarVisible(false);
		// The description area shows the shortDescription text from BeanRB for the selected row.
		p.setDescriptionVisible(true);
		// Rows are grouped under the category names that BeanBeanInfo assigns to each property.
		p.setMode(PropertySheet.VIEW_AS_CATEGORIES);
		// Descriptors must be set before readFromObject, or the sheet has no rows to fill.
		p.setProperties(info.getPropertyDescriptors());
		// Keeps each category's expanded or collapsed state when the property list is set again.
		p.setRestoreToggleStates(true);
		// Copies the values that loadOptions stored into the sheet's rows; if this ran before
		// loadOptions, the sheet would show only the getters' fallback values.
		p.readFromObject(this.data);

		// The "*" constraint of the percent layout gives the sheet all the remaining space.
		this.add(p, "*");

		// The source of each event is the edited row, and writeToObject pushes its new value
		// through the matching Bean setter, so the Bean and the sheet stay in step.
		p.addPropertySheetChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Property property = (Property) evt.getSource();
				property.writeToObject(data);

			}
		});
	}

	/**
	 * Returns the live Bean, not a copy, so the values reflect every edit made in the sheet so
	 * far.
	 */
	public final PropSheet2.Bean getBean() {
		return this.data;
	}

	/**
	 * Plain JavaBean for the chart settings. Each colour getter returns a fixed colour when its
	 * field is null, so the sheet never gets a null Color; the boolean flags start false.
	 */
	public static class Bean {

		private Color backgroundColour;
		private Color plotBackgroundColour;
		private Color barColour;
		private boolean bar3D;
		private boolean pie3D;
		private boolean barItem;
		private boolean pieAlpha;
		private boolean barAlpha;
		private boolean barGradient;
		private boolean chartMax;
		private boolean showGridH;
		private boolean showGridV;
		private Color titleColour;

		public Bean() {
		}

		public Color getTitleColour() {
			if (titleColour != null) {
				return titleColour;
			} else {
				// A fresh Bean, or one whose title colour was set to null, reads as black.
				return Color.BLACK;
			}
		}

		public void setTitleColour(Color titleColour) {
			this.titleColour = titleColour;
		}

		/**
		 * A method to get background Color
		 * 
		 * @return background Color
		 */
		public Color getBackgroundColour() {
			if (backgroundColour != null) {
				return backgroundColour;
			} else {
				// White, the same colour loadOptions writes when the chartBackground option is
				// empty; change both together.
				return new Color(255, 255, 255);
			}
		}

		/**
		 * A method to set background Color
		 * 
		 * @param background
		 *            Color
		 */
		public void setBackgroundColour(Color background) {
			this.backgroundColour = background;
		}

		/**
		 * A method to get plot background Color
		 * 
		 * @return plot background Color
		 */
		public Color getPlotBackgroundColour() {
			if (plotBackgroundColour != null) {
				return plotBackgroundColour;
			} else {
				return new Color(255, 255, 255);
			}
		}

		/**
		 * A method to set plot background Color
		 * 
		 * @param plotBackground
		 *            plot background Color
		 */
		public void setPlotBackgroundColour(Color plotBackground) {
			this.plotBackgroundColour = plotBackground;
		}

		/**
		 * A method to get bar Color
		 * 
		 * @return bar Color
		 */
		public Color getBarColour() {
			if (barColour != null) {
				return barColour;
			} else {
				// Blue is also what loadOptions writes for an empty barColour option.
				return Color.BLUE;
			}
		}

		/**
		 * A method to set bar color
		 * 
		 * @param barColour
		 *            bar color
		 */
		public void setBarColour(Color barColour) {
			this.barColour = barColour;
		}

		public boolean isBarGradient() {
			return barGradient;
		}

		public void setBarGradient(boolean barGradient) {
			this.barGradient = barGradient;
		}

		public boolean isChartMax() {
			return chartMax;
		}

		public void setChartMax(boolean chartMax) {
			this.chartMax = chartMax;
		}

		public boolean isBar3D() {
			return bar3D;
		}

		public void setBar3D(boolean bar3D) {
			this.bar3D = bar3D;
		}

		public boolean isPie3D() {
			return pie3D;
		}

		public void setPie3D(boolean pie3d) {
			pie3D = pie3d;
		}

		public boolean isPieAlpha() {
			return pieAlpha;
		}

		public void setPieAlpha(boolean pieAlpha) {
			this.pieAlpha = pieAlpha;
		}

		public boolean isBarAlpha() {
			return barAlpha;
		}

		public void setBarAlpha(boolean barAlpha) {
			this.barAlpha = barAlpha;
		}

		/**
		 * @return the barItem
		 */
		public boolean isBarItem() {
			return barItem;
		}

		/**
		 * @param barItem
		 *            the barItem to set
		 */
		public void setBarItem(boolean barItem) {
			this.barItem = barItem;
		}

		public boolean isShowGridH() {
			return showGridH;
		}

		public void setShowGridH(boolean showGridH) {
			this.showGridH = showGridH;
		}

		public boolean isShowGridV() {
			return showGridV;
		}

		public void setShowGridV(boolean showGridV) {
			this.showGridV = showGridV;
		}
	}

	/**
	 * Only the properties added here appear in the sheet. Each is placed in one of three
	 * categories whose titles are looked up in Messages under the Colors, 3D and Misc keys.
	 */
	public static class BeanBeanInfo extends BaseBeanInfo {
		public BeanBeanInfo() {
			super(PropSheet2.Bean.class);

			addProperty("backgroundColour").setCategory(Messages.getString("PropSheet2.Colors"));
			addProperty("plotBackgroundColour").setCategory(Messages.getString("PropSheet2.Colors"));
			addProperty("titleColour").setCategory(Messages.getString("PropSheet2.Colors"));
			addProperty("barColour").setCategory(Messages.getString("PropSheet2.Colors"));
			addProperty("barGradient").setCategory(Messages.getString("PropSheet2.Colors"));
			addProperty("bar3D").setCategory(Messages.getString("PropSheet2.3D"));
			addProperty("pie3D").setCategory(Messages.getString("PropSheet2.3D"));
			addProperty("barAlpha").setCategory(Messages.getString("PropSheet2.3D"));
			addProperty("pieAlpha").setCategory(Messages.getString("PropSheet2.3D"));
			addProperty("barItem").setCategory(Messages.getString("PropSheet2.Misc"));
			addProperty("showGridH").setCategory(Messages.getString("PropSheet2.Misc"));
			addProperty("showGridV").setCategory(Messages.getString("PropSheet2.Misc"));
			addProperty("chartMax").setCategory(Messages.getString("PropSheet2.Misc"));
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

		// Expects the text form of Color.toString, for example java.awt.Color[r=160,g=28,b=26]:
		// red is read from after "r=" up to the character before the first 'g', which drops the
		// comma, giving 160. Green is cut the same way up to the first 'b', and blue ends at ']',
		// giving 28 and 26. This works only if the first 'g' and 'b' in the string are the ones in
		// "g=" and "b=".
		int r = Integer.parseInt((c.substring(c.indexOf("r=") + 2,
				c.indexOf('g') - 1)));
		int g = Integer.parseInt((c.substring(c.indexOf("g=") + 2,
				c.indexOf('b') - 1)));
		int b = Integer.parseInt((c.substring(c.indexOf("b=") + 2,
				c.indexOf(']'))));
		// A part that is not a number has already thrown NumberFormatException; a value outside 0
		// to 255 makes this constructor throw IllegalArgumentException.
		Color colour = new Color(r, g, b);
		return colour;
	}

	/**
	 * Bundle that supplies each property's display name, keyed by property name, and its
	 * description text, keyed by name plus .shortDescription; the text itself comes from Messages.
	 */
	public static class BeanRB extends ListResourceBundle {

		protected Object[][] getContents() {
			return new Object[][] {
					{ "batchSizeUnits", Messages.getString("PropSheet2.57") }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "backgroundColour", Messages.getString("PropSheet2.59") }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "pie3D", Messages.getString("PropSheet2.61") },
					{ "pieAlpha", Messages.getString("PropSheet2.63") },
					{ "barAlpha", Messages.getString("PropSheet2.65") },
					{ "bar3D", Messages.getString("PropSheet2.67") },
					{ "showTitle", Messages.getString("PropSheet2.69") },
					{ "titleFont", Messages.getString("PropSheet2.71") },
					{ "titleColour", Messages.getString("PropSheet2.73") },
					{ "plotBackgroundColour", Messages.getString("PropSheet2.75") },
					{ "barColour", Messages.getString("PropSheet2.77") },
					{ "barItem", Messages.getString("PropSheet2.79") },
					{ "showGridH", Messages.getString("PropSheet2.81") },
					{ "showGridV", Messages.getString("PropSheet2.83") },
					{ "barGradient", Messages.getString("PropSheet2.85") },
					{ "chartMax", Messages.getString("PropSheet2.87") },

					{ "backgroundColour.shortDescription", Messages.getString("PropSheet2.89") }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "plotBackgroundColour.shortDescription", Messages.getString("PropSheet2.91") },
					{ "titleColour.shortDescription", Messages.getString("PropSheet2.93") },
					{ "barGradient.shortDescription", Messages.getString("PropSheet2.95") },
					{ "bar3D.shortDescription", Messages.getString("PropSheet2.97") },
					{ "pie3D.shortDescription", Messages.getString("PropSheet2.99") },
					{ "barAlpha.shortDescription", Messages.getString("PropSheet2.101") },
					{ "pieAlpha.shortDescription", Messages.getString("PropSheet2.103") },
					{ "barItem.shortDescription", Messages.getString("PropSheet2.105") },
					{ "showGridH.shortDescription", Messages.getString("PropSheet2.107") },
					{ "showGridV.shortDescription", Messages.getString("PropSheet2.109") },
					{ "chartMax.shortDescription", Messages.getString("PropSheet2.111") },
					{ "barColour.shortDescription", Messages.getString("PropSheet2.113") } };
		}
	}

	/**
	 * load chart options and set data
	 */
	public final void loadOptions() {
		// For each colour option, an empty string selects the same default as the Bean's getter.
		// Any other text goes through parseColour, and a parse error leaves this method and, when
		// called from the constructor, the constructor too.
		String s = OptionsCache.getOptions().get("chartBackground").toString();
		if (!s.equals("")) {
			data.setBackgroundColour(parseColour(s));
		} else {
			data.setBackgroundColour(new Color(255, 255, 255));
		}

		s = OptionsCache.getOptions().get("plotBackground").toString();
		if (!s.equals("")) {
			data.setPlotBackgroundColour(parseColour(s));
		} else {
			data.setPlotBackgroundColour(new Color(255, 255, 255));
		}

		s = OptionsCache.getOptions().get("chartTitleColour").toString();
		if (!s.equals("")) {
			data.setTitleColour(parseColour(s));
		} else {
			data.setTitleColour(Color.BLACK);
		}

		s = OptionsCache.getOptions().get("barColour").toString();
		if (!s.equals("")) {
			data.setBarColour(parseColour(s));
		} else {
			data.setBarColour(Color.BLUE);
		}

		// A flag is true only for the text true in any letter case, so TRUE also counts; any other
		// value, including an empty string, gives false.
		s = OptionsCache.getOptions().get("barGradient").toString();
		if (s.equalsIgnoreCase("true")) {
			data.setBarGradient(true);
		} else {
			data.setBarGradient(false);
		}

		s = OptionsCache.getOptions().get("bar3D").toString();
		if (s.equalsIgnoreCase("true")) {
			data.setBar3D(true);
		} else {
			data.setBar3D(false);
		}

		s = OptionsCache.getOptions().get("barItem").toString();
		if (s.equalsIgnoreCase("true")) {
			data.setBarItem(true);
		} else {
			data.setBarItem(false);
		}

		s = OptionsCache.getOptions().get("showGridH").toString();
		if (s.equalsIgnoreCase("true")) {
			data.setShowGridH(true);
		} else {
			data.setShowGridH(false);
		}

		s = OptionsCache.getOptions().get("showGridV").toString();
		if (s.equalsIgnoreCase("true")) {
			data.setShowGridV(true);
		} else {
			data.setShowGridV(false);
		}

		s = OptionsCache.getOptions().get("pie3D").toString();
		if (s.equalsIgnoreCase("true")) {
			data.setPie3D(true);
		} else {
			data.setPie3D(false);
		}

		s = OptionsCache.getOptions().get("pieAlpha").toString();
		if (s.equalsIgnoreCase("true")) {
			data.setPieAlpha(true);
		} else {
			data.setPieAlpha(false);
		}

		s = OptionsCache.getOptions().get("barAlpha").toString();
		if (s.equalsIgnoreCase("true")) {
			data.setBarAlpha(true);
		} else {
			data.setBarAlpha(false);
		}

		// chartMax is the last option read. A new option needs its own block here, plus a Bean
		// property, a BeanBeanInfo entry and BeanRB labels, before it shows in the sheet.
		s = OptionsCache.getOptions().get("chartMax").toString();
		if (s.equalsIgnoreCase("true")) {
			data.setChartMax(true);
		} else {
			data.setChartMax(false);
		}

	}
}
