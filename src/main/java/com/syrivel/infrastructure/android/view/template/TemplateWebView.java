/*
 * Web view that renders a page from a template file and XML data, then bridges JavaScript back to
 * the app. The constructor reads the config attributes, resolves the entity id and tab arguments,
 * and installs the web clients and the "bridge" interface. It then calls onInjectionDone, which
 * picks the template file and builds XML from the shared contents file. onInjectionDone also
 * creates an XSL or HTML templating engine wrapped in a JS bridge decorator, and loads the output
 * under the asset base URL. JavaScript that comes back through the bridge is posted to a Handler
 * and run as a javascript: URL. The engine is registered on the event bus in register, and a
 * destroy event for this view's own group unregisters both the engine and the view.
 */
package com.syrivel.infrastructure.android.view.template;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.TemplateFactory;
import com.syrivel.android.core.service.template.TemplatingEngine;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.infrastructure.android.service.IJsTemplateFileWriter;
import com.syrivel.infrastructure.android.utils.PageUtils;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.JavascriptInterface;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.android.view.utils.FileChooserWebChromeClient;
import com.syrivel.infrastructure.android.view.utils.JavaScriptLogger;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Template view::implementation
 * 
 */
public final class TemplateWebView extends BaseWebView {

	/**
	 * Substring searched for in template file names. A match makes that file preferred.
	 */
	public static final String JAVASCRIPT_EXTENSION = "javascript";

	/**
	 * Asset script injected into every page once it finishes loading.
	 */
	private static final String JS_SCRIPT_PATH = "js" + File.separator + "loginTemplate.js";

  /**
   * Set by onInjectionDone, which the constructor calls, so it exists before register puts it on
   * the event bus.
   */
  private TemplatingEngine templatingEngine;
	private String parameter;
	private String templateAppDriverId;
	private String entityId;
	private String bridgeArgs;
	
	/**
	 * Created without a Looper argument, so it delivers on the thread that builds the view. Bridge
	 * callbacks post here so that the loadUrl call runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String js = (String) msg.obj;
			createProgressDialog();
			// The "javascript:" prefix makes the web view run the text as a script instead of
			// loading a page.
			loadUrl("javascript:" + js);
		}
	};

	public TemplateWebView(Context pContext, XMLNode config) {
		super(pContext);
		setId(R.id.templateView);
		setBackgroundColor(ContextCompat.getColor(getContext(), R.color.template_background_color));
		// associating layout attributes to this view
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// "parameter" is the fallback entity when no entity id resolves. "templateId" selects both
		// the template files and the contents entry.
		parameter = config.getAttribute("parameter");
		templateAppDriverId = config.getAttribute("templateId");
		
		entityId = PageUtils.resolveEntityId(pContext);
		bridgeArgs = PageUtils.resolvePageParameter(pContext, "TAB_ARGS_KEY");
		
		setWebViewClient(buildWebViewClient());
		setWebChromeClient(buildWebChromeClient());

		WebSettings settings = getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Lets pages loaded from file URLs reach any origin. This is set only from API 16,
			// where the setting exists.
			settings.setAllowUniversalAccessFromFileURLs(true);
		}

		requestFocus();

		// The interface is added before onInjectionDone loads content, so "bridge" already exists
		// when the page's scripts first run.
		createJavascriptInterface();
		
		// Template generation and content loading happen synchronously inside the constructor.
		onInjectionDone();
	}

	public void onInjectionDone() {
		// Example: an entity id of "" or null falls back to "parameter", while "42" is used as is.
		String sqlArgument = resolveEntityToDisplayFromParameter(entityId);
		
		String fileName = getPageTemplateFileName();
		String xmlData = buildXMLData(sqlArgument);
		// Reads the localized copy of the chosen template. If no file matched, fileName is "".
		String xslTemplate = FileUtils.readLocalizedReleaseFileContent(getContext(), fileName);
		templatingEngine = createViewTemplate(xmlData, xslTemplate, fileName);
		String content = templatingEngine.generateContent(getContext());

		// Inject content
		injectContent(content);
	}

	/**
	 * Crates a new {@link JavascriptInterface} and adds this {@link JavascriptInterface} with the {@link TemplateWebView}
	 */
	private void createJavascriptInterface() {
		JavascriptInterface javaScriptInterface = buildJavascriptInterface();
		this.addJavascriptInterface(javaScriptInterface, "bridge");
	}

