/*
 * Defines the app's local SQLite schema through Android's SQLiteOpenHelper. The constructor fixes
 * the file name and schema version, and the framework then calls onCreate for a file with no
 * tables yet, or onUpgrade when the stored version is lower. onCreate runs each private
 * create-table builder, which returns one CREATE TABLE string, and then reuses the table-adding
 * steps of versions 2 and 4. onUpgrade chains the versioned steps forward from the stored version.
 * The column-adding steps are left out of onCreate because the create strings already hold those
 * columns, and every table except PartListCheck ends with is_sync, sync_date and sync_date_millis.
 */
package com.app.scc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.scc.utility.Utility;

/**
 * Database initialization and creation
 */
public class MySqliteDatabaseHelper extends SQLiteOpenHelper implements DatabaseTables {
    /**
     * Tag passed to Utility.log by the constructor and by onCreate.
     */
    private static final String TAG = MySqliteDatabaseHelper.class.getSimpleName();

    /**
     * File name that SQLiteOpenHelper opens in the app's database directory; changing it makes the
     * next open build a new, empty database through onCreate and leaves the old file where it was.
     */
    public static final String DATABASE_NAME = "scc.db";
    /**
     * Schema version stored inside the database file. Raising it makes the framework call
     * onUpgrade with the stored value as oldVersion and this value as newVersion; setting it below
     * the stored value makes opening fail, because the default onDowngrade throws.
     */
    public static final int DATABASE_VERSION = 9;

    /**
     * Only records the name, the version and a null cursor factory, which selects the default
     * cursor; no file is opened here, so onCreate or onUpgrade run later, on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public MySqliteDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Logged on every construction, whether or not the database file already exists, since
        // nothing has been opened yet at this point.
        Utility.log(TAG, "Database creation...");
    }

    /**
     * Runs once for a file with no stored version. The framework wraps it in a transaction and
     * stores DATABASE_VERSION only after it returns, so an exception from any execSQL rolls back
     * every table created so far and the next open runs onCreate again from the start.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        Utility.log(TAG, "Database table creation...");

        // The strings declare no foreign keys or REFERENCES clauses, so no table needs another to
        // exist first and the order of these calls does not change the result; a plain CREATE
        // TABLE without IF NOT EXISTS is safe here only because onCreate sees a file with no
        // tables.
        database.execSQL(createUserTable());
        database.execSQL(createUserDetailsTable());
        database.execSQL(createCompanyListTable());
        database.execSQL(createUserCompanyTable());
        // JobAppointments is created with Status already in its column list, which is why
        // addVersion7Tbl is not called from onCreate; running that ALTER on a fresh file would
        // throw a duplicate-column error.
        database.execSQL(createJobAppointmentTable());
        // Jobs is created with IsTaxExempt, VendorRef, ShopLocation and TxbFreight already
        // present, covering the Jobs columns of versions 5, 6 and 8, so those steps are not
        // repeated on a new file.
        database.execSQL(createJobsTable());
        database.execSQL(createCustomersTable());
        database.execSQL(createJobPartsTable());
        database.execSQL(createPartOrdersQueueTable());
        database.execSQL(createCallPadTable());
        database.execSQL(createTimeFramesTable());
        database.execSQL(createTimeFrameRequestTable());
        database.execSQL(createCategoriesTable());
        database.execSQL(createZonesTable());
        // Offices already has IsToTreatServiceCallAsLabor with DEFAULT 0, the same column and
        // default that addVersion8Tbl adds on upgrade.
        database.execSQL(createOfficesTable());
        database.execSQL(createDepartmentsTable());
        database.execSQL(createRolodexTable());
        database.execSQL(createCustomerBillingAddressesTable());
        database.execSQL(createPartLocationsTable());
        database.execSQL(createLocationsTable());
        database.execSQL(createPartsTable());
        database.execSQL(createUserTypesTable());
        database.execSQL(createApplianceTypesTable());
        database.execSQL(createBusinessSourcesTable());
        database.execSQL(createCallPadEquipmentTable());
        database.execSQL(createCustomerEquipmentsTable());
        database.execSQL(createBrandsTable());
        // JobInvoices already holds the two apartment-number columns of version 3 and the flag and
        // Signature columns of version 8, so a new file gets them without any ALTER statement.
        database.execSQL(createJobInvoicesTable());
        database.execSQL(createInvoiceEquipmentsTable());
        database.execSQL(createJobServicePerformedTable());
        database.execSQL(createInvoicePartsTable());
        database.execSQL(createReceivedPaymentsTable());
        database.execSQL(createPaymentLinkUpTable());
        database.execSQL(createAccountReceiveTable());
        database.execSQL(createSalesLedgerTable());
        database.execSQL(createDocumentTable());
        database.execSQL(createCallPadHistoryLogsTable());


        //only add tbl
        addVersion2Tbl(database);
        // Of the versioned steps, only those of version 2 (SendEmail) and version 4 (PartListCheck
        // and TechnicianJobRoutes) create whole tables that no create call above makes, so only
        // they are reused here; every other step only adds columns that the create strings already
        // define, and ALTER TABLE ADD COLUMN on an existing column throws.
        addVersion4Tbl(database);
    }

    /**
     * Called when the stored version is lower than DATABASE_VERSION, inside the same transaction
     * as the version update, so if any ALTER or CREATE fails the whole upgrade rolls back and the
     * next open calls onUpgrade again with the same oldVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // each case falls through so all later migrations are applied in order
        switch (oldVersion) {


            // Example: a file stored at version 5 enters at case 5 and runs addVersion6Tbl,
            // addVersion7Tbl and addVersion8Tbl in that order, while a file at version 1 runs all
            // seven steps. A stored version of 8 matches no case, so moving it to 9 runs no
            // statement and only the stored version changes.
            case 1:
                // Creates SendEmail through the same builder that onCreate uses, so new and
                // upgraded files get one definition of that table.
                addVersion2Tbl(database);

            case 2:
                // Adds the two apartment-number columns to JobInvoices; rows already in the table
                // read NULL in both, since no default is given.
                addVersion3Tbl(database);
            case 3:
                // PartListCheck and TechnicianJobRoutes first appear in this step, so a file that
                // started at version 3 or lower gets them here and not from onCreate.
                addVersion4Tbl(database);
            case 4:
                // Adds IsTaxExempt to Jobs with no default, so job rows written before this step
                // read NULL for it, not 0.
                addVersion5Tbl(database);

            case 5:
                // Adds VendorRef and ShopLocation to Jobs; existing rows read NULL in both.
                addVersion6Tbl(database);


            case 6:
                // Adds Status to JobAppointments; existing appointments read NULL until a later
                // write fills it.
                addVersion7Tbl(database);

            case 7:
                // Last step in the chain: adds TxbFreight to Jobs, six columns to JobInvoices and
                // one flag to Offices, with the flags defaulting to 0 for rows already present.
                addVersion8Tbl(database);
        }
    }




    //clear all rows of the part list check table
    private void deleteChecklistTable(SQLiteDatabase database){
        // Passing null for both whereClause and whereArgs deletes every row but keeps the table,
        // and the returned row count is dropped. PartListCheck exists only after addVersion4Tbl
        // has run, through onCreate or an upgrade from version 3 or lower; without it, the delete
        // throws because the table is missing.
        database.delete("PartListCheck",null,null);
    }

    //add apartment number columns to invoices
    private void addVersion3Tbl(SQLiteDatabase database){

        // SQLite's ADD COLUMN appends at the end of the table, so on an upgraded file these
        // columns come after every column of the original create string, while a new file has them
        // in the middle; cursors must look columns up by name, not by fixed index, to read both
        // layouts.
        database.execSQL("ALTER TABLE JobInvoices ADD COLUMN BillingApartmentNo TEXT ");
        database.execSQL("ALTER TABLE JobInvoices ADD COLUMN LocationApartmentNo TEXT ");
    }



    //add new table for email
    private void addVersion2Tbl(SQLiteDatabase database){
        // Shared by onCreate and by onUpgrade's case 1, so the SendEmail table has one definition
        // for new and upgraded files.
        database.execSQL(createSendEmailTable());
    }


    /**
     * Creates two whole tables with plain CREATE TABLE statements, which would throw if either
     * table already existed; it runs from onCreate and from onUpgrade for stored versions 3 and
     * below.
     */
    private void addVersion4Tbl(SQLiteDatabase database){
        database.execSQL(createPartListCheckTable());
        database.execSQL(createTechnicianJobRoutesTable());
    }


