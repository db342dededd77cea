package com.weltaro.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores receipts that have not been uploaded yet, so they survive a restart. Every value goes
 * through SQL parameters.
 */
public class ReceiptDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "weltaro_receipt.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_RECEIPT = "receipt";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_SEQUENCE_NO = "sequence_no";
    private static final String COLUMN_RECEIPT_TYPE = "receipt_type";
    private static final String COLUMN_SMS_SEND_RESULT = "sms_send_result";
    private static final String COLUMN_RESULT_DESC = "result_desc";

    private static ReceiptDatabase sharedInstance = null;

    public static synchronized ReceiptDatabase getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new ReceiptDatabase(context.getApplicationContext());
        }
        return sharedInstance;
    }

    private ReceiptDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_RECEIPT + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SEQUENCE_NO + " TEXT, "
                + COLUMN_RECEIPT_TYPE + " INTEGER, "
                + COLUMN_SMS_SEND_RESULT + " INTEGER, "
                + COLUMN_RESULT_DESC + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECEIPT);
        onCreate(db);
    }

    /** Stores the receipt and sets its id to the new row id, which is -1 on failure. */
    public long insertReceipt(Receipt receipt) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SEQUENCE_NO, receipt.getSequenceNo());
        values.put(COLUMN_RECEIPT_TYPE, receipt.getReceiptType());
        values.put(COLUMN_SMS_SEND_RESULT, receipt.getSmsSendResult());
        values.put(COLUMN_RESULT_DESC, receipt.getResultDesc());
        long id = getWritableDatabase().insert(TABLE_RECEIPT, null, values);
        receipt.setId(id);
        return id;
    }

    /** All stored receipts, in id order. */
    public List<Receipt> loadReceipts() {
        List<Receipt> receipts = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_RECEIPT,
                new String[] {COLUMN_ID, COLUMN_SEQUENCE_NO, COLUMN_RECEIPT_TYPE,
                        COLUMN_SMS_SEND_RESULT, COLUMN_RESULT_DESC},
                null, null, null, null, COLUMN_ID + " ASC")) {
            while (cursor.moveToNext()) {
                receipts.add(new Receipt(cursor.getLong(0), cursor.getString(1),
                        cursor.getInt(2), cursor.getInt(3), cursor.getString(4)));
            }
        }
        return receipts;
    }

    public void deleteReceipt(long id) {
        getWritableDatabase().delete(TABLE_RECEIPT, COLUMN_ID + "=?",
                new String[] {String.valueOf(id)});
    }

}