	/**
	 * builds an new {@link JavascriptInterface}
	 * 
	 * @return the {@link JavascriptInterface}.
	 */
	private JavascriptInterface buildJavascriptInterface() {
		JavascriptCallback callback = new JavascriptCallback() {

			@Override
			public void callback(String javascript) {
				// Reuses a pooled Message. The script text travels in obj and is unpacked in
				// handleMessage.
				Message msg = handler.obtainMessage();
				msg.obj = javascript;
				handler.sendMessage(msg);
			}
		};

    return new JavascriptInterface(getContext(), callback);
	}

	private String resolveEntityToDisplayFromParameter(final String displayEntityId) {
		// Returns "parameter" when the id is null or empty, and the id otherwise.
		return !StringUtils.isNotNullAndNotEmpty(displayEntityId) ? parameter : displayEntityId;
	}

	/**
	 * Fetches the Xml data for the current injected {@link #templateAppDriverId}
	 * 
	 * @param sqlArgument
	 * @return a not-null String.
	 */
	private String buildXMLData(String sqlArgument) {
		Context context = getContext();
		String result = "";
		try {
			if (DataToXmlSerializer.isContentIncluded(context, templateAppDriverId)) {
				long timeInit = System.currentTimeMillis();
				// sqlArgument is bound to the ":id" key while the content entry is serialized.
				String xmlData = getXmlDataFromContents(context, templateAppDriverId, ":id", sqlArgument);
				if (xmlData != null) {
					result = xmlData;
					Logger.getLogger().d(TemplateWebView.class,
							"Complete Xml data generation: " + templateAppDriverId + " - " + (System.currentTimeMillis() - timeInit));
					return result;
				}
			}
		} catch (Exception e) {
			Logger.getLogger().w(TemplateWebView.class, "Unable to extract xml", e);
		}
		// Reached when content is not included, when extraction returns null, or after any
		// exception, so callers always get a non-null string.
		return "";
	}

	/**
	 * Get the Xml data associated with the Template App Driver from contents.xml file.
	 * 
	 * @param context
	 * @param templateAppDriverId
	 * @param sqlKey
	 * @param sqlArgument
	 * @return the Xml data, or null if it could not be extracted.
	 */
	private String getXmlDataFromContents(Context context, String templateAppDriverId, String sqlKey, String sqlArgument) {
		try {
			String sharedContentFileName = context.getString(R.string.shared_content_file_name);
			String allContents = FileUtils.readReleaseFileContent(context, sharedContentFileName);

			String contentStr = DataToXmlSerializer.locateContent(templateAppDriverId, allContents);
			// An empty located entry skips serialization and leads to null.
			if (contentStr.length() > 0) {
				long time = System.currentTimeMillis();
				Logger.getLogger().d("Xml data generation (XmlPullParser): " + templateAppDriverId + " - " + (System.currentTimeMillis() - time));
				DataToXmlSerializer parser = new DataToXmlSerializer();
				return parser.serializeIntoXml(context, contentStr, sqlArgument);
			}
		} catch (Throwable thr) {
			Logger.getLogger().w(TemplateWebView.class, "Unable to extract xml data from contents.xml", thr);
		}
		return null;
	}

	/**
	 * finds the best filename of the current template.
	 * 
	 * @return a string, not null.
	 */
	private String getPageTemplateFileName() {
		String fileName = "";
		// Lists the files that match the template id with the ".template" suffix.
		File[] templates = FileUtils.getFileWithNameRegex(getContext(), templateAppDriverId, ".template");
		if (templates != null && templates.length > 0) {
			for (File t : templates) {
				if (t.getName().contains(JAVASCRIPT_EXTENSION)) {
					// No break, so when several names contain "javascript" the last one listed
					// wins.
					fileName = t.getName();
				}
			}
			if (fileName.isEmpty()) {
				// With no "javascript" match the first file is used. For example, [a.template,
				// a_javascript.template] picks the second file, and [a.template] picks a.template.
				fileName = templates[0].getName();
			}
		}
		return fileName;

	}

	/**
	 * Creates a new {@link TemplatingEngine}
	 * 
	 * @param xmlData
	 *            the input data.
	 * @param xmlTemplate
	 *            the input template.
	 * @param fileName
	 *            the name of the injected template.
	 * @return the created {@link TemplatingEngine}.
	 */
	private TemplatingEngine createViewTemplate(String xmlData, String xmlTemplate, String fileName) {
		TemplatingEngine templatingEngine;
		// Apply XSL Parser if needed
		if (xmlTemplate.contains("<xsl:stylesheet")) {
			templatingEngine = TemplateFactory.newXMLTemplate(xmlTemplate, xmlData);
		} else {
			templatingEngine = TemplateFactory.newHTMLTemplate(xmlTemplate);
		}
		TemplateDetail templateDetail = TemplateDetail.newTemplateDetail(templateAppDriverId, entityId, bridgeArgs);
		// Every engine is wrapped with this view and a detail built from the template id, entity
		// id and tab arguments.
		templatingEngine = TemplateFactory.newJSBridgTemplateEngineDecorator(templatingEngine, this, templateDetail);
		return templatingEngine;
	}

