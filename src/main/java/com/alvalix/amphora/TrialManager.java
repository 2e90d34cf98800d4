/*
 * Enforces a 30-day trial. checkTrial stores the first-run time in the purDate option, and on
 * later runs it shows the days remaining or exits once none are left. openBatch allows a single
 * batch and returns null instead of a panel once a batch row exists.
 */
package com.alvalix.amphora;

import java.util.Calendar;
import java.util.Date;
import java.util.prefs.Preferences;

class TrialManager {

    private Amphora app;
    private BatchPanel batch;
    private Preferences preferences;

    TrialManager(Amphora app) {
        preferences = Preferences.userNodeForPackage(getClass());
        this.app = app;
    }

    public final boolean isAvailable() {
        return true;
    }

    public final void checkTrial() {

        Calendar calendar = Calendar.getInstance();
        // An empty purDate marks the first run. The start time is then stored as a millisecond
        // timestamp written as a decimal string.
        if (OptionsCache.getOptions().get("purDate").equals("")) {
            calendar.setTime(new Date());
            long mS = calendar.getTimeInMillis();

            String beginTime = new Long(mS).toString();
            String updateTimeQuery = "UPDATE OPTIONS SET VALUE='" + beginTime
                    + "' WHERE NAME='purDate'";

            Database.getInstance().executeUpdateWithId(updateTimeQuery);
            Messages.showInfo(app, "Remaining Days of Trial "
                    + "Evaluation: 30" + System.getProperty("line.separator")
                    + "Purchase full version at www.vendor.example");
        } else {
            calendar.setTime(new Date());
            long currentTime = calendar.getTimeInMillis();
            String date = OptionsCache.getOptions().get("purDate")
                    .toString();
            long beginTime = Long.parseLong(date);

            // A stored start later than now is reset to the current time. This run still computes
            // from the old value, so the negative difference truncates toward zero and gives at
            // least 30 days.
            if (beginTime > currentTime) {
                String updateTimeQuery = "UPDATE OPTIONS SET VALUE='"
                        + currentTime + "' WHERE NAME='purDate'";

                Database.getInstance().executeUpdateWithId(updateTimeQuery);
            }

            long daysLeft;
            // 86400000 ms is one day, and integer division drops partial days. For example, 10.5
            // days elapsed counts as 10, leaving 20.
            daysLeft = 30L - ((currentTime - beginTime) / 86400000);

            // On day 30 daysLeft reaches 0, so the message is shown and the process exits with
            // status 0.
            if (daysLeft <= 0) {
                Messages.showInfo(app, "The trial evaluation has expired."
                        + System.getProperty("line.separator")
                        + "Purchase full version at www.vendor.example.");
                System.exit(0);
            } else {
                Messages.showInfo(app, "Remaining Days of Trial "
                        + "Evaluation: " + daysLeft
                        + System.getProperty("line.separator")
                        + "Purchase full version at www.vendor.example");
            }
        }
    }

    public final void start() {

    }

    public final void stop() {

    }

    public final BatchPanel openBatch() {
        int batchCount = Database.getInstance().countRows("batch");

        // Any count of one or more blocks a new batch, so callers must handle a null return.
        if (batchCount >= 1) {
            Messages.showInfo(app, "Trial version "
                    + "allows only 1 batch."
                    + System.getProperty("line.separator")
                    + "Purchase full version at www.vendor.example.");
            return null;
        } else {
            batch = new BatchPanel(app);
            return batch;
        }

    }

    public final void setReady(boolean b) {

    }

}
