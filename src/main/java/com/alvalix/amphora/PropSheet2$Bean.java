/*
 * Holds the chart display settings edited in the property sheet: colours for backgrounds, grid,
 * title, bars and labels, on/off flags for 3D, transparency, gradients, shadows, item labels, grid
 * lines and crosshairs, and a pie label link style. Each colour getter substitutes a fixed default
 * when its field is null, so readers always get a non-null Color. Boolean flags fall back to
 * Java's false, and the link style has no fallback. PropSheet2 fills an instance from stored
 * options, the property sheet reads it through these getters, and edits come back through the
 * setters.
 */
package com.alvalix.amphora;

import java.awt.Color;

public class PropSheet2$Bean {
    /**
     * Colour fields stay null until a setter runs; null means use the getter's default, and
     * passing null to a setter brings that default back.
     */
    private Color backgroundColour;
    private Color plotBackgroundColour;
    private Color chartGridColour;
    private Color barColour;
    private Color labelBackground;
    private Color labelForeground;
    private Color labelLinkColour;
    /**
     * Flags start false and have no separate unset state, so a bean that was never loaded shows
     * every feature off.
     */
    private boolean bar3D;
    private boolean pie3D;
    private boolean barItem;
    private boolean barShadow;
    private boolean lineItem;
    private boolean pieAlpha;
    private boolean barAlpha;
    private boolean barGradient;
    private boolean showGridH;
    private boolean showGridV;
    private boolean crossHair;
    private Color titleColour;
    /**
     * Link style for pie labels; PropSheet2$LinkTypeEditor offers straight and curved, but the
     * setter stores any string, null included.
     */
    private String pieLinkType;

    public Color getTitleColour(){
        if(this.titleColour!=null)
            return this.titleColour;
        else
            return Color.BLACK;
    }
    public void setTitleColour(Color titleColour){
        this.titleColour=titleColour;
    }
    public Color getBackgroundColour(){
        // A new Color is built on each call while the field is null, so two calls return equal but
        // distinct objects; compare with equals, not ==.
        if(this.backgroundColour!=null)
            return this.backgroundColour;
        else
            return new Color(255,255,255);
    }
    public void setBackgroundColour(Color backgroundColour){
        this.backgroundColour=backgroundColour;
    }
    public Color getPlotBackgroundColour(){
        if(this.plotBackgroundColour!=null)
            return this.plotBackgroundColour;
        else
            return new Color(255,255,255);
    }
    public void setPlotBackgroundColour(Color plotBackgroundColour){
        this.plotBackgroundColour=plotBackgroundColour;
    }
    /**
     * Default RGB (49, 106, 196) matches the fallback PropSheet2.loadOptions applies when no bar
     * colour is stored, so change both together.
     */
    public Color getBarColour(){
        if(this.barColour!=null)
            return this.barColour;
        else
            return new Color(49, 106, 196);
    }
    public void setBarColour(Color barColour){
        this.barColour=barColour;
    }
    public boolean isBarGradient() {
		return barGradient;
	}
	public void setBarGradient(boolean barGradient) {
		this.barGradient = barGradient;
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
	public void setPie3D(boolean pie3D) {
		this.pie3D = pie3D;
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
        public boolean isBarItem() {
		return barItem;
	}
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
        /**
         * Default label fill RGB (255, 255, 192) is the same value loadOptions applies for an
         * empty stored entry.
         */
        public Color getLabelBackground(){
            if(this.labelBackground!=null)
                return this.labelBackground;
            else
                return new Color(255,255,192);
        }
        public void setLabelBackground(Color color){
            this.labelBackground=color;
        }
        public Color getLabelForeground(){
            if(this.labelForeground!=null)
                return this.labelForeground;
            else
                return Color.BLACK;
        }
        public void setLabelForeground(Color color){
            this.labelForeground=color;
        }
        public Color getLabelLinkColour(){
            if(this.labelLinkColour!=null)
                return this.labelLinkColour;
            else
                return Color.BLACK;
        }
        public void setLabelLinkColour(Color color){
            this.labelLinkColour=color;
        }
        /**
	 * @return the pieLinkType
	 */
	public String getPieLinkType() {
		// Unlike the colour getters this returns null when nothing was set; loadOptions sets it
		// unconditionally from the stored pieLinkType option.
		return pieLinkType;
	}
	/**
	 * @param pieLinkType the pieLinkType to set
	 */
	public void setPieLinkType(String pieLinkType) {
		this.pieLinkType = pieLinkType;
	}
        /**
         * @return the lineItem
         */
        public boolean isLineItem() {
            return lineItem;
        }

        /**
         * @param lineItem the lineItem to set
         */
        public void setLineItem(boolean lineItem) {
            this.lineItem = lineItem;
        }

        /**
         * @return the barShadow
         */
        public boolean isBarShadow() {
            return barShadow;
        }

        /**
         * @param barShadow the barShadow to set
         */
        public void setBarShadow(boolean barShadow) {
            this.barShadow = barShadow;
        }

        /**
         * @return the chartGridColour
         */
        public Color getChartGridColour() {
            // Grid default RGB (192, 192, 192) mirrors the fallback loadOptions uses for an empty
            // chartGridColour entry.
            if(this.chartGridColour!=null)
                return this.chartGridColour;
            else
                return new Color(192, 192, 192);
        }

        /**
         * @param chartGridColour the chartGridColour to set
         */
        public void setChartGridColour(Color chartGridColour) {
            this.chartGridColour = chartGridColour;
        }
        
        /**
         * @return the crossHair
         */
        public boolean isCrossHair() {
            return crossHair;
        }

        /**
         * @param crossHair the crossHair to set
         */
        public void setCrossHair(boolean crossHair) {
            this.crossHair = crossHair;
        }
}