	/**
	 * builds the {@link WebViewClient}
	 * 
	 * @return the created client, cannot be null.
	 */
	private WebViewClient buildWebViewClient() {
		return new WebViewClient() {
			/**
			 * Give application control on WebView loading : WebViewSmartAction detection
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Always returns true, so the web view never navigates by itself. Every link goes to the
        // resolver along with this view's entity id.
        TemplateWebViewSmartActionResolver.invokeIntentFromUrl(view.getContext(), url, ((TemplateWebView) view).entityId);
				return true;
			}

			@Override
      public void onPageFinished(WebView view, String url) {
        String jsScript = FileUtils.readAssetFileContent(view.getContext(), JS_SCRIPT_PATH);
        // The login script is injected on every page finish, before the JavaScript logger is
        // attached.
        WebViewUtils.injectJS(view, jsScript);

				JavaScriptLogger.runJSLogger(view, url);
        super.onPageFinished(view, url);
      }

      private String getMimeType(String url){
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
          if (extension.equals("js")) {
            type = "text/javascript";
          } else
            {
              type = "*/*";
            }
        }
        return type;
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;

        // Requests under the asset base URL are served from the released web resource folder when
        // a file is found there.
        if (url.startsWith("file:///android_asset/")) {
          String path = url.replace("file:///android_asset/", "");
          if (!TextUtils.isEmpty(path)) {
            File baseFolder = new File(FileUtils.getReleasedFilePath(getContext(),
                  IJsTemplateFileWriter.WEB_RESOURCE_FOLDER));
            File f = new File(FileUtils.getReleasedFilePath(getContext(),
                  IJsTemplateFileWriter.WEB_RESOURCE_FOLDER + path));
            // Only files whose canonical path stays under the base folder are served. A path such
            // as "../x" resolves outside it and falls through to the default handling.
            if (isInsideFolder(f, baseFolder)) {
              try {
                // If the file does not exist, response stays null and the request goes to the
                // default handling below.
                InputStream stream = new FileInputStream(f);
                response = new WebResourceResponse(getMimeType(url), "UTF-8" , stream);
              } catch (FileNotFoundException e) {
              }
            }
          }
        }

        if (response == null) {
          response = super.shouldInterceptRequest(view, url);
        }

        return response;
      }

      private boolean isInsideFolder(File file, File folder) {
        try {
          String folderPath = folder.getCanonicalPath();
          String filePath = file.getCanonicalPath();
          // Adding the separator stops "/data/web" from matching a sibling such as
          // "/data/webx/file".
          String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
          return filePath.startsWith(prefix);
        } catch (IOException e) {
          // A path that cannot be resolved counts as outside the folder.
          return false;
        }
      }
		};
	}

	private WebChromeClient buildWebChromeClient() {
		return new FileChooserWebChromeClient(getContext(), this) {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				Logger.getLogger().i(TemplateWebView.class, "Chrome progress :" + progress);
				// once loaded, show the soft keyboard and pan the window
				if (progress == 100) {
					if (TemplateWebView.this.getContext() instanceof Activity) {
						((Activity) TemplateWebView.this.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					}
				}
				super.onProgressChanged(view, progress);
			}
		};
	}

	/**
	 * Inject data content into TemplateWebView
	 * 
	 * @param content
	 */
	private void injectContent(String content) {
		this.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);
	}

	@Override
	public void register(ViewGroup viewGroup) {
		super.register(viewGroup);
		// The engine is put on the event bus together with the view, and is taken off again only
		// by onLocalDestroyEvent.
		BaseEventBus.register(templatingEngine);
	}
	
	@Subscribe
	public void onLocalPauseEvent(OnLocalPauseEvent event) {
		// Compared by reference, so events for other view groups are ignored.
		if (event.getViewGroup() == viewGroup) {
			super.pause();
		}
	}

	@Subscribe
	public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
		// The web view and its templating engine stop receiving bus events when its own group is
		// destroyed.
		if (event.getViewGroup() == viewGroup) {
			BaseEventBus.unregister(templatingEngine);
			BaseEventBus.unregister(this);
		}
	}
}
