/*
 * Supplies Swing ImageIcon objects built from image files in the images folder beside this class,
 * all held by one shared Icons object. A caller gets that object from getInstance and then calls a
 * named getter. Each getter checks its own private field; on the first call it builds the icon
 * from the matching classpath resource and stores it, and on every later call it returns the
 * stored icon. The only state is that set of fields, one per getter, all on the single instance.
 * No call order is required: any getter may run first, and an icon that is never requested is
 * never read from disk.
 */
package com.alvalix.amphora;

import javax.swing.ImageIcon;

/**
 * Provides application icons from a central location. Each icon is loaded
 * on first request and cached afterwards.
 */

public class Icons {

    /**
     * Created eagerly when the class is initialized, so getInstance never returns null and callers
     * need no null check; the icons themselves stay unloaded until their own getters run.
     */
    private static Icons instance = new Icons();
    /**
     * Each field caches one icon, starts as null and is set by the getter that owns it; null here
     * means not yet requested, not that the file is absent.
     */
    private ImageIcon container;
    private ImageIcon containers;
    private ImageIcon containerDisabled;
    private ImageIcon lock;
    private ImageIcon lockOpen;
    private ImageIcon copy;
    private ImageIcon paste;
    private ImageIcon cut;
    private ImageIcon deleteRed;
    private ImageIcon clear;
    private ImageIcon chartDisabled;
    private ImageIcon write;
    private ImageIcon fixed;
    private ImageIcon tableAdd;
    private ImageIcon tableEdit;
    private ImageIcon tableDelete;
    private ImageIcon report;
	/**
	 * Fields from here down are indented with tabs rather than spaces but follow the same rule:
	 * one field per getter, null until that getter first runs.
	 */
	private ImageIcon chart;
	private ImageIcon pdf;
	private ImageIcon vineyard;
	private ImageIcon block;
	private ImageIcon batch;
	private ImageIcon dropDown;
	private ImageIcon wineryReport;
	private ImageIcon task;
	private ImageIcon inventory;
	private ImageIcon map;
	private ImageIcon mapAdd;
	private ImageIcon mapCursor;
	private ImageIcon mapEdit;
	private ImageIcon plus;
	private ImageIcon minus;
	private ImageIcon printer;
	private ImageIcon active;
	private ImageIcon inactive;
	private ImageIcon tool;
	private ImageIcon taskHigh;
	private ImageIcon taskLow;
	private ImageIcon open;
	/**
	 * Named newItem because new is a reserved word in Java; its getter, getNewItem, loads
	 * images/new.gif.
	 */
	private ImageIcon newItem;
	private ImageIcon prefs;
	private ImageIcon quit;
	private ImageIcon batches;
	private ImageIcon grapes;
	private ImageIcon helpAlt;
	/**
	 * Named packageIcon because package is a reserved word in Java; the matching getter is
	 * getPackage, which loads images/package.png.
	 */
	private ImageIcon packageIcon;
	private ImageIcon packageWhite;
	private ImageIcon help;
	private ImageIcon helpIndex;
	private ImageIcon helpSearch;
	private ImageIcon helpFavorite;
	private ImageIcon updates;
	private ImageIcon email;
	private ImageIcon webAlt;
	private ImageIcon about;
	private ImageIcon tableSelect;
	private ImageIcon tableCopy;
	private ImageIcon excel;
	private ImageIcon databaseLightning;
	private ImageIcon databaseGear;
	private ImageIcon order;
	private ImageIcon dataRestore;
	private ImageIcon databack;
	private ImageIcon undo;
	private ImageIcon newDb;
	private ImageIcon toolEdit;
	private ImageIcon faq;
	private ImageIcon databaseTable;
	private ImageIcon maxView;
	private ImageIcon minView;
	private ImageIcon contactEdit;
	private ImageIcon mobile;
	private ImageIcon script;
	private ImageIcon update;
	private ImageIcon newServer;
	private ImageIcon tableRowCopy;
	private ImageIcon collapseAll;
	private ImageIcon expandAll;
	private ImageIcon imageAlt;
	private ImageIcon chartPrefs;
	private ImageIcon worker;
	private ImageIcon tableRefresh;
	private ImageIcon server;
	private ImageIcon rtf;
	private ImageIcon web;
	private ImageIcon home;
	private ImageIcon db;
	private ImageIcon building;
	private ImageIcon blank;
	private ImageIcon dbDelete;
	private ImageIcon zoomIn;
	private ImageIcon zoomOut;
	private ImageIcon calc;
	private ImageIcon images;
	private ImageIcon image;
	private ImageIcon batchDimmed;
	private ImageIcon serverDelete;
	private ImageIcon newspaper;
	private ImageIcon activeBatch;
	private ImageIcon vineyardAlt;
	private ImageIcon views;
	private ImageIcon snapshotNew;
	private ImageIcon snapshot;
	private ImageIcon contact;
	private ImageIcon previous;
	private ImageIcon next;
	private ImageIcon calendarViewMonth;
	private ImageIcon calendarStar;
	private ImageIcon table;
	private ImageIcon back;
	private ImageIcon backFast;
	private ImageIcon forward;
	private ImageIcon forwardFast;
	private ImageIcon tag;
	private ImageIcon tagRed;
	private ImageIcon folderDelete;
	private ImageIcon warning;
	private ImageIcon page;
	private ImageIcon find;
	private ImageIcon chartLine;
	private ImageIcon event;
	private ImageIcon borderOuter;
	private ImageIcon colorSwatch;
	private ImageIcon calendarAdd;
	private ImageIcon calendarEdit;
	private ImageIcon calendarDelete;
	private ImageIcon mapDelete;
	private ImageIcon tableRecent;
	private ImageIcon calendarSelectDay;
	private ImageIcon green;
	private ImageIcon red;
	private ImageIcon imageAdd;

