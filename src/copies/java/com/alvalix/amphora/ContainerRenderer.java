/*
 * Renders container-name cells in a striped table, giving each cell an icon, a text colour and an
 * HTML tooltip. The constructor runs one joined query over container and status rows and fills two
 * maps keyed by container name: one holds the process and the other a prebuilt tooltip.
 * getTableCellRendererComponent only looks values up in these maps. The tooltips and alert icons
 * therefore show the database as it was when the renderer was built, and a new renderer must be
 * created to pick up later changes.
 */
package com.alvalix.amphora;

import java.awt.Color;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableModel;

class ContainerRenderer extends StripedCellRenderer
  {
    // main application window
    private Amphora amphora;

    // icons for normal and alert containers
    private Icon defaultIcon;

    private ImageIcon alertIcon;

    // container name -> process, container name -> tooltip StringBuffer
    private HashMap processByName, tooltipByName;

    // tooltip being built
    private StringBuffer tooltipBuffer;

    /**
     * Builds both maps in a single pass over the query result. Each row gets a fresh buffer, so no
     * two map entries share one. The amphora reference is used only later, to read the batch name
     * while rendering.
     */
    public ContainerRenderer(Amphora amphora)
      {
       defaultIcon = Icons.getInstance().getContainer();

       alertIcon   = Icons.getInstance().getWarning();

       this.amphora = amphora;

       tooltipByName = new HashMap();

       // declare new HashMap to hold keys (container name) and values (container process)
       processByName = new HashMap();

       Database db = Database.getInstance();

       String query = "SELECT CONTAINERS.NAME,CONTAINER_STATUS.BATCH_ID,QUANTITY,DATE,MANUFACTURE_DATE,CAPACITY,TYPE,FOREST,COOPER,TOAST,COST,CONTAINERS.GROUPS,CONTAINERS.LOCATION,PROCESS FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINER_STATUS.NAME=CONTAINERS.NAME";

       // If a container name occurs in several joined rows, HashMap.put replaces the earlier
       // entries in both maps, so each name keeps the last row read.
       ResultSet containers = db.executeQuery(query);

      try
        {
         while(containers.next())
         {
          // process key/value pairs - name/process
          processByName.put(containers.getString("NAME"), containers.getString("PROCESS"));

          tooltipBuffer = new StringBuffer();

          // The buffer is presized for a typical tooltip; a longer tooltip still grows it.
          tooltipBuffer.ensureCapacity(500);

          // remaining space is capacity - quantity, clamped to zero
          String left = Double.toString((Double.parseDouble((containers.getString("CAPACITY")))) - (Double.parseDouble((containers.getString("QUANTITY")))));

          // For example, capacity 225 and quantity 230 give "-5.0", which becomes "0", while
          // capacity 225 and quantity 200 give "25.0". The string is parsed again before it is
          // formatted for the tooltip.
          if (left.startsWith("-")) left = "0";

          // current date and manufacture date
          Calendar date  = Calendar.getInstance();
          Calendar date2 = Calendar.getInstance();

          // The same MANUFACTURE_DATE value feeds both the age calculation and the manufacture
          // date line of the tooltip.
          date2.setTime(containers.getDate("MANUFACTURE_DATE"));

          // age in whole years
          int age = (date.get(Calendar.YEAR)) - (date2.get(Calendar.YEAR));

          // if this year's anniversary has not passed yet, subtract one year
          date2.add(Calendar.YEAR,age);

          // Worked example: a container made in June and viewed in March five calendar years later
          // gives a year difference of 5. Adding 5 years to the manufacture date lands in June of
          // this year, which is after now, so the age becomes 4. The comparison uses full
          // timestamps, including time of day.
          if (date.before(date2)) age -= 1;

          // A manufacture date in the future would give a negative age, so the age is clamped to
          // zero.
          if (age < 0) age = 0;

          tooltipBuffer.append("<html><center><b>");

          // get name
          tooltipBuffer.append(containers.getString("NAME"));

          tooltipBuffer.append("</b></center><hr>&nbsp;");

          tooltipBuffer.append(Messages.getString("ContainerRenderer.11"));

          tooltipBuffer.append(":&nbsp;&nbsp;");

          // get batch_id
          tooltipBuffer.append(containers.getString("BATCH_ID"));

          tooltipBuffer.append("<br>&nbsp;");

          tooltipBuffer.append(Messages.getString("ContainerRenderer.26"));

          tooltipBuffer.append(":&nbsp;&nbsp;");

          // get process
          tooltipBuffer.append(containers.getString("PROCESS"));

          tooltipBuffer.append("<br>&nbsp;");

          tooltipBuffer.append(Messages.getString("Dialog.Quantity"));

          tooltipBuffer.append(":&nbsp;&nbsp;");

          // get quantity
          tooltipBuffer.append(Formatters.getInstance().getQuantityFormat().format (Double.parseDouble(containers.getString("QUANTITY"))));

          tooltipBuffer.append(" ");

          // append units
          tooltipBuffer.append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));

          tooltipBuffer.append("<br>&nbsp;");

          tooltipBuffer.append(Messages.getString("ContainerRenderer.21"));

          tooltipBuffer.append(":&nbsp;&nbsp;");

          // quantity left
          tooltipBuffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(left)));

          tooltipBuffer.append(" ");

          // append units
          tooltipBuffer.append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));

          tooltipBuffer.append("<hr>&nbsp;");

          tooltipBuffer.append("Date Acquired");

          tooltipBuffer.append(":&nbsp;&nbsp;");

          // get date
          tooltipBuffer.append(Formatters.getInstance().getCustomDateFormat().format(containers.getDate("DATE")));

          tooltipBuffer.append("<br>&nbsp;");

          tooltipBuffer.append("Manufacture Date");

          tooltipBuffer.append(":&nbsp;&nbsp;");

          // get manufacture_date
          tooltipBuffer.append(Formatters.getInstance().getCustomDateFormat().format(containers.getDate("MANUFACTURE_DATE")));

          tooltipBuffer.append("<br>&nbsp;");

          tooltipBuffer.append("Age");

          tooltipBuffer.append(":&nbsp;&nbsp;");

          // get age
          tooltipBuffer.append (age);

          tooltipBuffer.append(" ");

          // determine if years == 1, yes then singular, no then plural
          if (age == 1) tooltipBuffer.append("Year");
          else          tooltipBuffer.append("Years");

          tooltipBuffer.append("<br>&nbsp;");

          tooltipBuffer.append(Messages.getString("ContainerPanel.26"));

          tooltipBuffer.append(":&nbsp;&nbsp;");

          // get type
          tooltipBuffer.append(containers.getString("TYPE"));

          tooltipBuffer.append("<br>&nbsp;");

          // forest, cooper and toast are shown for all types except plastic, glass & stainless steel
          String test = containers.getString("TYPE");

          // The wood details (forest, cooper, toast) are skipped only for the three listed types,
          // which must match exactly, including case.
          if (!test.equals("Glass") && !test.equals("Stainless Steel") && !test.equals("Plastic"))
            {
             tooltipBuffer.append("Forest");

             tooltipBuffer.append(":&nbsp;&nbsp;");

             // get forest
             tooltipBuffer.append(containers.getString("FOREST"));

             tooltipBuffer.append("<br>&nbsp;");

             tooltipBuffer.append("Cooper");

             tooltipBuffer.append(":&nbsp;&nbsp;");

             // get Cooper
             tooltipBuffer.append(containers.getString("COOPER"));

             tooltipBuffer.append("<br>&nbsp;");

             tooltipBuffer.append(Messages.getString("ContainerPanel.34"));

             tooltipBuffer.append(":&nbsp;&nbsp;");

             // get Toast
             tooltipBuffer.append(containers.getString("TOAST"));

             tooltipBuffer.append("<br>&nbsp;");
            }

          tooltipBuffer.append(Messages.getString("ContainerPanel.27"));

          tooltipBuffer.append(":&nbsp;&nbsp;");

          // get capacity
          tooltipBuffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(containers.getString("CAPACITY"))));

          tooltipBuffer.append(" ");

          // append units
          tooltipBuffer.append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));

          tooltipBuffer.append("<br>&nbsp;");

          tooltipBuffer.append("Cost");

          tooltipBuffer.append(":&nbsp;&nbsp;");

          // get currency / cost
          tooltipBuffer.append(OptionsCache.getOptions().get("currency"));

          tooltipBuffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(containers.getString("COST"))));

          tooltipBuffer.append("</b></center><hr>&nbsp;");

          tooltipBuffer.append(Messages.getString("ContainerPanel.36"));

          tooltipBuffer.append(":&nbsp;&nbsp;");

          // get Location
          tooltipBuffer.append(containers.getString("LOCATION"));

          tooltipBuffer.append("<br>&nbsp;");

          tooltipBuffer.append(Messages.getString("ContainerPanel.37"));

          tooltipBuffer.append(":&nbsp;&nbsp;");

          // get Group(s)
          tooltipBuffer.append(containers.getString("GROUPS"));

          tooltipBuffer.append(" </html>");

          // The key is the NAME string. At render time the cell value object itself is the lookup
          // key, so a tooltip is found only when the cell holds an equal name string.
          tooltipByName.put(containers.getString("NAME"),tooltipBuffer);
         }
       }
       // catch the SqlException
       catch (SQLException se)
        {
          // The error dialog has no parent window. Entries added before the failure stay in the
          // maps, so the renderer then works with partial data.
          MessageDialogs.showError(null,se.getMessage());
        }
       // always close the ResultSet (Containers)
       finally
        {
         // The finally block closes the result set whether the loop finished or an SQLException
         // ended it.
         try
          {
           containers.close();
          }
          catch (SQLException sq)
          {
           sq.printStackTrace();
          }
        }
      }

  /**
   * Sets stripe background, icon, foreground and tooltip on this renderer, then returns the
   * component obtained from StripedCellRenderer. All lookups go through the maps built in the
   * constructor; the database is not queried here.
   */
  public final Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
      {

         Component c =  super.getTableCellRendererComponent(table,
             value,
             isSelected,
             hasFocus,
             row,
             column);

         TableModel tableModel = table.getModel();

         if (isSelected)
          table.setSelectionBackground(table.getSelectionBackground());
         else {
          // Unselected rows alternate colours: even view rows use the table background and odd
          // rows use the stripe colour from StripedCellRenderer.
          if (row%2==0) {
           setBackground(table.getBackground());
          } else {
           setBackground(super.getStripeColor());
          }
         }

         // The alert icon is shown when the container's stored process equals the localized text
         // under "ContainerRenderer.53", or when the cell value is an empty string. A null value
         // gets the default icon.
         if ((value != null && processByName.get(value.toString()) != null && processByName.get(value.toString()).equals(Messages.getString("ContainerRenderer.53"))) || (value != null && value.toString().equals("")))
          {
           setIcon(alertIcon);
          }
         else
          {
           setIcon(defaultIcon);
          }
         // show rows flagged in column 0 in red
         if (amphora.getBatchName().equals(Messages.getString("TableCellContainer.1")) && row >= 1)
            {
             if (tableModel.getValueAt(row,0) == Boolean.TRUE)
                {
                 setForeground(Color.RED);
                }
             else
                {
                 setForeground(Color.BLACK);
                }
             // For selected rows the table's selection foreground replaces the red or black chosen
             // above.
             if (isSelected)
                {
                 setForeground(table.getSelectionForeground());
                }
            }
         else
           {
            setForeground(Color.BLACK);
            if (isSelected) {
             setForeground(table.getSelectionForeground());
            }
          }

        // When the map has no tooltip for the value, the value's own text is used as the tooltip,
        // or an empty string when the value is null.
        if (tooltipByName.get(value) != null)
            {
             setToolTipText(tooltipByName.get(value).toString());
            }
        else
           if (value!=null)
            {
             setToolTipText(value.toString());
            }
            else
            {
             setToolTipText("");
            }
       return c;
       }

 public final void setValue(Object value)
    {
      super.setValue(value);
    }

 public final String getText()
    {
      return super.getText();
    }
 }
