/*
 * Opens the SQLite database that FileInfoDao uses, taking the file name and both schema statements
 * from decode calls over its own byte table. The version given to SQLiteOpenHelper is 2, so an
 * older file goes through onUpgrade, which runs one decoded statement and then calls onCreate.
 */
package com.dalvilia.tms4encrypt.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

	private static final byte[] encodedStrings = {43, 36, -123, 82, -16, 12, 3, -20, 14, 36, -53, 18, -2, -11, 6, 36, -53, 6, -7, 30,
            -19, -36, -4, 6, 27, -38, 7, -10, 70, -56, -11, 4, 67, -42, -6, -7, 14, -3, 1, -14, 49, -81, -3, 8, -5, 11,
            -18, -8, 88, -76, 5, -21, 88, -66, -21, 0, 4, 5, -6, 10, -16, 12, -9, 7, -10, -7, 71, 11, -84, -2, 18, -18,
            -3, 47, -30, -20, 14, 68, -42, -6, -7, 14, -3, 1, -14, 49, -69, -2, -2, 4, -21, 8, -9, 83, -8, -10, 8, -6,
            11, -70, -10, 9, 31, -30, -20, 14, 68, -42, -6, -7, 14, -3, 1, -14, 49, -69, -2, -2, 4, -21, 8, -9, 83, -8,
            -10, 8, -6, 11, -71, -4, -4, 6, 17, -23, -18, 20, 68, -42, -6, -7, 14, -3, 1, -14, 49, -69, -2, -2, 4, -21,
            8, -9, 83, -8, -10, 8, -6, 11, -71, -4, -4, 6, 22, -20, -13, 7, 68, -87, 20, -18, 14, -6, 6, -18, 73, -12,
            0, 8, -4, 11, -68, -13, -7, 6, -7, 42, -38, 7, -10, 78, -35, -11, -4, 12, 33, -10, -19, 6, -7, 30, -29, 0,
            10, 1, -11, 2, 5, -15, 2, -2, 47, -53, 18, -2, -11, 6, 36, -42, 2, 37, -38, -20, 14, -11, -2, 0, 50, -53, 6,
            -7, 30, -19, -36, -4, 6, 27, -38, 7, -10};
	private static int stringSeed = 56;

	DatabaseHelper(Context context) {
		// The name length is 194 - 183 = 11 bytes, and null selects the default cursor factory.
		super(context, decode(183, 192, encodedStrings[132]).intern(), null, 2);
	}

	// Rebuilds a string from the negated running differences stored in encodedStrings.
	private static String decode(int lengthBase, int offset, int seed)
	{
		byte[] source = encodedStrings;
		int value = seed + 67;
		// index advances before each read, so differences start at offset + 5, and each step
		// subtracts the byte and then 1. For example, 100 followed by a source byte of -3 gives
		// 100 + 3 - 1 = 102.
		int index = offset + 4;
		// lengthBase must stay below 194. At 194 the array is empty and the first write overruns
		// it, and any larger value throws NegativeArraySizeException.
		byte[] result = new byte[194 - lengthBase];
		int last = result.length - 1;
		int position;
		if (source == null)
		{
			position = 0;
			value = -value + index - 1;
		}
		else
		{
			position = 0;
		}
		while (true)
		{
			index++;
			result[position] = (byte)value;
			if (position == last)
				return new String(result, 0);
			position++;
			value = -source[index] + value - 1;
		}
	}

	// Method is called during creation of the database
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(decode(encodedStrings[55], -encodedStrings[38], encodedStrings[55]).intern());
	}

	// Method is called during an upgrade of the database,
	// for example when the database 
	// version is increased in your application code.
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// This statement runs before onCreate, so onCreate executes against whatever state it
		// leaves.
		database.execSQL(decode(161, 202, encodedStrings[38]).intern());
		onCreate(database);
	}
}