	/**
	 * Private, so the object in instance is the only Icons; because every cache field is an
	 * instance field of that one object, each icon is cached once for the whole application.
	 */
	private Icons() {
    }

    /**
     * Returns the object made at class initialization; the call itself loads no images, so it
     * costs nothing to call repeatedly.
     */
    public static Icons getInstance() {
        return instance;
    }
    
    /**
     * Every getter below follows this pattern: check the field, load on first use, then return the
     * cached icon. A path with no leading slash resolves against this class's package, so
     * "images/blank.gif" is looked up as com/alvalix/amphora/images/blank.gif on the classpath.
     * Inside a JAR the name must match exactly, including case and extension.
     */
    public ImageIcon getBlank() {
    	// Later calls skip the lookup and return the same ImageIcon object, so a caller that
    	// changes it, for example with setImage or setDescription, changes it for every other
    	// caller too.
    	if (blank == null)
    		blank = new ImageIcon(getClass().getResource("images/blank.gif"));
    	return blank;
    }
    
    /**
     * The literal is images/image_add.png; the file name uses an underscore where the method uses
     * camel case, so file names cannot be derived from method names and each string must be kept
     * in step with the packaged file by hand.
     */
    public ImageIcon getImageAdd() {
    	if (imageAdd == null)
    		imageAdd = new ImageIcon(getClass().getResource("images/image_add.png"));
    	return imageAdd;
    }
    
    /**
     * getGreen and getRed each keep their own field, so asking for one never loads the other; a
     * component that switches between them swaps two stored objects instead of rereading a file.
     */
    public ImageIcon getGreen() {
    	if (green == null)
    		green = new ImageIcon(getClass().getResource("images/green.png"));
    	return green;
    }
    
    public ImageIcon getRed() {
    	if (red == null)
    		red = new ImageIcon(getClass().getResource("images/red.png"));
    	return red;
    }
    
    /**
     * Resolves to com/alvalix/amphora/images/calendar_select_day.png; resource names match
     * character for character, so every underscore must also appear in the packaged file name.
     */
    public ImageIcon getCalendarSelectDay() {
    	if (calendarSelectDay == null)
    		calendarSelectDay = new ImageIcon(getClass().getResource("images/calendar_select_day.png"));
    	return calendarSelectDay;
    }
    
    /**
     * On the first call ImageIcon reads and decodes the file before this getter returns, since
     * ImageIcon preloads its image; only that first call pays this cost.
     */
    public ImageIcon getCalendarStar() {
    	if (calendarStar == null)
    		calendarStar = new ImageIcon(getClass().getResource("images/calendar_star.png"));
    	return calendarStar;
    }
    
    public ImageIcon getColorSwatch() {
    	if (colorSwatch == null)
    		colorSwatch = new ImageIcon(getClass().getResource("images/color_swatch.png"));
    	return colorSwatch;
    }
    
    public ImageIcon getBorderOuter() {
    	if (borderOuter == null)
    		borderOuter = new ImageIcon(getClass().getResource("images/border_outer.png"));
    	return borderOuter;
    }
    
    /**
     * getCalendarAdd, getCalendarEdit and getCalendarDelete read calendar_add.png,
     * calendar_edit.png and calendar_delete.png into three separate fields, so each loads only
     * when its own getter is called.
     */
    public ImageIcon getCalendarAdd() {
    	if (calendarAdd == null)
    		calendarAdd = new ImageIcon(getClass().getResource("images/calendar_add.png"));
    	return calendarAdd;
    }
    
