/*
 * Builds the list of images the app still has to download. Banner and full-page ad images are each
 * looked up under a landscape and a portrait screen context, and marker images are looked up once
 * each. Every image found becomes a DownloadFile. Its URL is the show's resource URL, then four
 * one-character folders taken from the lookup key, then the file name. Its local name is the MD5
 * hash of the file name. Images whose hashed name already exists at the released-file path are
 * skipped. A failure in either group is logged and ends that group early. A separate entry point
 * lists the files bundled under the banners assets folder.
 */
package com.syrivel.infrastructure.android.service.download;

import android.content.Context;

import com.syrivel.android.core.domain.advertisment.BannerDto;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.database.BannerDataProvider;
import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;
import com.syrivel.atouch.infrastructure.android.factory.DisplayContextProviderFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.HashUtil;
import com.syrivel.domain.entity.Marker;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DownloadFileBuilder {

    /**
     * Asset folder read by getFilesToUpdateFromAssets, which prefixes each AssetFile with this
     * same path.
     */
    private static final String BANNERS_ASSET_RELATIVE_PATH = "banners";
    private static final String MARKERS_ASSET_RELATIVE_PATH = "markers";

    /**
     * The class has only static methods, so instances are not allowed.
     */
    private DownloadFileBuilder() {

    }

    /**
     * The result holds banner and full-page ad entries first, then marker entries.
     */
    public static List<DownloadFile> buildDownloadList(Context context) {
        return composePrecedence(context);
    }

    private static List<DownloadFile> composePrecedence(Context context) {
        List<DownloadFile> listDownload = new ArrayList<>();

        String downloadFolderPath = FileUtils.getDownloadFolderPath(context);
        List<DownloadFile> listBanner = new LinkedList<>();
        listBanner.addAll(buildBannersDownload(context, downloadFolderPath));
        // Banner entries, both regular and full-page, are added before marker entries. Each group
        // has already been filtered against the files that exist.
        listBanner.addAll(buildMarkersDownload(context, downloadFolderPath));

        return listBanner;
    }

    /**
     * Returns one AssetFile for each name listed in assets/banners. Any Throwable while listing is
     * logged as a warning, and the method returns whatever was collected before it, possibly an
     * empty list.
     */
    public static List<AssetFile> getFilesToUpdateFromAssets(Context context) {
        List<AssetFile> list = new ArrayList<>();
        try {
            String[] fileList = FileUtils.listAssetsFile(context, BANNERS_ASSET_RELATIVE_PATH);
            for (String filename : fileList) {
                list.add(new AssetFile(BANNERS_ASSET_RELATIVE_PATH, filename));
            }
        } catch (Throwable thr) {
            Logger.getLogger().w(DownloadFileBuilder.class, "Unable to list elements in assets/" + BANNERS_ASSET_RELATIVE_PATH, thr);
        }
        return list;
    }

    /**
     * Each banner is queried twice, once through a landscape decorator and once through a portrait
     * decorator of the same screen context. One banner can therefore add up to two images.
     */
    private static List<Banner> findBannerToDownload(final Context context) {
        BannerDataProvider bannerDataProvider = new BannerDataProvider();
        List<BannerDto> allSponsorizedHeader = bannerDataProvider.findAllBanners(context);

        ImageResourceProviderFactory imageResourceProviderFactory = PluginFactory.createImageResourceProviderFactory();
        DisplayContextProviderFactory displayContextProviderFactory = new DisplayContextProviderFactory();

        DisplayContextProvider screenContext = displayContextProviderFactory.createScreenContext(context);
        DisplayContextProvider contextLandscape = displayContextProviderFactory.createLandscapeContextDecorator(screenContext);
        DisplayContextProvider contextPortrait = displayContextProviderFactory.createPortraitContextDecorator(screenContext);

        ImageResourceProvider imageResourceProviderLandscape = imageResourceProviderFactory.createBannerAdResourceProvider(contextLandscape, context);
        ImageResourceProvider imageResourceProviderPortrait = imageResourceProviderFactory.createBannerAdResourceProvider(contextPortrait, context);

        return createDownloadList(allSponsorizedHeader, imageResourceProviderLandscape, imageResourceProviderPortrait);
    }

    /**
     * Markers have no orientation, so a single marker resource provider covers them all.
     */
    private static List<Marker> findMarkerToDownload(final Context context) {
        MarkerDataProvider markerDataProvider = new MarkerDataProvider(context);
        List<Marker> allImageMarkers = markerDataProvider.findAllImageMarkers();

        ImageResourceProviderFactory imageResourceProviderFactory = PluginFactory.createImageResourceProviderFactory();

        ImageResourceProvider imageResourceProviderMarker = imageResourceProviderFactory.createMarkerResourceProvider(context);

        return createDownloadList(allImageMarkers, imageResourceProviderMarker);
    }

    /**
     * Retrieve the Images of the ads that we need to download.
     */
    private static List<Banner> findFullPageAdsToDownload(final Context context) {
        // Works like findBannerToDownload, but it reads the full-page ads and uses full-page ad
        // resource providers.
        BannerDataProvider bannerDataProvider = new BannerDataProvider();
        List<BannerDto> allSponsorizedHeader = bannerDataProvider.findAllFullPageAds(context);

        ImageResourceProviderFactory imageResourceProviderFactory = PluginFactory.createImageResourceProviderFactory();
        DisplayContextProviderFactory displayContextProviderFactory = new DisplayContextProviderFactory();

        DisplayContextProvider screenContext = displayContextProviderFactory.createScreenContext(context);
        DisplayContextProvider contextLandscape = displayContextProviderFactory.createLandscapeContextDecorator(screenContext);
        DisplayContextProvider contextPortrait = displayContextProviderFactory.createPortraitContextDecorator(screenContext);

        ImageResourceProvider imageResourceProviderLandscape = imageResourceProviderFactory.createFullPageAdResourceProvider(contextLandscape, context);
        ImageResourceProvider imageResourceProviderPortrait = imageResourceProviderFactory.createFullPageAdResourceProvider(contextPortrait, context);

        return createDownloadList(allSponsorizedHeader, imageResourceProviderLandscape, imageResourceProviderPortrait);
    }

    /**
     * Retrieve the image that we need to download.
     */
    private static List<Banner> createDownloadList(List<BannerDto> allSponsorizedHeader,
                                                   ImageResourceProvider imageResourceProviderLandscape,
                                                   ImageResourceProvider imageResourceProviderPortrait) {
        // The anonymous strategy below adds an entry to this list each time it receives a result.
        // Queries that never call processResult add nothing. Nothing removes duplicates, so three
        // banners that resolve in both orientations give six entries.
        final List<Banner> bannersToDownload = new ArrayList<>();
        ImageQueryResultStrategy imageQueryResultStrategy = new ImageQueryResultStrategy() {
            @Override
            public void processResult(ImageResource result) {
                Banner banner = new Banner();

                banner.filename = result.getImagePath();
                banner.lookupKey = result.getImageLookUpKey();

                bannersToDownload.add(banner);
            }
        };

        for (BannerDto bannerDto : allSponsorizedHeader) {
            // Both providers are keyed by the banner's purchasedPromoID. The orientation comes
            // only from the display context that each provider was built with.
            ImageResourceQueryResult imageResourceQueryResultLandscape = imageResourceProviderLandscape.queryAdImages(bannerDto.purchasedPromoID);
            ImageResourceQueryResult imageResourceQueryResultPortrait = imageResourceProviderPortrait.queryAdImages(bannerDto.purchasedPromoID);
            imageResourceQueryResultLandscape.applyOnSuccessfullyResult(imageQueryResultStrategy);
            imageResourceQueryResultPortrait.applyOnSuccessfullyResult(imageQueryResultStrategy);
        }

        return bannersToDownload;
    }

    private static List<Marker> createDownloadList(List<Marker> allImageMarkers,
                                                   ImageResourceProvider imageResourceProviderMarker) {
        // Builds new Marker objects that hold only the image path and lookup key from the query,
        // not the markers that were passed in. Downstream code reads getImageName and getLookupKey
        // from them.
        final List<Marker> markersToDownload = new ArrayList<>();
        ImageQueryResultStrategy imageQueryResultStrategy = new ImageQueryResultStrategy() {
            @Override
            public void processResult(ImageResource result) {
                Marker marker = new Marker(result.getImagePath(), result.getImageLookUpKey());
                markersToDownload.add(marker);
            }
        };

        for (Marker marker : allImageMarkers) {
            // Each source marker is queried by its id, and each successful result adds one marker
            // to the list.
            ImageResourceQueryResult imageResourceQueryResult = imageResourceProviderMarker.queryMarkerImages(marker.getId());
            imageResourceQueryResult.applyOnSuccessfullyResult(imageQueryResultStrategy);
        }

        return markersToDownload;
    }

    private static List<DownloadFile> buildBannersDownload(Context context, String destinationFolder) {
        List<DownloadFile> list = new LinkedList<>();
        try {
            List<Banner> bannersToDownload = findBannerToDownload(context);
            // The full-page ad images are appended to the banner list, so both go through the same
            // existence check and URL building.
            bannersToDownload.addAll(findFullPageAdsToDownload(context));
            // The resource URL is resolved once and shared by every URL built in this loop.
            String resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl();
            for(Banner banner : bannersToDownload) {
                // The existence check uses the MD5 of the image file name, the same name that
                // createFileDownload gives the download. An image already present under that name
                // is not queued again.
                File file = new File(FileUtils.getReleasedFilePath(context, HashUtil.hashMD5(banner.filename)));
                if (!file.exists()) {
                    list.add(createFileDownload(destinationFolder, resourceUrl, banner.lookupKey, banner.filename));
                }
            }
        } catch (Exception e) {
            Logger.getLogger().e(DownloadFileBuilder.class, "Unable to extract banner list",e);
        }

        return list;
    }

    private static List<DownloadFile> buildMarkersDownload(Context context, String destinationFolder) {
        List<DownloadFile> list = new LinkedList<>();
        try {

            List<Marker> markersToDownload = findMarkerToDownload(context);

            String resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl();
            for(Marker marker : markersToDownload) {
                File file = new File(FileUtils.getReleasedFilePath(context, HashUtil.hashMD5(marker.getImageName())));

                // Same rule as for banners: only markers whose hashed file is missing are queued.
                if (!file.exists()) {
                    list.add(createFileDownload(destinationFolder, resourceUrl, marker.getLookupKey(), marker.getImageName()));
                }
            }
        } catch (Exception e) {
            Logger.getLogger().e(DownloadFileBuilder.class, "Unable to extract marker list",e);
        }

        return list;

    }

    /**
     * Sets isCompressed to false, so GenericDownloadProcess writes the response bytes as they
     * arrive, with no decompression. The download is stored under the hashed name in
     * destinationFolder.
     */
    private static DownloadFile createFileDownload(String destinationFolder, String resourceUrl, String lookupKey, String fileName) {
        DownloadFile downloadFile = new DownloadFile();

        downloadFile.downloadUrl = composeImageUrl(resourceUrl, lookupKey, fileName);
        downloadFile.isCompressed = false;
        downloadFile.fileName = HashUtil.hashMD5(fileName);
        downloadFile.destinationFolder = destinationFolder;

        return downloadFile;
    }

    private static String composeImageUrl(String baseUrl, String lookupKey, String fileName) {
        // The first four characters of the lookup key become nested folders, so the key needs at
        // least four characters. For example, key "k7f2x" and file "logo.png" give base +
        // "k/7/f/2/logo.png". The base is joined with no separator, so it must end with one
        // itself. A null key gives a null URL.
        return lookupKey != null ? baseUrl + lookupKey.substring(0, 1) + "/" + lookupKey.substring(1, 2) + "/" + lookupKey.substring(2, 3) + "/" + lookupKey.substring(3, 4) + "/" + fileName : null;
    }

}
