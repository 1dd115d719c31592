/*
 * Stores one BLOB per file record in SQLite, keyed by start date, end date, file size and file
 * name, and serves as the storage that TMS4Encrypt forwards to. open must come before any other
 * call, because it creates the DatabaseHelper and fetches the writable database that every data
 * method uses. The table name, column names and SQL fragments are rebuilt at run time by decode
 * from the byte table. The three int keys are appended into the selection text, while the file
 * name is passed as a bound ? argument.
 */
package com.dalvilia.tms4encrypt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FileInfoDao {

    // Database fields
    public static final String START_DATE_COLUMN = "startDate";
    public static final String END_DATE_COLUMN = "endDate";
    public static final String FILE_SIZE_COLUMN = "fileSize";
    public static final String FILE_NAME_COLUMN = "fileName";
    public static final String COUNT_INFO_COLUMN = "countInfo";
	public static final String ID_COLUMN = "_id";
	
	private static final String DATABASE_NAME = "TMS4PODBLIC";
    private static final String TABLE_NAME = "TMS4FileInfo";
    
    private static final int DATABASE_VERSION = 2;
   
    private static final String LOG_TAG = "TMS4WebServer";
    
    private static final String CREATE_TABLE_SQL =
        "CREATE TABLE " + TABLE_NAME
            + "("
            + ID_COLUMN	+ " "
			+ "INTEGER primary key autoincrement, "
            + START_DATE_COLUMN + " "
            + "INTEGER default '0', "
            + END_DATE_COLUMN + " "
            + "INTEGER default '0', "
            + FILE_SIZE_COLUMN + " "
            + "INTEGER default '0', "
            + FILE_NAME_COLUMN + " "
            + "varchar(32), "
            + COUNT_INFO_COLUMN + " "
            + "BLOB "
            + ");";

   /**
    * Stays null until open runs, and every data method dereferences it.
    */
   private SQLiteDatabase database;
   private DatabaseHelper helper;
   /**
    * Kept so that open can build the DatabaseHelper later, since the constructor itself never
    * touches the database.
    */
   private final Context context;

	private static final byte[] encodedStrings = {27, 85, -66, -127, 2, -18, 18, 3, -47, 30, 20, -14, 16, -12, -3, 20, -14, -36, 53,
            -18, 2, 11, -6, -36, 53, -6, 7, -30, 19, 36, 4, -6, -27, 38, -7, 10, -70, 56, 11, -4, -67, 42, 6, 7, -14, 3,
            -1, 14, -49, 81, 3, -8, 5, -11, 18, 8, -88, 76, -5, 21, -88, 66, 21, 0, -4, -5, 6, -10, 16, -12, 9, -7, 10,
            7, -71, -11, 84, 2, -18, 18, 3, -47, 30, 20, -14, -68, 42, 6, 7, -14, 3, -1, 14, -49, 69, 2, 2, -4, 21, -8,
            9, -83, 8, 10, -8, 6, -11, 70, 10, -9, -31, 30, 20, -14, -68, 42, 6, 7, -14, 3, -1, 14, -49, 69, 2, 2, -4,
            21, -8, 9, -83, 8, 10, -8, 6, -11, 71, 4, 4, -6, -17, 23, 18, -20, -68, 42, 6, 7, -14, 3, -1, 14, -49, 69,
            2, 2, -4, 21, -8, 9, -83, 8, 10, -8, 6, -11, 71, 4, 4, -6, -22, 20, 13, -7, -68, 87, -20, 18, -14, 6, -6,
            18, -73, 12, 0, -8, 4, -11, 68, 13, 7, -6, 7, -42, 38, -7, 10, -78, 35, 11, 4, -12, -33, 10, 19, 10, -9,
            -31, 30, 20, -14, -6, 7, -30, 19, 36, 4, -6, -27, 38, -7, 10, -6, 7, -30, 29, 0, -10, -1, 11, -2, -5, 4, 4,
            -6, -17, 23, 18, -20, 15, -2, 2, -47, 53, -18, 2, 11, -6, -36, 42, -2, -37, 38, 20, -14, 11, 2, 0, -50, 53,
            -6, 7, -30, 19, 36, 4, -6, -27, 38, -7, 10, 13, 7, -6, 7, -42, 38, -7, 10, 11, -4, 12, 3, 71, -87, 34, 14,
            -9, -35, -13, 8, -6, -1, 18, -51, 11, -9, 39, 13, -2, -1, -44, 53, -6, 7, -30, 19, 36, 4, -6, -27, 38, -7,
            10, -78, 56, -14, -2, 14, -12, -36, 84, 2, -18, 18, 3, -47, 30, 20, -14, -39, 2, -18, 18, 3, -47, 30, 20,
            -14, -39, 4, 4, -6, -22, 20, 13, -7, -6, 7, -30, 36, 15, -2, -14, 19, 14, 5, -16, 14, -21};
	private static int stringSeed = 185;

	public FileInfoDao(Context context) {
		this.context = context;
	}

	public FileInfoDao open() {
		helper = new DatabaseHelper(context);
		// getWritableDatabase creates or upgrades the file through DatabaseHelper on first use and
		// throws SQLiteException if it cannot be opened. Returning this allows chaining, as in new
		// FileInfoDao(ctx).open().
		database = helper.getWritableDatabase();
		return this;
	}

	String formatBytes(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte value : bytes) {
			// Each byte is widened with & 0xff, so -1 is formatted as 255. An empty array gives an
			// empty string, and a null array throws NullPointerException.
			builder.append(String.format(decode(276, encodedStrings[52], encodedStrings[30]), Integer.valueOf(value & 0xff)));
		}
		return builder.toString();
	}

	public void close() {
		// Closing the helper closes the database obtained in open, so later data calls need
		// another open first.
		helper.close();
	}

	public boolean insert(int aStartDate, int aEndDate, int aFileSize, String aFileName, byte[] aCountInfo) {

		ContentValues values = new ContentValues();
		// Each put pairs a decoded column name with one argument, and the byte[] count info is
		// stored as a BLOB value.
		values.put(decode(encodedStrings[46], -encodedStrings[101], encodedStrings[55]), aStartDate);
		values.put(decode(200, encodedStrings[94], encodedStrings[42]), aEndDate);
		values.put(decode(227, encodedStrings[107], encodedStrings[26]), aFileSize);
		values.put(decode(335, encodedStrings[107], encodedStrings[26]), aFileName);
		values.put(decode(266, -encodedStrings[40], encodedStrings[55]), aCountInfo);

		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so any id above 0 counts
		// as success.
		return database.insert(decode(206, encodedStrings[18] - 1, encodedStrings[21]), null, values) > 0;
	}

	public boolean update(int aStartDate, int aEndDate, int aFileSize, String aFileName, byte[] aCountInfo) {

		ContentValues values = new ContentValues();
		// Only the count info column is written, and the four key values appear only in the
		// selection.
		values.put(decode(266, -encodedStrings[40], encodedStrings[55]), aCountInfo);

		// The three ints are concatenated into the clause, each followed by a decoded separator,
		// and only the file name is bound to the trailing ?. For example, start 10, end 20 and
		// size 300 put the literals 10, 20 and 300 into the text.
		String s = decode(326, -encodedStrings[101], encodedStrings[70]) + aStartDate + decode(280, encodedStrings[63], encodedStrings[30])
				 + decode(200, encodedStrings[94], encodedStrings[42]) + decode(355, encodedStrings[225], encodedStrings[63]) + aEndDate
				 + decode(280, encodedStrings[63], encodedStrings[30]) + decode(227, encodedStrings[107], encodedStrings[26])
				 + decode(355, encodedStrings[225], encodedStrings[63]) + aFileSize + decode(280, encodedStrings[63], encodedStrings[30])
				 + decode(335, encodedStrings[107], encodedStrings[26]) + "=?";
		// rc counts the changed rows, so several rows sharing one key are all updated and the
		// result is still true.
		int rc = database.update(decode(206, encodedStrings[18] - 1, encodedStrings[21]), values, s, new String[] { aFileName });
		return rc > 0;
	}

	public byte[] loadData(int aStartDate, int aEndDate, int aFileSize, String aFileName) {
		// Uses the same key clause as update and delete, but behind a different decoded prefix,
		// because rawQuery needs a complete statement.
		String query = decode(284, -encodedStrings[294], encodedStrings[41]) + aStartDate + decode(280, encodedStrings[63], encodedStrings[30])
				 + decode(200, encodedStrings[94], encodedStrings[42]) + decode(355, encodedStrings[225], encodedStrings[63]) + aEndDate
				 + decode(280, encodedStrings[63], encodedStrings[30]) + decode(227, encodedStrings[107], encodedStrings[26])
				 + decode(355, encodedStrings[225], encodedStrings[63]) + aFileSize + decode(280, encodedStrings[63], encodedStrings[30])
				 + decode(335, encodedStrings[107], encodedStrings[26]) + "=?";
		
		Cursor cursor = database.rawQuery(query, new String[] { aFileName });
		// With several matching rows, only the first row's blob is returned.
		byte[] retData = new byte[8];
		
		if (cursor != null && cursor.moveToFirst()) {
			retData = cursor.getBlob(cursor.getColumnIndex(decode(266, -encodedStrings[40], encodedStrings[55])));
		}
		// The cursor is closed whether or not a row was found.
		if (cursor != null)
			cursor.close();
		return retData;
	}

	public boolean delete(int aStartDate, int aEndDate, int aFileSize, String aFileName) {
		String s = decode(326, -encodedStrings[101], encodedStrings[70]) + aStartDate + decode(280, encodedStrings[63], encodedStrings[30])
				 + decode(200, encodedStrings[94], encodedStrings[42]) + decode(355, encodedStrings[225], encodedStrings[63]) + aEndDate
				 + decode(280, encodedStrings[63], encodedStrings[30]) + decode(227, encodedStrings[107], encodedStrings[26])
				 + decode(355, encodedStrings[225], encodedStrings[63]) + aFileSize + decode(280, encodedStrings[63], encodedStrings[30])
				 + decode(335, encodedStrings[107], encodedStrings[26]) + "=?";
		// A missing row gives false rather than an exception.
		int rc = database.delete(decode(206, encodedStrings[18] - 1, encodedStrings[21]), s, new String[] { aFileName });
		return rc > 0;
	}

    public void createTables() {
        // Runs two decoded statements in order, and execSQL throws SQLException on the first
        // failure, so the second statement then never runs.
        database.execSQL(decode(234, encodedStrings[29], encodedStrings[29] - 4));
        database.execSQL(decode(encodedStrings[26], encodedStrings[198], 193));
    }
	
    public void readAll() {

        // Selects six decoded columns with no selection, ordering or limit, then reads the BLOB
        // column of each row before closing the cursor.
        Cursor cursor = database.query(decode(206, encodedStrings[18] - 1, encodedStrings[21]),
                new String[] { decode(274, 63, encodedStrings[4]), decode(encodedStrings[46], -encodedStrings[101], encodedStrings[55]),
                decode(200, encodedStrings[94], encodedStrings[42]), decode(227, encodedStrings[107], encodedStrings[26]),
                decode(335, encodedStrings[107], encodedStrings[26]), decode(266, -encodedStrings[40], encodedStrings[55]) },
                null, null, null, null, null);
	if(cursor != null)
	{
		if (cursor.moveToFirst())
			cursor.getBlob(cursor.getColumnIndex(decode(266, -encodedStrings[40], encodedStrings[55])));
		
		while(cursor.moveToNext())
		{
			cursor.getBlob(cursor.getColumnIndex(decode(266, -encodedStrings[40], encodedStrings[55])));
		}
		cursor.close();
	}

	}

	// Rebuilds a string from the running differences stored in encodedStrings.
	private static String decode(int offset, int seed, int lastIndex)
	{
		byte[] source = encodedStrings;
		// The output length is lastIndex + 1, so lastIndex is the final position rather than a
		// count.
		int length = lastIndex + 1;
		// The first byte is seed + 32, and later bytes add source[index] - 1, reading from offset
		// + 5 onward. For example, seed 40 gives 72, and a source byte of 6 makes the next byte
		// 77.
		int value = seed + 32;
		int index = offset + 4;
		byte[] result = new byte[length];
		int last = length - 1;
		int position;
		if (source == null)
		{
			position = 0;
			value = value + index - 1;
		}
		else
		{
			position = 0;
		}
		while (true)
		{
			result[position] = (byte)value;
			if (position == last)
				return new String(result, 0).intern();
			index++;
			position++;
			value = source[index] + value - 1;
		}
	}
}