    public ImageIcon getCalendarEdit() {
    	if (calendarEdit == null)
    		calendarEdit = new ImageIcon(getClass().getResource("images/calendar_edit.png"));
    	return calendarEdit;
    }
    
    public ImageIcon getCalendarDelete() {
    	if (calendarDelete == null)
    		calendarDelete = new ImageIcon(getClass().getResource("images/calendar_delete.png"));
    	return calendarDelete;
    }
    /**
     * getTag and getTagRed share no state; a call to one leaves the other's field null until it is
     * requested too.
     */
    public ImageIcon getTag() {
    	if (tag == null)
    		tag = new ImageIcon(getClass().getResource("images/tag.png"));
    	return tag;
    }
    
    public ImageIcon getTagRed() {
    	if (tagRed == null)
    		tagRed = new ImageIcon(getClass().getResource("images/tag_red.png"));
    	return tagRed;
    }
    
    /**
     * This resource ends in .gif while most neighbouring getters read .png; the extension is part
     * of the resource name, so converting the file to another format means editing this string as
     * well.
     */
    public ImageIcon getEvent() {
    	if (event == null)
    		event = new ImageIcon(getClass().getResource("images/event.gif"));
    	return event;
    }
    
    public ImageIcon getChartLine() {
    	if (chartLine == null)
    		chartLine = new ImageIcon(getClass().getResource("images/chart_line.png"));
    	return chartLine;
    }
    
    public ImageIcon getCalendarViewMonth() {
    	if (calendarViewMonth == null)
    		calendarViewMonth = new ImageIcon(getClass().getResource("images/calendar_view_month.png"));
    	return calendarViewMonth;
    }
    
    /**
     * If no resource matches the name, getResource returns null; the lookup runs only when this
     * getter is first called, not when the class loads, so a missing file does not show up at
     * startup.
     */
    public ImageIcon getWarning() {
    	if (warning == null)
    		warning = new ImageIcon(getClass().getResource("images/warning.gif"));
    	return warning;
    }
    
    public ImageIcon getTable() {
    	if (table == null)
    		table = new ImageIcon(getClass().getResource("images/table.png"));
    	return table;
    }
    
    public ImageIcon getBack() {
    	if (back == null)
    		back = new ImageIcon(getClass().getResource("images/back.png"));
    	return back;
    }
    
    /**
     * This name uses a hyphen, back-fast.png, where most multiword names here use an underscore;
     * getForwardFast uses the same hyphenated form.
     */
    public ImageIcon getBackFast() {
    	if (backFast == null)
    		backFast = new ImageIcon(getClass().getResource("images/back-fast.png"));
    	return backFast;
    }
    
    public ImageIcon getForward() {
    	if (forward == null)
    		forward = new ImageIcon(getClass().getResource("images/forward.png"));
    	return forward;
    }
    
    /**
     * Paired with getBackFast: the literal is forward-fast.png, with a hyphen, not
     * forward_fast.png.
     */
    public ImageIcon getForwardFast() {
    	if (forwardFast == null)
    		forwardFast = new ImageIcon(getClass().getResource("images/forward-fast.png"));
    	return forwardFast;
    }
    
    public ImageIcon getPrevious() {
    	if (previous == null)
    		previous = new ImageIcon(getClass().getResource("images/previous.png"));
    	return previous;
    }
    
    public ImageIcon getFolderDelete() {
    	if (folderDelete == null)
    		folderDelete = new ImageIcon(getClass().getResource("images/folder_delete.png"));
    	return folderDelete;
    }
    
    public ImageIcon getNext() {
    	if (next == null)
    		next = new ImageIcon(getClass().getResource("images/next.png"));
    	return next;
    }
    
    /**
     * getLock and getLockOpen read lock.png and lock_open.png into separate fields; toggling
     * between the two returns cached objects after each has been requested once.
     */
    public ImageIcon getLock() {
    	if (lock == null)
    		lock = new ImageIcon(getClass().getResource("images/lock.png"));
    	return lock;
    }
    
    public ImageIcon getLockOpen() {
    	if (lockOpen == null)
    		lockOpen = new ImageIcon(getClass().getResource("images/lock_open.png"));
    	return lockOpen;
    }
    
    public ImageIcon getSnapshot() {
    	if (snapshot == null)
    		snapshot = new ImageIcon(getClass().getResource("images/snapshot.png"));
    	return snapshot;
    }
    
