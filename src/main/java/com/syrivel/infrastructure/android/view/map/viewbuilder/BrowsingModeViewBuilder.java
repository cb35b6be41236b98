/*
 * Builds the browsing-mode map screen into a given ViewGroup. buildInto clears the root, inflates
 * the map layout, then sets up the menu, the GL map view with its presenter, the floor, layer and
 * info buttons, and the way-finding, save-finding and context-menu components, plugging each into
 * the shared EventBus. The floor selector reads floor-plan page files from the localized release
 * folder, keeps the list after the first load, and shows it in a dialog whose rows mark the floor
 * that mapView currently shows. The notification builder and mapView fields are set during
 * buildInto and used later by the map presenter, the components and the floor dialog, so buildInto
 * must run first.
 */
package com.syrivel.infrastructure.android.view.map.viewbuilder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.commandresolver.MethodCommandResolver;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.presenter.GLMapViewBrowsingModePresenter;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.proxy.AnnotationInvocationHandler;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.utils.MethodCommandResolverFactory;
import com.syrivel.infrastructure.android.view.map.BrowsingModeMapComponent;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapDialogBuilder;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapNotificationBuilder;
import com.syrivel.infrastructure.android.view.map.component.BrowsingModeContextMenuComponent;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.component.WayFindingComponent;
import com.syrivel.infrastructure.android.view.map.factory.AndroidBrowsingModeShapeFactory;
import com.syrivel.infrastructure.android.view.map.factory.AndroidMapViewContextMenuFactory;
import com.syrivel.infrastructure.android.view.map.factory.MarkerFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class BrowsingModeViewBuilder implements ViewBuilder {

    /**
     * XPath for the map item of a floor-plan page; its first match supplies the mapForeignId
     * attribute used as the floor's map id.
     */
    private static final String XPATH_FLOORPLAN_MAP = "/page/items/item[@type='map']";
    /**
     * XPath for the page title text; lookupFloorplanInfo uses the first match as the floor's
     * display name and sort key.
     */
    private static final String XPATH_FLOORPLAN_MAP_TITLE = "/page/title/text()";

    /**
     * Created in buildInto before initMapView, because the browsing presenter, the way-finding
     * component and the route pieces all take it.
     */
    private MapNotificationBuilder notificationBuilder;

    private ViewEventFactory viewEventFactory;
    /**
     * Set by initMapView; the floor dialog reads the current floor plan from it and loads the
     * chosen one into it.
     */
    private GLMapView mapView;
    private EventBus eventBus;
    private MapUIService mapService;

    /**
     * Null until the floor dialog is first opened; after that the same list is reused, so page
     * files added later are not picked up.
     */
    private ArrayList<FloorplanInfo> floorMapList = null;

    public BrowsingModeViewBuilder(ViewEventFactory viewEventFactory, EventBus eventBus, MapUIService mapService) {
        this.viewEventFactory = viewEventFactory;
        this.eventBus = eventBus;
        this.mapService = mapService;
    }

    /**
     * Clears root before inflating, so a second call replaces the layout rather than stacking a
     * second copy.
     */
    @Override
    public void buildInto(ViewGroup root) {
        root.removeAllViews();

        MapDialogBuilder dialogFactory = new AndroidMapDialogBuilder(root.getContext(), viewEventFactory, eventBus, new MetaPointService(root.getContext()));
        notificationBuilder = new AndroidMapNotificationBuilder(root.getContext());

        Class<MapDialogBuilder> dialogBuilderClass =  MapDialogBuilder.class;
        MethodCommandResolver resolver = MethodCommandResolverFactory.createStatSenderCommandResolver(root.getContext());
        // Only the context menu component gets this proxied builder; the layer and info buttons
        // get the plain dialogFactory.
        MapDialogBuilder proxyDialogFactory = AnnotationInvocationHandler.createProxy(dialogFactory, dialogBuilderClass, resolver);
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        inflater.inflate(R.layout.map_layout, root);

        // These steps run after inflation because each looks up views inside map_layout;
        // initMapView also needs notificationBuilder, which is set above.
        initBrowsingModeMenuComponent(root);
        initMapView(root);

        initFloorSelectButton(root);
        initDialogButtons(root, dialogFactory);

        WayFindingComponent wayFindingComponent = new WayFindingComponent(root.getContext(), mapService, viewEventFactory, this.eventBus, notificationBuilder);
        eventBus.plug(wayFindingComponent);

        SaveFindingComponent saveFindingComponent = new SaveFindingComponent(root.getContext());
        eventBus.plug(saveFindingComponent);

        AndroidMapViewContextMenuFactory androidMapViewContextMenuFactory = new AndroidMapViewContextMenuFactory(root, eventBus, viewEventFactory);
        // Read from resources and passed to the context menu component, which decides on that
        // basis whether to offer way-finding.
        boolean wayFindingActivated = root.getResources().getBoolean(R.bool.feature_way_finding_activated);
        BrowsingModeContextMenuComponent contextMenuComponent = new BrowsingModeContextMenuComponent(androidMapViewContextMenuFactory, proxyDialogFactory, mapService, wayFindingActivated, viewEventFactory, root.getContext());
        eventBus.plug(contextMenuComponent);
    }

    private void initBrowsingModeMenuComponent(View root) {
        BrowsingModeMapComponent browsingModeView = new BrowsingModeMapComponent(root, eventBus, viewEventFactory);
        browsingModeView.buildView();
    }

    /**
     * The presenter needs the shape factories and the view needs the presenter, so the factories
     * cannot get the view in their constructors; they receive it through setMapView after the
     * GLMapView exists.
     */
    private void initMapView(final ViewGroup root) {
        // The cast requires mapContainer in map_layout to be a LinearLayout; it is emptied first
        // so only one map view is held.
        LinearLayout mapContainer = (LinearLayout) root.findViewById(R.id.mapContainer);
        mapContainer.removeAllViews();

        ShapeFactory shapeFactory = new ShapeFactory(root.getContext());
        int pathColor = ContextCompat.getColor(root.getContext(), R.color.map_way_finding_path_color);
        AndroidBrowsingModeShapeFactory wayFindingShapeBuilder = new AndroidBrowsingModeShapeFactory(shapeFactory, pathColor);
        MarkerShapeFactory markerShapeFactory = new MarkerFactory(shapeFactory);

        GLMapViewBrowsingModePresenter browsingModePresenter = new GLMapViewBrowsingModePresenter(root.getContext(), mapService, viewEventFactory, eventBus, wayFindingShapeBuilder, notificationBuilder, markerShapeFactory);

        mapView = new GLMapView(root.getContext(), CompiledShapeProviderFactory.newBuilder(root.getContext()), shapeFactory, browsingModePresenter, viewEventFactory, eventBus);
        mapContainer.addView(mapView);
        wayFindingShapeBuilder.setMapView(mapView);
        markerShapeFactory.setMapView(mapView);

        eventBus.plug(mapView);
        eventBus.plug(browsingModePresenter);
    }

    /**
     * The button may be absent from the layout, in which case nothing is done; with zero or one
     * floor plan it is hidden, and with two or more a click opens the selector.
     */
    private void initFloorSelectButton(final ViewGroup root) {
        View floorSelectButton = root.findViewById(R.id.floor_select_button);

        if (floorSelectButton != null) {
            AndroidFloorplanProvider floorPlans = new AndroidFloorplanProvider(root.getContext());
            if (floorPlans.getFloorplanCount() > 1) {
                floorSelectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createFloormapSelector(root.getContext());
                    }
                });
            } else {
                floorSelectButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The layers button lets the user show or hide the meta point layers; the info button lists
     * the floor plans.
     */
    private void initDialogButtons(ViewGroup root, final MapDialogBuilder dialogBuilder) {
        root.findViewById(R.id.map_layers_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.createLayerSelectionDialog().show();
            }
        });
        root.findViewById(R.id.map_info_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.createShowMapInfoDialog().show();
            }
        });
    }

    /**
     * Loads the floor list on the first call only; each call builds a new adapter and dialog over
     * that cached list. The cancel button has an empty listener, since AlertDialog buttons close
     * the dialog on their own.
     */
    private void createFloormapSelector(Context context) {
        if (floorMapList == null) {
            floorMapList = loadFloormaps(context);
        }
        ArrayAdapterWithIcon floormapAdapter = new ArrayAdapterWithIcon(context, floorMapList);
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setTitle(R.string.map_select_floorplan)
                .setAdapter(floormapAdapter, floormapAdapter.newOnClickListener())
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Looks for files in the localized release root whose names start with "map" and end with
     * ".page". listFiles returns null when the folder is missing or cannot be read, and then an
     * empty list is returned.
     */
    private ArrayList<FloorplanInfo> loadFloormaps(Context context) {
        ArrayList<FloorplanInfo> maps = new ArrayList<>();

        File directory = new File(FileUtils.getLocalizedReleaseRootPath(context));
        File[] allMapFiles = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("map") && name.endsWith(".page");
            }
        });

        if (allMapFiles != null && allMapFiles.length > 0) {
            try {
                // The XPath expressions and the DocumentBuilder are built once and reused for
                // every file. If building them fails, the loop is skipped and the list stays
                // empty.
                XPathExpression xpathMapId = XMLParser.newXPathExpression(XPATH_FLOORPLAN_MAP);
                XPathExpression xpathTitle = XMLParser.newXPathExpression(XPATH_FLOORPLAN_MAP_TITLE);
                DocumentBuilder documentBuilder = XMLParser.newDocumentBuilder();

                for (File file: allMapFiles) {
                    InputStream stream = null;
                    try {
                        // A file that fails to open or parse is left out, and the remaining files
                        // are still read; the stream is closed in either case.
                        stream = XMLParser.openStream(file.getPath());
                        Document document = documentBuilder.parse(stream);
                        FloorplanInfo info = lookupFloorplanInfo(document, xpathMapId, xpathTitle);
                        if (info != null) {
                            maps.add(info);
                        }
                    } catch (SAXException | IOException ignored) {
                        // file will not be included in list
                    } finally {
                        IOUtils.closeQuietly(stream);
                    }
                }
            } catch (XPathExpressionException | ParserConfigurationException ignored) {
            }
            // Sorted by title with String.compareTo, which is case-sensitive: "First" sorts before
            // "Ground", but "ground" sorts after "Upper" because capital letters come first.
            Collections.sort(maps, new Comparator<FloorplanInfo>() {
                @Override
                public int compare(FloorplanInfo o1, FloorplanInfo o2) {
                    return o1.title.compareTo(o2.title);
                }
            });
        }
        return maps;
    }

    /**
     * Returns null unless both the mapForeignId attribute and the title are non-empty;
     * TextUtils.isEmpty treats null as empty. For example, a page with a map item but an empty
     * title yields null and is left out of the list.
     */
    private FloorplanInfo lookupFloorplanInfo(Document document, XPathExpression xpathMapId, XPathExpression xpathTitle) {
        FloorplanInfo info = null;

        String mapId = XMLParser.getFirstNodeAttributeValue(XMLParser.getNodes(document, xpathMapId), "mapForeignId");
        if (!TextUtils.isEmpty(mapId)) {
            String title = XMLParser.getFirstNodeTextContent(XMLParser.getNodes(document, xpathTitle));
            if (!TextUtils.isEmpty(title)) {
                info = new FloorplanInfo(mapId, title);
            }
        }
        return info;
    }

    /**
     * Pairs the id passed to mapView.loadFloorplan with the title that is shown in the list and
     * used for sorting.
     */
    private class FloorplanInfo {
        final String mapId;
        final String title;
        FloorplanInfo(String mapId, String title) {
            this.mapId = mapId;
            this.title = title;
        }
    }

    /**
     * The adapter, getView and the click listener all index the same list, so a dialog position
     * maps straight to its FloorplanInfo.
     */
    private class ArrayAdapterWithIcon extends ArrayAdapter<FloorplanInfo> {
        private final ArrayList<FloorplanInfo> maps;
        private final int padding;
        private final Drawable icon;
        private final PorterDuffColorFilter colorFilter;
        private final PorterDuffColorFilter colorFilterUnselected;

        ArrayAdapterWithIcon(Context context, ArrayList<FloorplanInfo> maps) {
            super(context, R.layout.map_floorplan_list_item, maps);
            this.maps = maps;
            // The icon, padding and the two tint filters are resolved once per adapter and shared
            // by every row: the ton6 tint is for the current floor and grey_ton2 for the others.
            padding = getContext().getResources().getDimensionPixelSize(R.dimen.icon_margin);
            icon = ContextCompat.getDrawable(context, R.drawable.ic_map);
            int tintColor = ContextCompat.getColor(getContext(), R.color.ton6);
            colorFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            int tintColorUnselected = ContextCompat.getColor(getContext(), R.color.grey_ton2);
            colorFilterUnselected = new PorterDuffColorFilter(tintColorUnselected, PorterDuff.Mode.SRC_IN);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // super.getView inflates map_floorplan_list_item and fills its text from the item's
            // toString; the lines below replace that text with the title.
            View view = super.getView(position, convertView, parent);
            TextView textView = (TextView) view.findViewById(R.id.title);
            FloorplanInfo mapInfo = maps.get(position);
            // The current floor is found by comparing this row's map id with mapView's current
            // floor plan; that row is shown bold with the ton6 tint.
            boolean currentFloor = mapInfo.mapId.equals(mapView.getCurrentFloorPlan());
            textView.setText(mapInfo.title);
            textView.setCompoundDrawablePadding(padding);
            textView.setTypeface(currentFloor ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // each text view needs its own instance of the drawable to set colour filter
            Drawable uniqueIcon = icon.getConstantState().newDrawable().mutate();
            // From API 17 the relative setter places the icon at the start edge, so it moves to
            // the right in right-to-left layouts; older versions always place it on the left.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(uniqueIcon, null, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(uniqueIcon, null, null, null);
            }
            uniqueIcon.setColorFilter(currentFloor ? colorFilter : colorFilterUnselected);
            return view;
        }

        /**
         * The click position is the row index in maps, so choosing a row loads that floor's map id
         * into mapView.
         */
        DialogInterface.OnClickListener newOnClickListener() {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    FloorplanInfo mapInfo = maps.get(position);
                    mapView.loadFloorplan(mapInfo.mapId);
                }
            };
        }
    }
}
