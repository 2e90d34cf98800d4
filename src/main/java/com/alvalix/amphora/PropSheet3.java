/*
 * Builds a Swing panel that shows the display options as an editable property sheet grouped into
 * categories. The constructor creates a Bean and fills it from OptionsCache through loadOptions.
 * It then introspects the bean, which picks up BeanBeanInfo for the categories and the combo
 * editor and BeanRB for labels and descriptions, and lets the sheet read every value from the
 * bean. A listener writes each user edit back into that same bean, and callers read the result
 * through getBean. Colours are stored as integer strings holding packed RGB, and an empty string
 * selects a fixed default colour.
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
 * display options property sheet
 */
public class PropSheet3 extends JPanel {

    //main bean
    private Bean data;

    //main panel constructor
    public PropSheet3(){
        //general panel layout
        setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

        //setup the data
        data = new Bean();

        //load options
        loadOptions();

        //introspect the data
        BeanInfo info = new DefaultBeanInfoResolver().getBeanInfo(data);

        //setup propertysheet panel
        PropertySheetPanel propertySheetPanel = new PropertySheetPanel();
        propertySheetPanel.setToolBarVisible(false);
        // The description area shows the ".shortDescription" texts supplied by BeanRB for the
        // selected property.
        propertySheetPanel.setDescriptionVisible(true);
        // Category mode groups rows under the names given by setCategory in BeanBeanInfo, such as
        // the General, Container and Vineyard labels.
        propertySheetPanel.setMode(PropertySheet.VIEW_AS_CATEGORIES);
        // This must run before readFromObject, because readFromObject only fills values into
        // properties the sheet already holds.
        propertySheetPanel.setProperties(info.getPropertyDescriptors());
        // Keeps each category's expanded or collapsed state when the property list is set again,
        // instead of resetting it.
        propertySheetPanel.setRestoreToggleStates(true);

        //read data from object
        propertySheetPanel.readFromObject(data);

        //add propertysheetpanel to main panel & use the entire row
        add(propertySheetPanel, "*");

        //accept changes from user in each property
        propertySheetPanel.addPropertySheetChangeListener(new  PropertyChangeListener() {
            // The event source is the edited Property, and writeToObject calls the matching setter
            // on data. User edits therefore change only the bean, and callers see them through
            // getBean rather than through OptionsCache.
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                ((Property)evt.getSource()).writeToObject(data);
            }
        });
    }

    //get bean
    public final Bean getBean(){
        // Returns the live bean that the sheet writes into, so its values change as the user
        // edits.
        return data;
    }

    //loadoptions
    public final void loadOptions(){
        //setup grid
        if(OptionsCache.getOptions().get("mapGrid").toString().equals("true")){
            // Only the exact string "true" turns the grid on; any other text, including "TRUE",
            // falls to the else branch and turns it off.
            data.setShowGrid(true);
        }
        else{
            data.setShowGrid(false);
        }

        //load container gradient
        if(OptionsCache.getOptions().get("contGradient").toString().equals("true")){
            data.setShowContGradient(true);
        }
        else{
            data.setShowContGradient(false);
        }

        //load vineyard gradient
        if(OptionsCache.getOptions().get("vineGradient").toString().equals("true")){
            data.setShowVineGradient(true);
        }
        else{
            data.setShowVineGradient(false);
        }

        //load container background colour
        String colour1 = OptionsCache.getOptions().get("containerBackColour").toString();
        // An empty stored value means no colour was saved, so the default is used. A non-empty
        // value that is not a decimal integer makes parseInt throw NumberFormatException out of
        // loadOptions and so out of the constructor.
        if(!colour1.equals("")){
            // Color(int) takes red from bits 16-23, green from 8-15 and blue from 0-7, with full
            // opacity. For example, "16711680" is 0xFF0000, which gives Color(255, 0, 0).
            data.setMapBackground(new Color(Integer.parseInt(colour1)));
        }
        else{
            // White, the same fallback that getMapBackground returns when the field is null.
            data.setMapBackground(new Color(255, 255, 255));
        }

        //load vineyard background colour
        String colour2 = OptionsCache.getOptions().get("vineBackColour").toString();
        if(!colour2.equals("")){
            data.setVineBackground(new Color(Integer.parseInt(colour2)));
        }
        else{
            data.setVineBackground(new Color(255, 255, 255));
        }

        //load block colour
        String colour3 = OptionsCache.getOptions().get("blockColour").toString();
        if(!colour3.equals("")){
            data.setBlockColor(new Color(Integer.parseInt(colour3)));
        }
        else{
            // Same fallback as getBlockColor, so the sheet shows this colour whether the option is
            // empty or the field was never set.
            data.setBlockColor(new Color(0, 102, 51));
        }

        //load red colour
        String colour4 = OptionsCache.getOptions().get("containerRedColour").toString();
        if(!colour4.equals("")){
            data.setRedColor(new Color(Integer.parseInt(colour4)));
        }
        else{
            // Matches the fallback in getRedColor.
            data.setRedColor(new Color(160, 28, 26));
        }

        //load white colour
        String colour5 = OptionsCache.getOptions().get("containerWhiteColour").toString();
        if(!colour5.equals("")){
            data.setWhiteColor(new Color(Integer.parseInt(colour5)));
        }
        else{
            // Matches the fallback in getWhiteColor.
            data.setWhiteColor(new Color(230, 221, 104));
        }

        //load rose colour
        String colour6 = OptionsCache.getOptions().get("containerRoseColour").toString();
        if(!colour6.equals("")){
            data.setRoseColor(new Color(Integer.parseInt(colour6)));
        }
        else{
            // Matches the fallback in getRoseColor.
            data.setRoseColor(new Color(198, 108, 92));
        }

        //load grid colour
        String colour7 = OptionsCache.getOptions().get("gridColour").toString();
        if(!colour7.equals("")){
            data.setGridColor(new Color(Integer.parseInt(colour7)));
        }
        else{
            // Matches the fallback in getGridColor.
            data.setGridColor(new Color(49, 106, 196));
        }

        //note grid
        data.setGridType(OptionsCache.getOptions().get("mapGridType").toString());
    }

    //data
    public static class Bean {
        //general
        private boolean showGrid;
        private boolean showContGradient;
        private boolean showVineGradient;
        private String gridType;
        /**
         * Grouped under the General category by BeanBeanInfo, next to showGrid and gridType.
         */
        private Color gridColor;

        //colours
        private Color mapBackground;
        private Color vineBackground;
        private Color redColor;
        private Color whiteColor;
        private Color roseColor;
        private Color blockColor;

        //should we show the container gradient?
        public boolean isShowContGradient(){
            return this.showContGradient;
        }
        //set if we should show the container gradient
        public void setShowContGradient(boolean showContGradient){
            this.showContGradient = showContGradient;
        }

        //should we show the vineyard gradient?
        public boolean isShowVineGradient(){
            return this.showVineGradient;
        }
        //set if we should show the vineyard gradient
        public void setShowVineGradient(boolean showVineGradient){
            this.showVineGradient = showVineGradient;
        }

        //get grid type
        public String getGridType() {
            return this.gridType;
        }

        //set grid type
        public void setGridType(String type) {
            this.gridType = type;
        }

        //get red colour
        public Color getRedColor() {
            // A null field can still occur if the sheet or a caller passes null to the setter. The
            // getter then returns a default instead, so the sheet never has to render a null
            // colour.
            if(this.redColor!=null){
                return this.redColor;
            }
            // Creates a new Color object on each call while the field is null; it is the same
            // default that loadOptions applies for an empty option.
            return new Color(160, 28, 26);
        }

        //set red colour
        public void setRedColor(Color red) {
            this.redColor = red;
        }

        //get white colour
        public Color getWhiteColor() {
            if(this.whiteColor!=null){
                return this.whiteColor;
            }
            return new Color(230, 221, 104);
        }

        //set white colour
        public void setWhiteColor(Color white) {
            this.whiteColor = white;
        }

        //get rose colour
        public Color getRoseColor() {
            if(this.roseColor!=null){
                return this.roseColor;
            }
            return new Color(198, 108, 92);
        }

        //set rose colour
        public void setRoseColor(Color rose) {
            this.roseColor = rose;
        }

        //get map background colour
        public Color getMapBackground() {
            // Like the other colour getters, a null field yields the white default used by
            // loadOptions.
            if(this.mapBackground!=null){
                return this.mapBackground;
            }
            return new Color(255, 255, 255);
        }

        //set map background colour
        public void setMapBackground(Color mapBackground) {
            this.mapBackground = mapBackground;
        }

        //should we show grid lines?
        public boolean isShowGrid(){
            return this.showGrid;
        }
        //set if we should show grid lines
        public void setShowGrid(boolean showGrid){
            this.showGrid = showGrid;
        }

        //get vineyard background colour
        public Color getVineBackground() {
            if(this.vineBackground!=null){
                return this.vineBackground;
            }
            return new Color(255, 255, 255);
        }

        //set vineyard background colour
        public void setVineBackground(Color vineBackground) {
            this.vineBackground = vineBackground;
        }

        //get block colour
        public Color getBlockColor() {
            if(this.blockColor!=null){
                return this.blockColor;
            }
            return new Color(0, 102, 51);
        }

        //set block colour
        public void setBlockColor(Color blockColor) {
            this.blockColor = blockColor;
        }

        //get grid colour
        public Color getGridColor() {
            if(this.gridColor!=null){
                return this.gridColor;
            }
            return new Color(49, 106, 196);
        }

        //set grid colour
        public void setGridColor(Color gridColor) {
            this.gridColor = gridColor;
        }

    }

    //bean info for Bean, found by name during introspection
    public static class BeanBeanInfo extends BaseBeanInfo {

        //constructor
        public BeanBeanInfo() {
            // Binds these descriptors to Bean, so each name passed to addProperty must match a
            // Bean getter and setter pair. For example, "showGrid" maps to isShowGrid and
            // setShowGrid.
            super(Bean.class);

            //general

            addProperty("showGrid").setCategory(Messages.lookup("PropSheet3.General"));
            // The grid type is edited through GridTypeEditor's combo box rather than a free-text
            // field. The string the user picks is what setGridType receives.
            addProperty("gridType").setCategory(Messages.lookup("PropSheet3.General")).
                      setPropertyEditorClass(GridTypeEditor.class);
            addProperty("gridColor").setCategory(Messages.lookup("PropSheet3.General"));

            //container colours
            addProperty("mapBackground").setCategory(Messages.lookup("PropSheet3.Container"));
            addProperty("whiteColor").setCategory(Messages.lookup("PropSheet3.Container"));
            addProperty("redColor").setCategory(Messages.lookup("PropSheet3.Container"));
            addProperty("roseColor").setCategory(Messages.lookup("PropSheet3.Container"));
            // Each category label is looked up separately on every call; rows land in the same
            // group as long as the lookups return equal strings.
            addProperty("showContGradient").setCategory(Messages.lookup("PropSheet3.Container"));

            //vineyard colours
            addProperty("vineBackground").setCategory(Messages.lookup("PropSheet3.Vineyard"));
            addProperty("blockColor").setCategory(Messages.lookup("PropSheet3.Vineyard"));
            addProperty("showVineGradient").setCategory(Messages.lookup("PropSheet3.Vineyard"));
        }
    }

    //resource bundle for Bean, found by name from the bean info
    public static class BeanRB extends ListResourceBundle {

        //get contents
        @Override
        protected Object[][] getContents(){
            // Keys follow the property names. A bare name supplies the row label, and a name plus
            // ".shortDescription" supplies the text for the description area. ListResourceBundle
            // calls getContents lazily when it first needs a key, so the Messages lookups run
            // then, not when the class loads.
            return new Object[][] {
                {"gridType", Messages.lookup("PropSheet3.40")},
                {"whiteColor", Messages.lookup("PropSheet3.42")},
                {"redColor", Messages.lookup("PropSheet3.44")},
                {"roseColor", Messages.lookup("PropSheet3.46")},
                {"showContGradient", Messages.lookup("PropSheet3.86")},
                {"showVineGradient", Messages.lookup("PropSheet3.87")},
                {"showGrid", Messages.lookup("PropSheet3.48")},
                {Messages.lookup("PropSheet3.21"), Messages.lookup("PropSheet3.50")},
                {"mapBackground", Messages.lookup("PropSheet3.52")},
                {"vineBackground", Messages.lookup("PropSheet3.54")},
                {"containerTextColor",Messages.lookup("PropSheet3.56")},
                {"vineyardTextColor", Messages.lookup("PropSheet3.58")},
                {"blockColor", Messages.lookup("PropSheet3.60")},
                {"gridColor", Messages.lookup("PropSheet3.62")},
                {"showGrid.shortDescription", Messages.lookup("PropSheet3.64")},
                {"gridType.shortDescription", Messages.lookup("PropSheet3.66")},
                {"gridColor.shortDescription", Messages.lookup("PropSheet3.68")},
                {"showContGradient.shortDescription", Messages.lookup("PropSheet3.84")},
                {"showVineGradient.shortDescription", Messages.lookup("PropSheet3.85")},
                {"mapBackground.shortDescription", Messages.lookup("PropSheet3.70")},
                {"vineBackground.shortDescription", Messages.lookup("PropSheet3.72")},
                {"whiteColor.shortDescription", Messages.lookup("PropSheet3.74")},
                {"redColor.shortDescription", Messages.lookup("PropSheet3.76")},
                {"roseColor.shortDescription", Messages.lookup("PropSheet3.78")},
                {"blockColor.shortDescription", Messages.lookup("PropSheet3.80")}
            };
        }
    }

    //combo box editor for the grid type
    public static class GridTypeEditor extends ComboBoxPropertyEditor {

        public GridTypeEditor() {
            // Exactly three choices, each taken from Messages, so the selectable values follow
            // whatever text those keys resolve to.
            setAvailableValues(new String[] {
                Messages.lookup("PropSheet3.81"),
                Messages.lookup("PropSheet3.82"),
                Messages.lookup("PropSheet3.83")
            });
        }
    }
}