    public ImageIcon getSnapshotNew() {
    	if (snapshotNew == null)
    		snapshotNew = new ImageIcon(getClass().getResource("images/snapshot_new.png"));
    	return snapshotNew;
    }
    
    public ImageIcon getViews() {
    	if (views == null)
    		views = new ImageIcon(getClass().getResource("images/views.png"));
    	return views;
    }
    
    /**
     * Reads active_batch.gif; getBatch reads batch.gif and getBatchDimmed reads batch_d.gif, three
     * separate files each cached in its own field.
     */
    public ImageIcon getActiveBatch() {
    	if (activeBatch == null)
    		activeBatch = new ImageIcon(getClass().getResource("images/active_batch.gif"));
    	return activeBatch;
    }

    public ImageIcon getNewspaper() {
    	if (newspaper == null)
    		newspaper = new ImageIcon(getClass().getResource("images/newspaper.png"));
    	return newspaper;
    }

    public ImageIcon getImages() {
    	if (images == null)
    		images = new ImageIcon(getClass().getResource("images/images.png"));
    	return images;
    }
    
    /**
     * Reads images/image.gif; getImageAlt reads that same file into its own field, so the two
     * getters return distinct ImageIcon objects with the same picture, and changing one leaves the
     * other as it was.
     */
    public ImageIcon getImage() {
    	if (image == null)
    		image = new ImageIcon(getClass().getResource("images/image.gif"));
    	return image;
    }

    public ImageIcon getCalc() {
    	if (calc == null)
    		calc = new ImageIcon(getClass().getResource("images/calc.png"));
    	return calc;
    }

    public ImageIcon getBuilding() {
    	if (building == null)
    		building = new ImageIcon(getClass().getResource("images/building.png"));
    	return building;
    }

    /**
     * The literal is images/db.png; getDbDelete uses db_del.png and getNewDb uses newdb.png, so
     * the three related names share no single pattern.
     */
    public ImageIcon getDb() {
    	if (db == null)
    		db = new ImageIcon(getClass().getResource("images/db.png"));
    	return db;
    }
    
    public ImageIcon getHome() {
    	if (home == null)
    		home = new ImageIcon(getClass().getResource("images/home.gif"));
    	return home;
    }
    
    public ImageIcon getServer() {
    	if (server == null)
    		server = new ImageIcon(getClass().getResource("images/server.png"));
    	return server;
    }
    
    public ImageIcon getRtf() {
    	if (rtf == null)
    		rtf = new ImageIcon(getClass().getResource("images/rtf.png"));
    	return rtf;
    }
    
    /**
     * getWebAlt also reads images/web.png into its own field, so getWeb and getWebAlt return two
     * separate objects built from one file.
     */
    public ImageIcon getWeb() {
    	if (web == null)
    		web = new ImageIcon(getClass().getResource("images/web.png"));
    	return web;
    }

    public ImageIcon getTableRefresh() {
    	if (tableRefresh == null)
    		tableRefresh = new ImageIcon(getClass().getResource("images/table_refresh.png"));
    	return tableRefresh;
    }
    
    public ImageIcon getWorker() {
    	if (worker == null)
    		worker = new ImageIcon(getClass().getResource("images/worker.png"));
    	return worker;
    }
    
    /**
     * The file name is chartprefs.png, all lower case with no separator; inside a JAR a
     * differently cased entry such as ChartPrefs.png would not be found.
     */
    public ImageIcon getChartPrefs() {
    	if (chartPrefs == null)
    		chartPrefs = new ImageIcon(getClass().getResource("images/chartprefs.png"));
    	return chartPrefs;
    }
    
    /**
     * Same path as getImage, images/image.gif, but a separate field, so the first call here reads
     * the file again even if getImage has already loaded it.
     */
    public ImageIcon getImageAlt() {
    	if (imageAlt == null)
    		imageAlt = new ImageIcon(getClass().getResource("images/image.gif"));
    	return imageAlt;
    }
    
    /**
     * The literal is expandall.gif, lower case with no separator; getCollapseAll follows the same
     * form with collapseall.gif.
     */
    public ImageIcon getExpandAll() {
    	if (expandAll == null)
    		expandAll = new ImageIcon(getClass().getResource("images/expandall.gif"));
    	return expandAll;
    }
    
    public ImageIcon getCollapseAll() {
    	if (collapseAll == null)
    		collapseAll = new ImageIcon(getClass().getResource("images/collapseall.gif"));
    	return collapseAll;
    }
    
    public ImageIcon getTableRowCopy() {
    	if (tableRowCopy == null)
    		tableRowCopy = new ImageIcon(getClass().getResource("images/table_row_copy.png"));
    	return tableRowCopy;
    }
    