    /**
     * BOOL is not a distinct type in SQLite and gets NUMERIC affinity, so values written to it are
     * kept as numbers such as 1 or 0; no default is set, so older rows stay NULL.
     */
    private void addVersion5Tbl(SQLiteDatabase database){
        database.execSQL("ALTER TABLE Jobs ADD COLUMN IsTaxExempt BOOL ");
    }


    /**
     * Both columns are TEXT with no default; the Jobs create string already lists them, in the
     * middle of its column order.
     */
    private void addVersion6Tbl(SQLiteDatabase database){
        database.execSQL("ALTER TABLE Jobs ADD COLUMN VendorRef TEXT ");
        database.execSQL("ALTER TABLE Jobs ADD COLUMN ShopLocation TEXT ");
    }

    /**
     * Adds Status as TEXT; the same table also keeps the integer JobStatus column from its create
     * string, and the two are separate columns.
     */
    private void addVersion7Tbl(SQLiteDatabase database){
        database.execSQL("ALTER TABLE JobAppointments ADD COLUMN Status TEXT ");
    }


    /**
     * The flag columns carry default 0, which SQLite also applies to every row already in the
     * table, so an old invoice reads 0 rather than NULL for them; TxbFreight and Signature have no
     * default and read NULL on old rows.
     */
    private void addVersion8Tbl(SQLiteDatabase database){
        database.execSQL("ALTER TABLE Jobs ADD COLUMN TxbFreight TEXT ");
        database.execSQL("ALTER TABLE JobInvoices ADD COLUMN IsPartsTotalAmount BOOL  default 0");
        database.execSQL("ALTER TABLE JobInvoices ADD COLUMN IsServiceCallRate BOOL  default 0");
        database.execSQL("ALTER TABLE JobInvoices ADD COLUMN IsLaborRate BOOL  default 0");
        database.execSQL("ALTER TABLE JobInvoices ADD COLUMN IsOtherAmount BOOL  default 0");
        database.execSQL("ALTER TABLE JobInvoices ADD COLUMN IsShippingHandlingAmount BOOL  default 0");
        database.execSQL("ALTER TABLE JobInvoices ADD COLUMN Signature TEXT ");

        // Same default-0 rule for the Offices flag, matching the DEFAULT 0 that createOfficesTable
        // gives new files.
        database.execSQL("ALTER TABLE Offices ADD COLUMN IsToTreatServiceCallAsLabor BOOL  default 0");

    }

    //create user table from Database Table
    private String createUserTable(){

     // _id is an alias for SQLite's rowid, and AUTOINCREMENT stops the ids of deleted rows from
     // being handed out again. UserId is a separate TEXT column with no UNIQUE or NOT NULL
     // constraint, so duplicate or missing values are accepted. IsActive and
     // IsTempPasswordGenerated read 0 when an insert leaves them out.
     String query="create table Users ( "
             + "_id INTEGER primary key autoincrement, "
             + "UserId TEXT, "
             + "Password TEXT, "
             + "UserTypeId TEXT, "
             + "Email TEXT, "
             + "Name TEXT, "
             + "Mobile TEXT, "
             + "Phone TEXT, "
             + "ProfilePicture TEXT, "
             + "IsActive BOOL  DEFAULT 0,"
             + "LastPasswordChangedDate TEXT, "
             + "LastLoginDate TEXT, "
             + "LastActivityTime TEXT, "
             + "CreatedBy TEXT, "
             + "CreatedDate TEXT, "
             + "ModifiedBy TEXT, "
             + "ModifiedDate TEXT, "
             + "InvalidCount TEXT, "
             + "LastInvalidAttemp TEXT, "
             + "MasterUserId TEXT, "
             + "IsTempPasswordGenerated BOOL  DEFAULT 0,"
             + "user_token TEXT, "
             + "is_sync BOOL, "
             + "sync_date TEXT, "
             + "sync_date_millis integer  );";

        return query;
    }



