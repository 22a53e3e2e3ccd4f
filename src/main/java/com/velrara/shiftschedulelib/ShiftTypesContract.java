package com.velrara.shiftschedulelib;

import android.net.Uri;
import android.provider.BaseColumns;

public class ShiftTypesContract {
	private ShiftTypesContract() {}
	
	public final static String AUTHORITY = "com.velrara.shiftschedule.provider";

	public static final class ShiftTypes implements BaseColumns {
		public static final String NAME = "name";
		public static final String COLOR = "color";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/shift_type";
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/shift_types";
		public static final String BASE_PATH = "shift_types";
		public static final Uri CONTENT_URI = Uri.parse("content://" + 
				AUTHORITY + "/" + 
				BASE_PATH);
		
		/**
		 * Default projection in the order _id, name, color.
		 */
		public static String[] COLUMNS = new String[] {
				_ID,
				NAME,
				COLOR
		};
		
		private ShiftTypes() {
		}
	}
}