    /**
     * Reads new_server.png; getServer and getServerDelete read server.png and server_delete.png,
     * each into its own field.
     */
    public ImageIcon getNewServer() {
    	if (newServer == null)
    		newServer = new ImageIcon(getClass().getResource("images/new_server.png"));
    	return newServer;
    }
    
    public ImageIcon getServerDelete() {
    	if (serverDelete == null)
    		serverDelete = new ImageIcon(getClass().getResource("images/server_delete.png"));
    	return serverDelete;
    }
    
    public ImageIcon getOrder() {
    	if (order == null)
    		order = new ImageIcon(getClass().getResource("images/order.png"));
    	return order;
    }
    
    public ImageIcon getUpdate() {
    	if (update == null)
    		update = new ImageIcon(getClass().getResource("images/update.gif"));
    	return update;
    }
    
    public ImageIcon getMobile() {
    	if (mobile == null)
    		mobile = new ImageIcon(getClass().getResource("images/mobile.gif"));
    	return mobile;
    }
    
    public ImageIcon getScript() {
    	if (script == null)
    		script = new ImageIcon(getClass().getResource("images/script.png"));
    	return script;
    }
    
    public ImageIcon getContactEdit() {
    	if (contactEdit == null)
    		contactEdit = new ImageIcon(getClass().getResource("images/contact_edit.png"));
    	return contactEdit;
    }
    
    public ImageIcon getContact() {
    	if (contact == null)
    		contact = new ImageIcon(getClass().getResource("images/contact.png"));
    	return contact;
    }
    
    /**
     * getMaxView and getMinView read max_view.gif and min_view.gif; neither is derived from the
     * other, so both files must be packaged.
     */
    public ImageIcon getMaxView() {
    	if (maxView == null)
    		maxView = new ImageIcon(getClass().getResource("images/max_view.gif"));
    	return maxView;
    }
    
    public ImageIcon getMinView() {
    	if (minView == null)
    		minView = new ImageIcon(getClass().getResource("images/min_view.gif"));
    	return minView;
    }
    
    public ImageIcon getUndo() {
    	if (undo == null)
    		undo = new ImageIcon(getClass().getResource("images/undo.gif"));
    	return undo;
    }
    
    /**
     * getContainer, getContainers and getContainerDisabled read three distinct files,
     * container.gif, containers.gif and container_d.gif, into three fields.
     */
    public ImageIcon getContainer() {
    	if (container == null)
    		container = new ImageIcon(getClass().getResource("images/container.gif"));
    	return container;
    }
    
    /**
     * The field is named containerDisabled but the file is container_d.gif; nothing here derives
     * this icon from the one getContainer returns, so both files must be present.
     */
    public ImageIcon getContainerDisabled() {
    	if (containerDisabled == null)
    		containerDisabled = new ImageIcon(getClass().getResource("images/container_d.gif"));
    	return containerDisabled;
    }
    
    public ImageIcon getContainers() {
    	if (containers == null)
    		containers = new ImageIcon(getClass().getResource("images/containers.gif"));
    	return containers;
    }
    
    public ImageIcon getCopy() {
    	if (copy == null)
    		copy = new ImageIcon(getClass().getResource("images/copy.gif"));
    	return copy;
    }
    
    public ImageIcon getCut() {
    	if (cut == null)
    		cut = new ImageIcon(getClass().getResource("images/cut.gif"));
    	return cut;
    }
    
    /**
     * The literal is datarestore.png, lower case with no separator, unlike the camel case of
     * dataRestore.
     */
    public ImageIcon getDataRestore() {
    	if (dataRestore == null)
    		dataRestore = new ImageIcon(getClass().getResource("images/datarestore.png"));
    	return dataRestore;
    }

    public ImageIcon getNewDb() {
    	if (newDb == null)
    		newDb = new ImageIcon(getClass().getResource("images/newdb.png"));
    	return newDb;
    }
    
    /**
     * The file name db_del.png is shorter than the method name; a search for a file called
     * db_delete would miss it.
     */
    public ImageIcon getDbDelete() {
    	if (dbDelete == null)
    		dbDelete = new ImageIcon(getClass().getResource("images/db_del.png"));
    	return dbDelete;
    }

    public ImageIcon getDatabaseTable() {
    	if (databaseTable == null)
    		databaseTable = new ImageIcon(getClass().getResource("images/database_table.png"));
    	return databaseTable;
    }

    /**
     * Reads databack.png; getDataback is spelled with a lower-case b, so a call written as
     * getDataBack will not compile.
     */
    public ImageIcon getDataback() {
    	if (databack == null)
    		databack = new ImageIcon(getClass().getResource("images/databack.png"));
    	return databack;
    }
    
