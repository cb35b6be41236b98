/*
 * Reads one gzip-compressed XML item from the localized release files and returns its parsed root
 * node. The three public readers differ only in the file extension they pass to readElement, which
 * lower-cases the id, resolves the path, parses the stream and closes it.
 */
package com.syrivel.atouch.infrastructure.appdriver;

import android.content.Context;

import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.io.IOUtils;
import com.syrivel.domain.appdriver.parsing.PageParser;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class AppDriverItemReader {

   public XMLNode readTutorial(Context context, String tutorialId) throws Exception {
      return readElement(context, tutorialId, "tutorial");
   }

   public XMLNode readActionMenu(Context context, String menuId) throws Exception {
      return readElement(context, menuId, "menu");
   }

   public XMLNode readPage(Context context, String pageId) throws Exception {
      return readElement(context, pageId, "page");
   }

   /**
    * Builds the file name from the id and the extension, so "Home" with "page" becomes
    * "home.page". Locale.ROOT keeps the lower-casing the same on every device locale. Parse
    * failures propagate to the caller as exceptions.
    */
   private XMLNode readElement(Context context, String elementId, String extension) throws Exception {
      PageParser xmlParser = new PageParser();
      String pageFilePath = FileUtils.localizedReleaseFilePath(context, elementId.toLowerCase(Locale.ROOT) + "." + extension);

      // Declared outside the try so the finally block can reach it; it is still null if openStream
      // throws.
      GZIPInputStream inputStream = null;
      try {
         inputStream = XMLParser.openStream(pageFilePath);
         return xmlParser.parse(inputStream).getRoot();
      } finally {
         IOUtils.closeQuietly(inputStream);
      }
   }
}
