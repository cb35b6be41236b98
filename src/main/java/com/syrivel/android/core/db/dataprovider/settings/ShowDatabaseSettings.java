package com.syrivel.android.core.db.dataprovider.settings;

/**
 * Settings of a show database of one locale. It is staged from the packaged assets: the file is
 * split in parts named {@code <assetFolder>/<assetName>.0.part}, {@code .1.part}, ...
 */
public class ShowDatabaseSettings extends DatabaseSettings {

    private final String assetFolder;
    private final String assetName;

    public ShowDatabaseSettings(String databaseName, String databasePath, String assetFolder, String assetName) {
        super(databaseName, databasePath);
        this.assetFolder = assetFolder;
        this.assetName = assetName;
    }

    public String getAssetFolder() {
        return assetFolder;
    }

    public String getAssetName() {
        return assetName;
    }
}