    public ImageIcon getPaste() {
    	if (paste == null)
    		paste = new ImageIcon(getClass().getResource("images/paste.gif"));
    	return paste;
    }
    
    public ImageIcon getClear() {
    	if (clear == null)
    		clear = new ImageIcon(getClass().getResource("images/clear.gif"));
    	return clear;
    }
    
    public ImageIcon getWrite() {
    	if (write == null)
    		write = new ImageIcon(getClass().getResource("images/write.gif"));
    	return write;
    }
    
    public ImageIcon getFixed() {
    	if (fixed == null)
    		fixed = new ImageIcon(getClass().getResource("images/fixed.gif"));
    	return fixed;
    }
    
    public ImageIcon getTableAdd() {
    	if (tableAdd == null)
    		tableAdd = new ImageIcon(getClass().getResource("images/table_add.png"));
    	return tableAdd;
    }
    
    public ImageIcon getTableEdit() {
    	if (tableEdit == null)
    		tableEdit = new ImageIcon(getClass().getResource("images/table_edit.png"));
    	return tableEdit;
    }
    
    public ImageIcon getTableDelete() {
    	if (tableDelete == null)
    		tableDelete = new ImageIcon(getClass().getResource("images/table_delete.png"));
    	return tableDelete;
    }
    
    public ImageIcon getReport() {
    	if (report == null)
    		report = new ImageIcon(getClass().getResource("images/report.png"));
    	return report;
    }
    
    public ImageIcon getChart() {
    	if (chart == null)
    		chart = new ImageIcon(getClass().getResource("images/chart.png"));
    	return chart;
    }
    
    /**
     * Reads chart_d.png, a separate file from the chart.png that getChart reads; each is cached on
     * its own.
     */
    public ImageIcon getChartDisabled() {
    	if (chartDisabled == null)
    		chartDisabled = new ImageIcon(getClass().getResource("images/chart_d.png"));
    	return chartDisabled;
    }
    
    public ImageIcon getVineyard() {
    	if (vineyard == null)
    		vineyard = new ImageIcon(getClass().getResource("images/vineyard.png"));
    	return vineyard;
    }
    
    public ImageIcon getBlock() {
    	if (block == null)
    		block = new ImageIcon(getClass().getResource("images/block.png"));
    	return block;
    }

    /**
     * Same path as getVineyard, images/vineyard.png, but its own field, so getVineyard and
     * getVineyardAlt return different objects with the same picture.
     */
    public ImageIcon getVineyardAlt() {
    	if (vineyardAlt == null)
    		vineyardAlt = new ImageIcon(getClass().getResource("images/vineyard.png"));
    	return vineyardAlt;
    }
    
    public ImageIcon getBatch() {
    	if (batch == null)
    		batch = new ImageIcon(getClass().getResource("images/batch.gif"));
    	return batch;
    }
    
    /**
     * The field is batchDimmed and the file is batch_d.gif; like the container and chart pairs,
     * this icon comes from its own file, not from the normal batch icon.
     */
    public ImageIcon getBatchDimmed() {
    	if (batchDimmed == null)
    		batchDimmed = new ImageIcon(getClass().getResource("images/batch_d.gif"));
    	return batchDimmed;
    }
    
    public ImageIcon getDropDown() {
    	if (dropDown == null)
    		dropDown = new ImageIcon(getClass().getResource("images/drop_down.gif"));
    	return dropDown;
    }
    
    public ImageIcon getWineryReport() {
    	if (wineryReport == null)
    		wineryReport = new ImageIcon(getClass().getResource("images/winery_report.gif"));
    	return wineryReport;
    }

    public ImageIcon getTask() {
    	if (task == null)
    		task = new ImageIcon(getClass().getResource("images/task.gif"));
    	return task;
    }
    
    public ImageIcon getInventory() {
    	if (inventory == null)
    		inventory = new ImageIcon(getClass().getResource("images/inventory.gif"));
    	return inventory;
    }
    
    /**
     * getMap, getMapAdd, getMapCursor, getMapEdit and getMapDelete read five separate files, and
     * each is loaded only when its own getter runs.
     */
    public ImageIcon getMap() {
    	if (map == null)
    		map = new ImageIcon(getClass().getResource("images/map.png"));
    	return map;
    }
    
    public ImageIcon getMapCursor() {
    	if (mapCursor == null)
    		mapCursor = new ImageIcon(getClass().getResource("images/map_cursor.png"));
    	return mapCursor;
    }
    
