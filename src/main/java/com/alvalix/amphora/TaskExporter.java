/*
 * Builds an iCalendar file from every row of the TASKS table. exportTasks creates a calendar with
 * product id, version 2.0 and Gregorian scale, addTasksToCalendar adds a VEvent for each Event row
 * and a VToDo for each To-Do row, and writeCalendarFile writes the result to the given path. Rows
 * of any other category are skipped. Database, UID, output and file errors are printed, not
 * rethrown, so a failed export may leave a partial file or none.
 */
package com.alvalix.amphora;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.GregorianCalendar;

import net.fortuna.ical4j.data.CalendarOutputter;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.TimeZone;
import net.fortuna.ical4j.model.TimeZoneRegistry;
import net.fortuna.ical4j.model.TimeZoneRegistryFactory;
import net.fortuna.ical4j.model.ValidationException;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.component.VToDo;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.Due;
import net.fortuna.ical4j.model.property.Priority;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.Status;
import net.fortuna.ical4j.model.property.Version;
import net.fortuna.ical4j.util.UidGenerator;

/**
 * Used to export the list of tasks entered in the Database as an Outlook(.ics) compatible file
 * 
 */
class TaskExporter
{
	public TaskExporter()
	{	
	}
	
	public void exportTasks(String fileName)
	{
        Calendar calendar = new Calendar();
        calendar.getProperties().add(new ProdId("-//Ben Fortuna//iCal4j 1.0/EN"));
        calendar.getProperties().add(Version.VERSION_2_0);
        calendar.getProperties().add(CalScale.GREGORIAN);
        
		addTasksToCalendar(calendar);
		writeCalendarFile(calendar,fileName);
	}
	public void addTasksToCalendar(Calendar amphoraCal)
	{
        DateTime start,end;

		// Dates and times are stored in separate columns and are merged per row below.
		ResultSet rs=Database.getInstance().executeQuery("SELECT TASK_ID,TASK_CATEGORY,START_DATE,START_TIME,COMPLETE_DATE,COMPLETE_TIME,PRIORITY,DESCRIPTION,STATUS FROM TASKS");
		java.util.Calendar start_Cal,complete_Cal;
		java.util.Calendar time=null;
		TimeZoneRegistry registry;
		TimeZone timezone;
		// The zone is looked up by the JVM's default zone id, and its VTimeZone supplies the TZID
		// property added to each component.
		registry = TimeZoneRegistryFactory.getInstance().createRegistry();
        timezone = registry.getTimeZone(java.util.TimeZone.getDefault().getID());
        VTimeZone tz = timezone.getVTimeZone();
		try
		{			
			while(rs.next())
			{
			start_Cal=new GregorianCalendar();
			start_Cal.setTime(rs.getDate("START_DATE"));
			// Apply the time from the TIME column
			time=java.util.Calendar.getInstance();
			time.setTime(rs.getTime("START_TIME"));
			// Only hour and minute are copied from the TIME column onto the DATE value, so the
			// time's seconds are not carried over: a START_TIME of 14:30:45 gives 14:30.
			start_Cal.set(java.util.Calendar.HOUR_OF_DAY,time.get(java.util.Calendar.HOUR_OF_DAY));
			start_Cal.set(java.util.Calendar.MINUTE,time.get(java.util.Calendar.MINUTE));
			start=new DateTime(start_Cal.getTime());
			
			complete_Cal=new GregorianCalendar();
			complete_Cal.setTime(rs.getDate("COMPLETE_DATE"));
			// Apply the time from the TIME column
			time=java.util.Calendar.getInstance();
			time.setTime(rs.getTime("COMPLETE_TIME"));
			complete_Cal.set(java.util.Calendar.HOUR_OF_DAY,time.get(java.util.Calendar.HOUR_OF_DAY));
			complete_Cal.set(java.util.Calendar.MINUTE,time.get(java.util.Calendar.MINUTE));
			end=new DateTime(complete_Cal.getTime());

			// The zone is set after start and end were already built from these calendars, so it
			// does not change those DateTime values.
			start_Cal.setTimeZone(timezone);
			complete_Cal.setTimeZone(timezone);

			// Category matching is exact and case-sensitive, so a category such as event in lower
			// case is skipped.
			if(rs.getString("TASK_CATEGORY").equals("Event"))
			{	
				// The event summary is the task id, a colon and two spaces, then the trimmed
				// description, and the description is also added as its own property.
				VEvent event=new VEvent(start,end, rs.getString("TASK_ID") + ":  " + rs.getString("DESCRIPTION").trim());
				
				// iCalendar priority runs from 1 (highest) to 9 (lowest). High maps to 1 and Low
				// to 9. Any other value gives 5, as for to-dos.
				int priority=0;
				if(rs.getString("PRIORITY").equals("High"))
					priority=1;
				else if(rs.getString("PRIORITY").equals("Low"))
					priority=9;
				else 
					priority=5;
				event.getProperties().add(new Priority(priority));
				event.getProperties().add(new Description(rs.getString("DESCRIPTION").trim()));
				event.getProperties().add(tz.getTimeZoneId());
				try 
				{
					// A new generator is made for each component. If it throws SocketException,
					// the error is printed and the component is still added, without a UID.
					UidGenerator ug = new UidGenerator("alvalix");
					event.getProperties().add(ug.generateUid());
				}
				catch (SocketException e) 
				{			
					e.printStackTrace();
				}
				amphoraCal.getComponents().add(event);
			}
			else if(rs.getString("TASK_CATEGORY").equals("To-Do"))
			{
				// TO-DO entries start at the task's start date
				VToDo todo=new VToDo(start,rs.getString("TASK_ID") + "  " + rs.getString("DESCRIPTION").trim());
				// Add the task complete date
				todo.getProperties().add(new Due(end));
				// To-dos take the start as their start and the completion as DUE, and their
				// summary has no colon. STATUS true gives COMPLETED and false gives IN-PROCESS.
				if(rs.getBoolean("STATUS"))
					todo.getProperties().add(Status.VTODO_COMPLETED);
				else
					todo.getProperties().add(Status.VTODO_IN_PROCESS);
				
				// Uses the same priority mapping as events, so for example Medium gives 5.
				int priority=0;
				if(rs.getString("PRIORITY").equals("High"))
					priority=1;
				else if(rs.getString("PRIORITY").equals("Low"))
					priority=9;
				else 
					priority=5;
				todo.getProperties().add(new Priority(priority));
				todo.getProperties().add(new Description(rs.getString("DESCRIPTION").trim()));
				todo.getProperties().add(tz.getTimeZoneId());
				try 
				{
					UidGenerator ug2 = new UidGenerator("alvalix");
					todo.getProperties().add(ug2.generateUid());
				}
				catch (SocketException e) 
				{			
					e.printStackTrace();
				}
				amphoraCal.getComponents().add(todo);
			}
			
		}
	} catch (SQLException e)
	{
		e.printStackTrace();
	}
	finally
	{
		// Close the ResultSet
		try
		{
			// Closed in finally so the result set is released even when reading a row fails part
			// way.
			rs.close();
		} catch (SQLException e)
		{			
			e.printStackTrace();
		}
	}
	}
	public void writeCalendarFile(Calendar calendar,String fileName)
	{
	    // write it to file
		FileOutputStream fout=null;
		try
		{
			// If the file cannot be opened, fout stays null and nothing is written. Output errors
			// are printed and the stream is still closed below.
			fout = new FileOutputStream(fileName);
			CalendarOutputter outputter = new CalendarOutputter();
			try
			{
				outputter.output(calendar, fout);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (ValidationException e)
			{
				e.printStackTrace();
			}
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		finally
		{
			if(fout!=null)
			{
				try
				{
					fout.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

}