    //create user details table from Database Table
    private String createUserDetailsTable(){

        // Rates and amounts such as HourlyRate, OTHourRate and TotalCapacity are TEXT, so SQLite
        // keeps them as strings: ORDER BY HourlyRate puts '10' before '9', and numeric comparisons
        // need CAST or parsing in Java.
        String query="create table UserDetails ( "
                + "_id INTEGER primary key autoincrement, "
                + "UserDetailId TEXT, "
                + "UserId TEXT, "
                + "Abbreviation TEXT, "
                + "HomeAddress TEXT, "
                + "HomeCityStateZip TEXT, "
                + "PreferredStartingLocation TEXT, "
                + "PreferredEndingLocation TEXT, "
                + "FirstTimeframeId TEXT, "
                + "LastTimeframeId TEXT, "
                + "Note TEXT, "
                + "ViewingLevel TEXT, "
                + "PayStructure TEXT, "
                + "HourlyRate TEXT, "
                + "MerchandiseCommissionRates TEXT, "
                + "PartsCommissionRates TEXT, "
                + "LaborCommissionRates TEXT, "
                + "ServiceCallCommissionRates TEXT, "
                + "OtherCommissionRates TEXT, "
                + "OvertimeCalculationMethod TEXT, "
                + "ServiceRate TEXT, "
                + "OTHourRate TEXT, "
                + "CommissionPercentage TEXT, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "HomeZip TEXT, "
                + "TotalCapacity TEXT, "
                + "WorkingHours TEXT, "
                + "user_token TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }


    //create company list table from Database Table
    private String createCompanyListTable(){
        // IsActive has no default here, unlike in Users, so a company row inserted without it
        // reads NULL instead of 0. sync_date_millis is declared integer and holds a 64-bit whole
        // number, so range filters on it compare numerically, unlike the TEXT sync_date beside it.
        String query="create table Companies ( "
                + "_id INTEGER primary key autoincrement, "
                + "CompanyId TEXT, "
                + "Name TEXT, "
                + "ShortName TEXT, "
                + "Address TEXT, "
                + "CityState TEXT, "
                + "Zip TEXT, "
                + "ContactPerson TEXT, "
                + "Mobile TEXT, "
                + "Phone TEXT, "
                + "Email TEXT, "
                + "Website TEXT, "
                + "Note TEXT, "
                + "Logo TEXT, "
                + "DatabaseName TEXT, "
                + "ThemeId TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";



        return query;
    }


    //create usercompanies list table from Database Table
    private String createUserCompanyTable(){
        // Link rows between CompanyId and UserId with nothing unique, so the same pair can be
        // stored twice, and nothing in the schema limits IsDefaultCompany to one row per user.
        String query="create table UserCompanies ( "
                + "_id INTEGER primary key autoincrement, "
                + "UserCompanyId TEXT, "
                + "CompanyId TEXT, "
                + "UserId TEXT, "
                + "IsDefaultCompany BOOL, "
                + "IsActive BOOL, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";
        return query;
    }


    //create JobAppointment table from Database Table
    private String createJobAppointmentTable(){


        // JobStatus and DisplayOrder are declared integer, so ORDER BY DisplayOrder sorts
        // numerically, putting 2 before 10. is_sync2 is a second sync flag that defaults to 0 and
        // appears only here and in TechnicianJobRoutes.
        String query="create table JobAppointments ( "
                + "_id INTEGER primary key autoincrement, "
                + "JobAppointmentId TEXT, "
                + "JobAppointmentRefNo TEXT, "
                + "JobStatus integer, "
                + "CallPadId TEXT, "
                + "JobId TEXT, "
                + "AppointmentDate TEXT, "
                + "ApptTimeframe TEXT, "
                + "TimeframeId TEXT, "
                + "ApptTimeframeRequest TEXT, "
                + "TimeframeRequestId TEXT, "
                + "TechnicianId TEXT, "
                + "IsQuasiAppointment BOOL, "
                + "JobCount TEXT, "
                + "Notes TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "RouteType TEXT, "
                + "DisplayOrder integer, "
                + "ReportHour TEXT, "
                + "ReportDescription TEXT, "
                + "IsConfirm BOOL, "
                + "JobStartTime TEXT, "
                + "JobEndTime TEXT, "
                + "Status TEXT, "
                + "CompanyId TEXT, "
                + "UserId TEXT, "
                + "is_sync BOOL, "
                + "is_sync2 BOOL  DEFAULT 0,"
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }


    //create TechnicianJobRoutes table from Database Table
    private String createTechnicianJobRoutesTable(){


        // Built only through addVersion4Tbl. DisplayOrder is TEXT here, so sorting by it compares
        // strings and '10' comes before '2'; RouteType is BOOL here while JobAppointments declares
        // a RouteType column as TEXT.
        String query="create table TechnicianJobRoutes ( "
                + "_id INTEGER primary key autoincrement, "
                + "TechnicianJobRouteId TEXT, "
                + "TechnicianId TEXT, "
                + "JobCount TEXT, "
                + "CustomerName TEXT, "
                + "CityState TEXT, "
                + "ApptTimeframeRequest TEXT, "
                + "ApptTimeframe TEXT, "
                + "IsMultipleDays BOOL, "
                + "FromDate TEXT, "
                + "ToDate TEXT, "
                + "RouteType BOOL, "
                + "DisplayOrder TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "is_sync BOOL, "
                + "is_sync2 BOOL  DEFAULT 0,"
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }





    //create Jobs table from Database Table
    private String createJobsTable(){

        // The columns that versions 5, 6 and 8 add by ALTER (IsTaxExempt, VendorRef, ShopLocation,
        // TxbFreight) sit in the middle of this list, while on upgraded files they sit at the end,
        // so column positions differ between new and upgraded databases.
        String query="create table Jobs ( "
                + "_id INTEGER primary key autoincrement, "
                + "JobId TEXT, "
                + "JobRefNo TEXT, "
                + "CallPadId TEXT, "
                + "CustomerId TEXT, "
                + "ZoneId TEXT, "
                + "SourceId TEXT, "
                + "OfficeId TEXT, "
                + "DepartmentId TEXT, "
                + "OwnerId TEXT, "
                + "Complain TEXT, "
                + "ServiceRate TEXT, "
                + "Status TEXT, "
                + "NextJobCount TEXT, "
                + "IsPreScreenedByOffice BOOL, "
                + "IsPreScreenedByTech BOOL, "
                + "BillingNotes TEXT, "
                + "DispatchNo TEXT, "
                + "DispatchLimit TEXT, "
                + "AuthNo TEXT, "
                + "AuthAmount TEXT, "
                + "InShop BOOL, "
                + "VendorRef TEXT, "
                + "ShopLocation TEXT, "
                + "QuickPayerId TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "JobCompletedDate TEXT, "
                + "IsJobFinalize BOOL, "
                + "CustomerBillingAddressId TEXT, "
                + "JobCompletedBy TEXT, "
                + "TaxSales TEXT, "
                + "TxbService TEXT, "
                +  "IsTaxExempt BOOL, "
                +  "TxbFreight TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }



    //create Customers table from Database Table
    private String createCustomersTable() {

        // Latitude and Longitude are TEXT, so any distance or range check has to convert them;
        // ValidAddress is BOOL with no default and reads NULL when not written.
        String query="create table Customers ( "
                + "_id INTEGER primary key autoincrement, "
                + "CustomerId TEXT, "
                + "CustomerNo TEXT, "
                + "CustomerNote TEXT, "
                + "FirstName TEXT, "
                + "LastName TEXT, "
                + "Mobile TEXT, "
                + "Email TEXT, "
                + "SpecialAdvisory TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "Address TEXT, "
                + "ApartmentNo TEXT, "
                + "CityState TEXT, "
                + "Zip TEXT, "
                + "Phone1 TEXT, "
                + "Phone2 TEXT, "
                + "ValidAddress BOOL, "
                + "Latitude TEXT, "
                + "Longitude TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }


    //create JobPart table from Database Table
    private String createJobPartsTable(){


        // IsDeleted and IsNew read 0 when an insert leaves them out. Rows point at a job and a
        // part location only through the JobId and PartLocationId text values, which the schema
        // does not check.
        String query="create table JobPart ( "
                + "_id INTEGER primary key autoincrement, "
                + "PartLocationId TEXT, "
                + "JobPartId TEXT, "
                + "JobId TEXT, "
                + "Qty TEXT, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "IsDeleted BOOL  DEFAULT 0, "
                + "IsNew BOOL  DEFAULT 0, "
                + "PartNumber TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }



    //create PartOrdersQueue table from Database Table
    private String createPartOrdersQueueTable(){


        // Quantities, prices and dates such as OrderQuantity, Cost, Retail and ExpectedDate are
        // all TEXT, so ordering by a date holds only if every writer uses one sortable format. The
        // flags IsReturn, IsReceived, IsConfirm, IsOrdered and IsMoved have no default and read
        // NULL when left out.
        String query="create table PartOrdersQueue ( "
                + "_id INTEGER primary key autoincrement, "
                + "PartOrderQueueId TEXT, "
                + "PartLocationId TEXT, "
                + "JobId TEXT, "
                + "JobPartId TEXT, "
                + "OrderQuantity TEXT, "
                + "OrderStatus TEXT, "
                + "OrderPlacedDate TEXT, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "ExpectedDate TEXT, "
                + "ReceivedDate TEXT, "
                + "Comment TEXT, "
                + "Description TEXT, "
                + "Vendor TEXT, "
                + "VendorLocation TEXT, "
                + "Avability TEXT, "
                + "Cost TEXT, "
                + "Retail TEXT, "
                + "PartNumber TEXT, "
                + "PartRecordNumber TEXT, "
                + "OrderMethod TEXT, "
                + "ConfirmDate TEXT, "
                + "OrderConfirmationNumber TEXT, "
                + "TrackingNumber TEXT, "
                + "ModelNumber TEXT, "
                + "SerialNumber TEXT, "
                + "VendorInvoiceNumber TEXT, "
                + "HoldLocation TEXT, "
                + "PreviousHoldLocation TEXT, "
                + "IsReturn BOOL, "
                + "IsReceived BOOL, "
                + "IsConfirm BOOL, "
                + "PONumber TEXT, "
                + "IsOrdered BOOL, "
                + "IsDeleted BOOL  DEFAULT 0, "
                + "IsNew BOOL  DEFAULT 0, "
                + "IsMoved BOOL, "
                + "VendorReceiveInvoiceNumber TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }


    //create CallPad table from Database Table
    private String createCallPadTable(){

        // Shares most of its columns with Jobs (CustomerId, ZoneId, DispatchNo, AuthAmount and
        // others) and adds SnoozeTime as TEXT beside the IsSnooze flag; neither CallPadId nor
        // CallPadRefNo is declared unique.
        String query="create table CallPads ( "
                + "_id INTEGER primary key autoincrement, "
                + "CallPadId TEXT, "
                + "CallPadRefNo TEXT, "
                + "CustomerId TEXT, "
                + "CustomerBillingAddressId TEXT, "
                + "ZoneId TEXT, "
                + "SourceId TEXT, "
                + "OfficeId TEXT, "
                + "DepartmentId TEXT, "
                + "OwnerId TEXT, "
                + "Complain TEXT, "
                + "ServiceRate TEXT, "
                + "SnoozeTime TEXT, "
                + "IsSnooze BOOL, "
                + "Status TEXT, "
                + "BillingNotes TEXT, "
                + "DispatchNo TEXT, "
                + "DispatchLimit TEXT, "
                + "AuthNo TEXT, "
                + "AuthAmount TEXT, "
                + "QuickPayerId TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "IsNotification BOOL, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }



    //create TimeFrames table from Database Table
    private String createTimeFramesTable(){

        // DisplayIndex is TEXT, so ordering by it is by string and '10' comes before '9' unless
        // the query casts it, for example ORDER BY CAST(DisplayIndex AS INTEGER).
        String query="create table Timeframes ( "
                + "_id INTEGER primary key autoincrement, "
                + "TimeframeId TEXT, "
                + "CategoryId TEXT, "
                + "TimeSlot TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "DisplayIndex TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }



    //create TimeframeRequest table from Database Table
    private String createTimeFrameRequestTable(){

        // Same shape as Timeframes with Name in place of TimeSlot, including the TEXT DisplayIndex
        // and its string ordering and the CategoryId column.
        String query="create table TimeframeRequests ( "
                + "_id INTEGER primary key autoincrement, "
                + "TimeframeRequestId TEXT, "
                + "Name TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "CategoryId TEXT, "
                + "DisplayIndex TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }


    //create Categories table from Database Table
    private String createCategoriesTable(){

        // Timeframes and TimeframeRequests hold values of this table's CategoryId in their own
        // CategoryId columns; the schema does not enforce that link.
        String query="create table Categories ( "
                + "_id INTEGER primary key autoincrement, "
                + "CategoryId TEXT, "
                + "Name TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "DisplayIndex TEXT, "
                + "ShortName TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }



    //create Zones table from Database Table
    private String createZonesTable(){

        // GeometryArea and Color are stored as plain TEXT with no structure SQLite checks;
        // OfficeId ties a zone to an office only by matching value.
        String query="create table Zones ( "
                + "_id INTEGER primary key autoincrement, "
                + "ZoneId TEXT, "
                + "OfficeId TEXT, "
                + "Name TEXT, "
                + "GeometryArea TEXT, "
                + "Color TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }


    //create Offices table from Database Table
    private  String createOfficesTable(){
        // Overtime limits and pay, minimum wage and idle times are all TEXT.
        // IsToTreatServiceCallAsLabor has DEFAULT 0 here and addVersion8Tbl adds it the same way,
        // so new and upgraded rows both read 0 when it was never set.
        String query="create table Offices ( "
                + "_id INTEGER primary key autoincrement, "
                + "OfficeId TEXT, "
                + "BillingName TEXT, "
                + "BillingAddress TEXT, "
                + "BillingCityStateZip TEXT, "
                + "BillingPhone TEXT, "
                + "BillingEmail TEXT, "
                + "BillingWebsite TEXT, "
                + "PhysicalName TEXT, "
                + "PhysicalAddress TEXT, "
                + "PhysicalCityStateZip TEXT, "
                + "PhysicalPhone TEXT, "
                + "PhysicalEmail TEXT, "
                + "PhysicalWebsite TEXT, "
                + "OTDayHours TEXT, "
                + "OTDayPay TEXT, "
                + "OTWeekHours TEXT, "
                + "OTWeekPay TEXT, "
                + "MinimumWage TEXT, "
                + "OfficeIdleTime TEXT, "
                + "TechIdleTime TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "ServiceCallRate TEXT, "
                + "IsCombineServiceCallRateWithLaborRate BOOL, "
                + "BillingZip TEXT, "
                + "PhysicalZip TEXT, "
                + "MarkUpStrategyTypeId TEXT, "
                + "DecimalFraction TEXT, "
                + "IsToTreatServiceCallAsLabor BOOL  DEFAULT 0,"
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }



    //create Departments table from Database Table
    private  String createDepartmentsTable(){

        // IsActive is TEXT here, not BOOL, so an integer 1 written to it is stored as the string
        // '1'; a WHERE IsActive = 1 still matches, because SQLite turns the literal into text when
        // comparing it with a TEXT column.
        String query="create table Departments ( "
                + "_id INTEGER primary key autoincrement, "
                + "DepartmentId TEXT, "
                + "Name TEXT, "
                + "IsActive TEXT, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }



    //create Rolodex table from Database Table
    private String createRolodexTable(){

        // The three labor rates, the markup strategy id and DecimalFraction are TEXT;
        // IsQuickPayer, IsPartsVendor and IsTaxExempt are BOOL with no default, so they read NULL
        // when not written.
        String query="create table Rolodex ( "
                + "_id INTEGER primary key autoincrement, "
                + "RolodexId TEXT, "
                + "CompanyName TEXT, "
                + "Account TEXT, "
                + "VendorAccount TEXT, "
                + "IsQuickPayer BOOL, "
                + "IsPartsVendor BOOL, "
                + "QuickPayorTypeId TEXT, "
                + "Abbreviation TEXT, "
                + "IsTaxExempt BOOL, "
                + "ServiceId TEXT, "
                + "LaborRate1 TEXT, "
                + "LaborRate2 TEXT, "
                + "LaborRate3 TEXT, "
                + "MarkupStrategyId TEXT, "
                + "DecimalFraction TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }


    //create CustomerBillingAddresses table from Database Table
    private String createCustomerBillingAddressesTable(){

        // Each address row carries a JobId as well as its own CustomerBillingAddressId, and Jobs
        // and CallPads hold that id in their own CustomerBillingAddressId columns; none of these
        // links are enforced.
        String query="create table CustomerBillingAddresses ( "
                + "_id INTEGER primary key autoincrement, "
                + "CustomerBillingAddressId TEXT, "
                + "JobId TEXT, "
                + "CustomerBillNo TEXT, "
                + "FirstName TEXT, "
                + "LastName TEXT, "
                + "Address TEXT, "
                + "ApartmentNo TEXT, "
                + "CityState TEXT, "
                + "Zip TEXT, "
                + "Mobile TEXT, "
                + "Phone1 TEXT, "
                + "Phone2 TEXT, "
                + "Email TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }



    //create PartLocations table from Database Table
    private String createPartLocationsTable(){

        // QuantityInstock, PreferredQty and ReorderPoint are TEXT, so comparing two of them
        // compares strings: with stock '9' and reorder point '10', QuantityInstock < ReorderPoint
        // is false. Rows match Parts through PartId and Locations through LocationId.
        String query="create table PartLocations ( "
                + "_id INTEGER primary key autoincrement, "
                + "PartLocationId TEXT, "
                + "LocationId TEXT, "
                + "BinShelf TEXT, "
                + "AlternateBinShelf TEXT, "
                + "QuantityInstock TEXT, "
                + "PreferredQty TEXT, "
                + "ReorderPoint TEXT, "
                + "PartId TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }

    //create Locations table from Database Table
    private String createLocationsTable(){

        // IsActive, IsDefaultLocation and IsReturnLocation are TEXT, so their stored form is
        // whatever the writer supplies; OfficeId and TechnicianId tie a location to an office and
        // a technician only by value.
        String query="create table Locations ( "
                + "_id INTEGER primary key autoincrement, "
                + "LocationId TEXT, "
                + "Name TEXT, "
                + "IsActive TEXT, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "OfficeId TEXT, "
                + "TechnicianId TEXT, "
                + "IsDefaultLocation TEXT, "
                + "IsReturnLocation TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }



    //create Parts table from Database Table
    private String createPartsTable(){

        // Cost and Retail are TEXT, and ApplianceTypeId matches ApplianceTypes.ApplianceTypeId
        // only by value; IsDiscontinuedPart has no default.
        String query="create table Parts ( "
                + "_id INTEGER primary key autoincrement, "
                + "PartId TEXT, "
                + "PartNumber TEXT, "
                + "Make TEXT, "
                + "ApplianceTypeId TEXT, "
                + "Description TEXT, "
                + "Cost TEXT, "
                + "Retail TEXT, "
                + "CrossRefPartIds TEXT, "
                + "IsDiscontinuedPart BOOL, "
                + "SubbedPart TEXT, "
                + "PreferredVendorId TEXT, "
                + "SpecialAttnNotes TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }


    //create UserTypes table from Database Table
    private String createUserTypesTable(){

        // Has no IsActive column, unlike most small lookup tables here; Users.UserTypeId holds
        // values of this table's UserTypeId.
        String query="create table UserTypes ( "
                + "_id INTEGER primary key autoincrement, "
                + "UserTypeId TEXT, "
                + "Name TEXT, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }


    //create ApplianceTypes table from Database Table
    private String createApplianceTypesTable(){

        // Lookup matched by value from the ApplianceTypeId columns of Parts, CustomerEquipments
        // and InvoiceEquipments.
        String query="create table ApplianceTypes ( "
                + "_id INTEGER primary key autoincrement, "
                + "ApplianceTypeId TEXT, "
                + "Name TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }


    //create BusinessSources table from Database Table
    private String createBusinessSourcesTable(){

        // IsActive is TEXT here, as in Departments and Locations, rather than BOOL.
        String query="create table BusinessSources ( "
                + "_id INTEGER primary key autoincrement, "
                + "BusinessSourceId TEXT, "
                + "Name TEXT, "
                + "Description TEXT, "
                + "IsActive TEXT, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }


    //create CallPadEquipments table from Database Table
    private String createCallPadEquipmentTable(){

        // CallPadEquipmentId is declared integer while CustomerEquipmentId is TEXT here, although
        // CustomerEquipments declares it integer; in a join SQLite gives the text side numeric
        // affinity, so a stored '12' still matches 12. IsDeleted and IsNew default to 0.
        String query="create table CallPadEquipments ( "
                + "_id INTEGER primary key autoincrement, "
                + "CallPadEquipmentId integer, "
                + "CallPadId TEXT, "
                + "JobId TEXT, "
                + "CustomerEquipmentId TEXT, "
                + "IsDeleted BOOL  DEFAULT 0,"
                + "IsNew BOOL  DEFAULT 0,"
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }




    //create CustomerEquipments table from Database Table
    private String createCustomerEquipmentsTable(){

        // IsNew and IsRemoved default to 0; HasESA is BOOL here but TEXT in InvoiceEquipments,
        // which otherwise repeats most of these columns.
        String query="create table CustomerEquipments ( "
                + "_id INTEGER primary key autoincrement, "
                + "CustomerEquipmentId integer, "
                + "CustomerId TEXT, "
                + "BrandId TEXT, "
                + "ApplianceTypeId TEXT, "
                + "TypeId TEXT, "
                + "HasESA BOOL, "
                + "ESARefNo TEXT, "
                + "ExpiresDate TEXT, "
                + "PurchaseDate TEXT, "
                + "Dealer TEXT, "
                + "Model TEXT, "
                + "Serial TEXT, "
                + "MFG TEXT, "
                + "Location TEXT, "
                + "FilterType TEXT, "
                + "Size TEXT, "
                + "Quantity TEXT, "
                + "Notes TEXT, "
                + "Attachment TEXT, "
                + "AttachmentUrl TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "IsNew BOOL  DEFAULT 0,"
                + "IsRemoved BOOL  DEFAULT 0,"
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }



    //create Brands table from Database Table
    private String createBrandsTable(){

        // Lookup matched by value from the BrandId columns of CustomerEquipments and
        // InvoiceEquipments.
        String query="create table Brands ( "
                + "_id INTEGER primary key autoincrement, "
                + "BrandId TEXT, "
                + "Name TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }


    //create JobInvoices table from Database Table
    private String createJobInvoicesTable(){

        // Amount columns are TEXT with default 0, so an amount left out of an insert is stored as
        // the text '0', because TEXT affinity converts the numeric default; ShippingHandlingAmount
        // has no default and reads NULL. The version-3 and version-8 columns are already listed,
        // so onCreate skips those steps, and IsNew and IsDeleted default to 0.
        String query="create table JobInvoices ( "
                + "_id INTEGER primary key autoincrement, "
                + "InvoiceId TEXT, "
                + "InvoiceNumber TEXT, "
                + "InvoiceType TEXT, "
                + "CompanyName TEXT, "
                + "ComapnyAddress TEXT, "
                + "CompanyCityState TEXT, "
                + "CompanyZip TEXT, "
                + "CompanyPhone TEXT, "
                + "BillingName TEXT, "
                + "BillingAddress TEXT, "
                + "BillingCityState TEXT, "
                + "BillingZip TEXT, "
                + "BillingPhone TEXT, "
                + "LocationName TEXT, "
                + "LocationAddress TEXT, "
                + "LocationCityState TEXT, "
                + "LocationZip TEXT, "
                + "LocationPhone TEXT, "
                + "CallTakenDate TEXT, "
                + "CompleteDate TEXT, "
                + "CustomerComplaint TEXT, "
                + "PartsTotalAmount TEXT  default 0, "
                + "ServiceCallRate TEXT  default 0, "
                + "LaborRate TEXT  default 0, "
                + "OtherAmount TEXT  default 0, "
                + "ShippingHandlingAmount TEXT, "
                + "Tax TEXT  default 0, "
                + "TotalInvoiceAmount TEXT  default 0, "
                + "PaidAmount TEXT  default 0, "
                + "IsApproved BOOL, "
                + "ApprovedBy TEXT, "
                + "ClaimType TEXT, "
                + "DispatchRefNumber TEXT, "
                + "ContractNumber TEXT, "
                + "ServicerAcctNUmberWithPayer TEXT, "
                + "DistributorNUmberForMfg TEXT, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "JobId TEXT, "
                + "Status TEXT, "
                + "TechnicianId TEXT, "
                + "TaxSales TEXT, "
                + "TxbService TEXT, "

                + "BillingApartmentNo TEXT, "
                + "LocationApartmentNo TEXT, "

                + "IsPartsTotalAmount BOOL  default 0, "
                + "IsServiceCallRate BOOL  default 0, "
                + "IsLaborRate BOOL  default 0, "
                + "IsOtherAmount BOOL  default 0, "
                + "IsShippingHandlingAmount BOOL  default 0, "
                + "IsShowFund BOOL  default 0, "
                + "BillingQuickPayerId TEXT, "
                + "IsStockRepair BOOL  default 0, "
                + "AuthNo TEXT, "
                + "DateServiceStarted TEXT, "

                + "Signature TEXT, "

                + "IsMakeSalesEntry BOOL  default 0, "
                + "IsNew BOOL  default 0, "
                + "IsDeleted BOOL  default 0, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }


    //create InvoiceEquipments table from Database Table
    private String createInvoiceEquipmentsTable(){

        // Repeats the equipment columns of CustomerEquipments and adds InvoiceId, plus IsDeleted
        // and MarkTransmit flags that default to 0; HasESA is TEXT here, so whatever form the
        // writer stores is kept as text.
        String query = "create table InvoiceEquipments ( "
                + "_id INTEGER primary key autoincrement, "
                + "InvoiceEquipmentId TEXT, "
                + "CustomerId TEXT, "
                + "BrandId TEXT, "
                + "ApplianceTypeId TEXT, "
                + "TypeId TEXT, "
                + "HasESA TEXT, "
                + "ESARefNo TEXT, "
                + "ExpiresDate TEXT, "
                + "PurchaseDate TEXT, "
                + "Dealer TEXT, "
                + "Model TEXT, "
                + "Serial TEXT, "
                + "MFG TEXT, "
                + "Location TEXT, "
                + "FilterType TEXT, "
                + "Size TEXT, "
                + "Quantity TEXT, "
                + "Notes TEXT, "
                + "Attachment TEXT, "
                + "AttachmentUrl TEXT, "
                + "IsActive BOOL, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "InvoiceId TEXT, "
                + "IsNew BOOL  DEFAULT 0,"
                + "IsRemoved BOOL  DEFAULT 0,"
                + "IsDeleted BOOL  DEFAULT 0,"
                + "MarkTransmit BOOL  DEFAULT 0,"
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }




    //create JobServicePerformed table from Database Table
    private String createJobServicePerformedTable(){

        // is_sync defaults to 0 here, unlike most tables, so a row inserted without it reads 0,
        // not NULL. StartTime and EndTime are TEXT, so durations need SQLite date functions on a
        // format they can parse, or parsing in Java.
        String query = "create table JobServicePerformed ( "
                + "_id INTEGER primary key autoincrement, "
                + "ServicePerformedId TEXT, "
                + "InvoiceId TEXT, "
                + "DateTime TEXT, "
                + "JobId TEXT, "
                + "Description TEXT, "
                + "StartTime TEXT, "
                + "EndTime TEXT, "
                + "is_sync BOOL  default 0, "
                + "IsNew BOOL  default 0, "
                + "IsDeleted BOOL  default 0, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }



    //create InvoiceParts table from Database Table
    private String createInvoicePartsTable(){

        // is_sync also defaults to 0 here. Quantity and Price are TEXT, but SQLite arithmetic
        // converts number-like text, so Quantity * Price on '2' and '3.50' gives 7.0, while
        // sorting or comparing them directly still goes by string.
        String query = "create table InvoiceParts ( "
                + "_id INTEGER primary key autoincrement, "
                + "invoicePartId TEXT, "
                + "InvoiceId TEXT, "
                + "PartNumber TEXT, "
                + "Description TEXT, "
                + "Quantity TEXT, "
                + "PartInvoiceNumber TEXT, "
                + "PartsDistributorNumber TEXT, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "JobId TEXT, "
                + "Price TEXT, "
                + "is_sync BOOL  default 0, "
                + "IsNew BOOL  default 0, "
                + "IsDeleted BOOL  default 0, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }


    //create ReceivedPayments table from Database Table
    private String createReceivedPaymentsTable(){

        // ReceivedAmount and LinkUpAmount are TEXT while ReconcilingDepositId is declared integer;
        // IsReconciled has no default and reads NULL when not written.
        String query = "create table ReceivedPayments ( "
                + "_id INTEGER primary key autoincrement, "
                + "ReceivedPaymentId TEXT, "
                + "TransactionNumber TEXT, "
                + "FundTypeId TEXT, "
                + "ReceivedAmount TEXT, "
                + "ReceivedDate TEXT, "
                + "ReceivedBy TEXT, "
                + "InvoiceId TEXT, "
                + "JobId TEXT, "
                + "LinkUpAmount TEXT, "
                + "CustomerId TEXT, "
                + "OrderNumber TEXT, "
                + "IsReconciled BOOL, "
                + "ReconciliationDate TEXT, "
                + "ReconcilingDepositId integer, "
                + "UniqueNumber TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }


    //create PaymentLinkUp table from Database Table
    private String createPaymentLinkUpTable(){

        // Pairs a ReceivedPaymentId with an InvoiceId and a LinkUpAmount; nothing is unique, so
        // one payment can appear in several rows, one per linked invoice or repeated.
        String query = "create table PaymentLinkUp ( "
                + "_id INTEGER primary key autoincrement, "
                + "PaymentLinkUpId TEXT, "
                + "ReceivedPaymentId TEXT, "
                + "LinkUpAmount TEXT, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "InvoiceId TEXT, "
                + "IsFromPOS BOOL, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }



    //create AccountReceive table from Database Table
    private String createAccountReceiveTable(){

        // Uses the same SnoozeTime and IsSnooze pair as CallPads; POSCustomerId is its own TEXT
        // column with no link declared to Customers.
        String query = "create table AccountReceive ( "
                + "_id INTEGER primary key autoincrement, "
                + "AccountReceiveId TEXT, "
                + "JobId TEXT, "
                + "InvoiceId TEXT, "
                + "BillingName TEXT, "
                + "PaidDate TEXT, "
                + "CreatedBy TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "Comment TEXT, "
                + "SnoozeTime TEXT, "
                + "IsSnooze BOOL, "
                + "POSCustomerId TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }


    //create SalesLedger table from Database Table
    private String createSalesLedgerTable(){

        // Splits an entry into parts, shipping, labor, service-call, other and tax amounts plus
        // PaidAmount, all TEXT; SUM over them still works in SQL, because SQLite reads number-like
        // text as numbers and counts other text as 0.
        String query = "create table SalesLedger ( "
                + "_id INTEGER primary key autoincrement, "
                + "SalesLedgerId TEXT, "
                + "InvoiceId TEXT, "
                + "PartsAmount TEXT, "
                + "ShippingHandlingAmount TEXT, "
                + "LaborAmount TEXT, "
                + "ServiceCallRate TEXT, "
                + "OtherRate TEXT, "
                + "TaxAmount TEXT, "
                + "PaidAmount TEXT, "
                + "EntryTypeId TEXT, "
                + "JobId TEXT, "
                + "CustomerId TEXT, "
                + "POSCustomerId TEXT, "
                + "CreatedDate TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }


    //create Document table from Database Table
    private String createDocumentTable(){

        // CallPadHistoryLogId is TEXT here while CallPadHistoryLogs declares a column of that name
        // integer; IsNew and IsDeleted default to 0.
        String query = "create table Document ( "
                + "_id INTEGER primary key autoincrement, "
                + "CallPadHistoryLogId TEXT, "
                + "CallPadId TEXT, "
                + "Document TEXT, "
                + "Note TEXT, "
                + "JobId TEXT, "
                + "CreatedDate TEXT, "
                + "CreatedBy TEXT, "
                + "IsNew BOOL  DEFAULT 0,"
                + "IsDeleted BOOL  DEFAULT 0,"
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }



    //create SendEmail table from Database Table
    private String createSendEmailTable(){

        // Built only through addVersion2Tbl; Request is a TEXT column, and the table has no IsNew
        // or IsDeleted flags.
        String query = "create table SendEmail ( "
                + "_id INTEGER primary key autoincrement, "
                + "CompanyId TEXT, "
                + "UserId TEXT, "
                + "InvoiceId TEXT, "
                + "Email TEXT, "
                + "JobId TEXT, "
                + "Request TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";


        return query;
    }



    //create userpartlist checklist
    private String createPartListCheckTable(){
        // The only table without is_sync, sync_date and sync_date_millis; deleteChecklistTable
        // empties all of its rows at once, and IsChecked has no default.
        String query="create table PartListCheck ( "
                + "_id INTEGER primary key autoincrement, "
                + "IsChecked BOOL, "
                + "IsFrom TEXT, "
                + "UserId TEXT, "
                + "IsGray TEXT, "
                + "PartIdPartOrderQueueId TEXT  );";
        return query;
    }





    //create CallPadHistoryLogs table from Database Table
    private String createCallPadHistoryLogsTable(){

        // IsStickyNote defaults to 0; CreatedByName is kept as its own TEXT column next to
        // CreatedBy, and CallPadHistoryLogId is declared integer here while Document declares it
        // TEXT.
        String query="create table CallPadHistoryLogs ( "
                + "_id INTEGER primary key autoincrement, "
                + "CallPadHistoryLogId integer, "
                + "JobAppointmentId TEXT, "
                + "JobId TEXT, "
                + "CallPadId TEXT, "
                + "DateTime TEXT, "
                + "Type TEXT, "
                + "ViewingLevel TEXT, "
                + "Note TEXT, "
                + "Document TEXT, "
                + "DocumentUrl TEXT, "
                + "IsStickyNote BOOL  DEFAULT 0,"
                + "CreatedBy TEXT, "
                + "CreatedByName TEXT, "
                + "CreatedDate TEXT, "
                + "ModifiedBy TEXT, "
                + "ModifiedDate TEXT, "
                + "EnumId TEXT, "
                + "is_sync BOOL, "
                + "sync_date TEXT, "
                + "sync_date_millis integer  );";

        return query;
    }



}