    public ImageIcon getMapAdd() {
    	if (mapAdd == null)
    		mapAdd = new ImageIcon(getClass().getResource("images/map_add.png"));
    	return mapAdd;
    }
    
    public ImageIcon getMapEdit() {
    	if (mapEdit == null)
    		mapEdit = new ImageIcon(getClass().getResource("images/map_edit.png"));
    	return mapEdit;
    }
    
    public ImageIcon getMapDelete() {
    	if (mapDelete == null)
    		mapDelete = new ImageIcon(getClass().getResource("images/map_delete.png"));
    	return mapDelete;
    }
    
    public ImageIcon getDeleteRed() {
    	if (deleteRed == null)
    		deleteRed = new ImageIcon(getClass().getResource("images/delete_red.gif"));
    	return deleteRed;
    }

    /**
     * getPlus and getMinus read plus.gif and minus.gif, while getZoomIn and getZoomOut read
     * zoom_in.png and zoom_out.png; the four are unrelated fields.
     */
    public ImageIcon getPlus() {
    	if (plus == null)
    		plus = new ImageIcon(getClass().getResource("images/plus.gif"));
    	return plus;
    }
    
    public ImageIcon getZoomIn() {
    	if (zoomIn == null)
    		zoomIn = new ImageIcon(getClass().getResource("images/zoom_in.png"));
    	return zoomIn;
    }
    
    public ImageIcon getZoomOut() {
    	if (zoomOut == null)
    		zoomOut = new ImageIcon(getClass().getResource("images/zoom_out.png"));
    	return zoomOut;
    }
    
    public ImageIcon getMinus() {
    	if (minus == null)
    		minus = new ImageIcon(getClass().getResource("images/minus.gif"));
    	return minus;
    }
    
    public ImageIcon getPrinter() {
    	if (printer == null)
    		printer = new ImageIcon(getClass().getResource("images/printer.png"));
    	return printer;
    }

    public ImageIcon getActive() {
    	if (active == null)
    		active = new ImageIcon(getClass().getResource("images/active.gif"));
    	return active;
    }

    public ImageIcon getInactive() {
    	if (inactive == null)
    		inactive = new ImageIcon(getClass().getResource("images/inactive.gif"));
    	return inactive;
    }

    public ImageIcon getTool() {
    	if (tool == null)
    		tool = new ImageIcon(getClass().getResource("images/tool.png"));
    	return tool;
    }

    public ImageIcon getToolEdit() {
    	if (toolEdit == null)
    		toolEdit = new ImageIcon(getClass().getResource("images/tool_edit.png"));
    	return toolEdit;
    }

    /**
     * getTaskHigh and getTaskLow read task_high.gif and task_low.gif, separate from the task.gif
     * that getTask reads.
     */
    public ImageIcon getTaskHigh() {
    	if (taskHigh == null)
    		taskHigh = new ImageIcon(getClass().getResource("images/task_high.gif"));
    	return taskHigh;
    }
    
    public ImageIcon getTaskLow() {
    	if (taskLow == null)
    		taskLow = new ImageIcon(getClass().getResource("images/task_low.gif"));
    	return taskLow;
    }
    
    public ImageIcon getOpen() {
    	if (open == null)
    		open = new ImageIcon(getClass().getResource("images/open.gif"));
    	return open;
    }

    /**
     * The resource is images/new.gif; the getter is named getNewItem because its field cannot be
     * called new.
     */
    public ImageIcon getNewItem() {
    	if (newItem == null)
    		newItem = new ImageIcon(getClass().getResource("images/new.gif"));
    	return newItem;
    }
    
    public ImageIcon getPrefs() {
    	if (prefs == null)
    		prefs = new ImageIcon(getClass().getResource("images/prefs.gif"));
    	return prefs;
    }
    
    public ImageIcon getQuit() {
    	if (quit == null)
    		quit = new ImageIcon(getClass().getResource("images/quit.png"));
    	return quit;
    }
    
    public ImageIcon getBatches() {
    	if (batches == null)
    		batches = new ImageIcon(getClass().getResource("images/batches.gif"));
    	return batches;
    }
    
    public ImageIcon getGrapes() {
    	if (grapes == null)
    		grapes = new ImageIcon(getClass().getResource("images/grapes.gif"));
    	return grapes;
    }
    
    public ImageIcon getPdf() {
    	if (pdf == null)
    		pdf = new ImageIcon(getClass().getResource("images/pdf.png"));
    	return pdf;
    }
    
