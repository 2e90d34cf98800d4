/*
 * Runs the trial checks. On first run it records the current time as the trial start in the
 * OPTIONS table. On later runs it counts the days since then and either reports the days left or
 * exits the program. It also refuses to create a second batch. The start time is kept in the
 * option named purDate and is read through OptionsCache.
 */
package com.alvalix.amphora;

import java.util.Calendar;
import java.util.Date;
import java.util.prefs.Preferences;

class TrialManager {

    private Amphora                    app;
    private BatchPanel         batch;

    private Preferences        prefs;

    TrialManager( Amphora app ) {
        this.app = app;

        prefs = Preferences.userNodeForPackage( getClass() );
    }

    public final void setActive( boolean active ) {

    }

    public final void start() {

    }

    public final void stop() {

    }

    public final boolean isLicensed() {
        return true;
    }

    public final void checkTrial() {
        Calendar date = Calendar.getInstance();

        String query;

        // An empty purDate means no start has been recorded yet, so this run begins the 30-day
        // period.
        if ( OptionsCache.getOptions().get( "purDate" ).equals( "" ) ) {
            date.setTime( new Date() );

            long currentMillis = date.getTimeInMillis();
            String value = new Long( currentMillis ).toString();

            query = "UPDATE OPTIONS SET VALUE='" + value + "'" + " WHERE NAME='purDate'";

            Database.getInstance().executeUpdate( query );

            MessageDialogs.showInformation( app, "Remaining Days of Trial Evaluation: 30"
                                    + System.getProperty( "line.separator" )
                                    + "Purchase full version at www.vendor.example" );
        } else {
            date.setTime( new Date() );

            long currentMillis = date.getTimeInMillis();
            // The value is a millisecond count stored as text, in the form written by the branch
            // above.
            long purchaseMillis = Long.parseLong( OptionsCache.getOptions().get( "purDate" )
                    .toString() );

            // Stored start date lies in the future: reset it to now
            if ( purchaseMillis > currentMillis ) {
                query = "UPDATE OPTIONS SET VALUE='" + currentMillis + "'"
                                        + " WHERE NAME='purDate'";

                Database.getInstance().executeUpdate( query );
            }

            // 86400000 ms is one day, and integer division drops any part-day: a start 10.5 days
            // ago gives 30 - 10 = 20 days left.
            long remainingDays = 30L - ( currentMillis - purchaseMillis ) / 86400000L;

            if ( remainingDays <= 0 ) {

                MessageDialogs.showInformation( app, "The trial evaluation has expired."
                                        + System.getProperty( "line.separator" )
                                        + "Purchase full version at www.vendor.example." );

                // The process ends here, so the caller never continues past an expired trial.
                System.exit( 0 );
            } else
                MessageDialogs.showInformation( app, "Remaining Days of Trial Evaluation: "
                                        + remainingDays + System.getProperty( "line.separator" )
                                        + "Purchase full version at www.vendor.example" );
        }
    }

    public final BatchPanel createBatch() {
        
    	// Counts the existing rows of the batch table. One or more blocks a new batch, so callers
    	// must handle a null return.
    	int batchCount = Database.getInstance().countRows( "batch" );

        if ( batchCount >= 1 ) {
            MessageDialogs.showInformation( app, "Trial version allows only 1 batch."
                                    + System.getProperty( "line.separator" )
                                    + "Purchase full version at www.vendor.example." );
            return null;
        }

        batch = new BatchPanel( app );
        return batch;
    }
}
