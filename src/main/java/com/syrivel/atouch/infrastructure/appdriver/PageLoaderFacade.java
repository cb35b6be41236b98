/*
 * Loads page XML for callers and retries on failure before giving up. Each read holds
 * ATouchApplication.UPDATE_LOCK, so a page is never read while that lock is held elsewhere.
 * loadPage loops over loadPageXml with a fixed delay between attempts. It hands a parsed page to
 * the listener, or shows the last error message in a toast.
 */
package com.syrivel.atouch.infrastructure.appdriver;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.plist.XMLNode;

public class PageLoaderFacade {

   /**
    * With 10 attempts and 700 ms between them, a page that always fails costs 9 sleeps, which is
    * about 6.3 seconds before the toast.
    */
   private static int MAX_RETRIES = 10;
   private static int DELAY_BEFORE_RETRY_MS = 700;

   private final AppDriverItemReader itemReader = new AppDriverItemReader();
   private final Context context;

   public PageLoaderFacade(Context context) {
      this.context = context;
   }

   /**
    * Synchronizing on the shared application lock serializes page reads with any other code that
    * holds the same lock.
    */
   public XMLNode loadPageXml(String pageID) throws Exception {
      synchronized (ATouchApplication.UPDATE_LOCK) {
         return itemReader.readPage(context, pageID);
      }
   }

   public void loadPage(String pageID, PageLoadListener listener) {
      XMLNode result = null;
      String exceptionMessage = "";
      // Only failures increment the counter; a successful read leaves the loop through the result
      // check.
      int attempt = 0;
      do {
         try {
            result = loadPageXml(pageID);
         } catch (Exception e) {
            attempt++;
            exceptionMessage = e.getMessage();
            Log.e(getClass().getName(), "Unable to load page: " + pageID + "\n" + exceptionMessage);
            // Skips the sleep after the final failed attempt, because the loop is about to end
            // anyway.
            if (attempt < MAX_RETRIES) {
               this.delay();
            }
         }
      } while (attempt < MAX_RETRIES && result == null && !Thread.currentThread().isInterrupted());
      // On failure the listener is not called. The toast shows the message from the last exception
      // only.
      if (result == null) {
         Toast.makeText(context, exceptionMessage, Toast.LENGTH_LONG).show();
      } else {
         listener.onPageLoaded(result);
      }
   }

   private void delay() {
      try {
         Thread.sleep(DELAY_BEFORE_RETRY_MS);
      } catch (InterruptedException ex) {
         // Restore the interrupt flag
         Thread.currentThread().interrupt();
      }
   }

}