    /**
     * Unlike getImageAlt, getVineyardAlt and getWebAlt, this Alt getter reads a different file,
     * help2.gif, from its base getter, so getHelp and getHelpAlt show different pictures.
     */
    public ImageIcon getHelpAlt() {
    	if (helpAlt == null)
    		helpAlt = new ImageIcon(getClass().getResource("images/help2.gif"));
    	return helpAlt;
    }
    
    public ImageIcon getFaq() {
    	if (faq == null)
    		faq = new ImageIcon(getClass().getResource("images/faq.gif"));
    	return faq;
    }
    
    /**
     * The method is named getPackage, with the field packageIcon behind it; the file read is
     * images/package.png.
     */
    public ImageIcon getPackage() {
    	if (packageIcon == null)
    		packageIcon = new ImageIcon(getClass().getResource("images/package.png"));
    	return packageIcon;
    }
    
    public ImageIcon getPackageWhite() {
    	if (packageWhite == null)
    		packageWhite = new ImageIcon(getClass().getResource("images/package_white.png"));
    	return packageWhite;
    }
    
    /**
     * getHelp, getHelpIndex, getHelpSearch and getHelpFavorite read help.gif, help_index.gif,
     * help_search.gif and help_favorite.gif, each cached separately.
     */
    public ImageIcon getHelp() {
    	if (help == null)
    		help = new ImageIcon(getClass().getResource("images/help.gif"));
    	return help;
    }

    public ImageIcon getHelpIndex() {
    	if (helpIndex == null)
    		helpIndex = new ImageIcon(getClass().getResource("images/help_index.gif"));
    	return helpIndex;
    }

    public ImageIcon getHelpSearch() {
    	if (helpSearch == null)
    		helpSearch = new ImageIcon(getClass().getResource("images/help_search.gif"));
    	return helpSearch;
    }

    public ImageIcon getHelpFavorite() {
    	if (helpFavorite == null)
    		helpFavorite = new ImageIcon(getClass().getResource("images/help_favorite.gif"));
    	return helpFavorite;
    }

    /**
     * getUpdates reads updates.gif while getUpdate reads update.gif; the two names differ only by
     * the final s, and they load different files into different fields.
     */
    public ImageIcon getUpdates() {
    	if (updates == null)
    		updates = new ImageIcon(getClass().getResource("images/updates.gif"));
    	return updates;
    }

    public ImageIcon getEmail() {
    	if (email == null)
    		email = new ImageIcon(getClass().getResource("images/email.gif"));
    	return email;
    }

    /**
     * Same path as getWeb, images/web.png, in a separate field, so the file is read a second time
     * when this getter is first called.
     */
    public ImageIcon getWebAlt() {
    	if (webAlt == null)
    		webAlt = new ImageIcon(getClass().getResource("images/web.png"));
    	return webAlt;
    }
    
    public ImageIcon getAbout() {
    	if (about == null)
    		about = new ImageIcon(getClass().getResource("images/about.gif"));
    	return about;
    }

    public ImageIcon getTableSelect() {
    	if (tableSelect == null)
    		tableSelect = new ImageIcon(getClass().getResource("images/table_select.png"));
    	return tableSelect;
    }
    
    public ImageIcon getTableCopy() {
    	if (tableCopy == null)
    		tableCopy = new ImageIcon(getClass().getResource("images/table_copy.png"));
    	return tableCopy;
    }
    
    /**
     * Reads table_recent.png; the table getters all follow table_<action>.png with an underscore,
     * each in its own field.
     */
    public ImageIcon getTableRecent() {
    	if (tableRecent == null)
    		tableRecent = new ImageIcon(getClass().getResource("images/table_recent.png"));
    	return tableRecent;
    }
    
    public ImageIcon getExcel() {
    	if (excel == null)
    		excel = new ImageIcon(getClass().getResource("images/excel.png"));
    	return excel;
    }

    public ImageIcon getPage() {
    	if (page == null)
    		page = new ImageIcon(getClass().getResource("images/page.png"));
    	return page;
    }

    public ImageIcon getFind() {
    	if (find == null)
    		find = new ImageIcon(getClass().getResource("images/find.png"));
    	return find;
    }

    public ImageIcon getDatabaseLightning() {
    	if (databaseLightning == null)
    		databaseLightning = new ImageIcon(getClass().getResource("images/database_lightning.png"));
    	return databaseLightning;
    }
    
    /**
     * Like every other getter, the first call does the resource lookup and ImageIcon construction
     * and later calls only return the field; this getter and getDatabaseLightning read different
     * files into separate fields.
     */
    public ImageIcon getDatabaseGear() {
    	if (databaseGear == null)
    		databaseGear = new ImageIcon(getClass().getResource("images/database_gear.png"));
    	return databaseGear;
    }
}
