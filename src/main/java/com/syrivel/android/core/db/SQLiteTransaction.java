package com.syrivel.android.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.logger.Logger;

/**
 * Runs statements on the show database in one transaction: all of them are kept, or none when one
 * fails.
 */
public class SQLiteTransaction {

    private boolean successful = false;

    /**
     * The statements to run inside the transaction.
     */
    public interface SQLiteTransactionTemplate {
        void exec(SQLiteDatabase db) throws Exception;
    }

    /**
     * Runs the template in a transaction on the show database. A failure rolls everything back and
     * is logged; {@link #isSuccessFul()} tells the outcome.
     */
    public void execute(Context context, SQLiteTransactionTemplate template) {
        successful = false;
        SQLiteDatabase db = null;
        try {
            db = DataProviderFactory.getShowDatabase(context).getWritableDatabase();
            db.beginTransaction();
            try {
                template.exec(db);
                db.setTransactionSuccessful();
                successful = true;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            successful = false;
            Logger.getLogger().e(SQLiteTransaction.class, "SQL transaction failed, nothing was kept", e);
        }
    }

    public boolean isSuccessFul() {
        return successful;
    }
}
