package com.alvalix.amphora;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.plot.PiePlot;

// Handles mouse input on the chart: double-click explodes a pie slice and
// dragging rotates the pie's start angle.
public class ChartBuilder implements ChartMouseListener, MouseMotionListener {
	 private int rowCount;
	 static Class dayClass;
	  static Class hourClass;

  public void chartMouseClicked(ChartMouseEvent event) {
    ChartEntity ce = event.getEntity();
    if ((ce != null) && (event.getTrigger().getClickCount() == 2)) {
      PiePlot plot = (PiePlot)getChartPanel().getChart().getPlot();
      PieSectionEntity pse = (PieSectionEntity)ce;
      
      if(OptionsStore.getOptions().get("pie3D").toString().equals("false")){
	      
	      // A lone slice is never exploded.
	      if(plot.getDataset().getItemCount() > 1){
	      
		      // A double-click toggles the slice between 0.3 and no explosion.
		      if(plot.getExplodePercent(pse.getSectionKey()) == 0.0){
		    	  plot.setExplodePercent(pse.getSectionKey(),0.3);
		      }else{
		    	  plot.setExplodePercent(pse.getSectionKey(), 0.0);
		      }
	      }
      }
      
    } 
   
  }

  public void chartMouseMoved(ChartMouseEvent event) {
  }

  public final void mouseDragged(MouseEvent evt) {
	  PiePlot plot = (PiePlot)getChartPanel().getChart().getPlot();
	  int start = (int) plot.getStartAngle();

	  // rowCount holds the x of the previous drag event, so each drag step turns the pie 3
	  // degrees: clockwise when moving right, the other way otherwise.
	  int currentCount = evt.getX();
	  if(currentCount > this.rowCount){
		  start = start - 3;
	  }else{
		  start = start + 3;
	  }
	  
	  if(start == 360){
		  start = 0;
	  }
	 
	  plot.setStartAngle(start);

	  this.rowCount = currentCount;
  }

  public final void mouseMoved(MouseEvent evt) {
  }

  
static Class classForName(String x0)
{
  try
  {
    try
    {
      return Class.forName(x0);
    }
    catch (ClassNotFoundException x1)
    {
      // A missing class surfaces as NoClassDefFoundError with the original cause attached.
      throw new NoClassDefFoundError().initCause(x1);
    }
  }
  catch (Throwable undeclared)
  {
    throw sneakyThrow(undeclared);
  }
}

// Rethrows any throwable without declaring it.
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
{
  // The cast to T is erased, so any throwable propagates unchanged.
  throw (T) thrown;
}
 
}
