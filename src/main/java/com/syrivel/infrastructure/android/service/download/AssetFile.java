package com.syrivel.infrastructure.android.service.download;

/**
 * A file packaged in the APK assets: its folder below the assets root and its name.
 */
public class AssetFile {

    public final String assetPath;
    public final String fileName;

    public AssetFile(String assetPath, String fileName) {
        this.assetPath = assetPath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return assetPath + "/" + fileName;
    }
}
