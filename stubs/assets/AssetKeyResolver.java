// Stand-in for the Flutter loader's lookup key of an asset.
package assets;

import java.io.File;

public final class AssetKeyResolver {
    private final String assetsDirectory;

    public AssetKeyResolver(String assetsDirectory) {
        this.assetsDirectory = assetsDirectory;
    }

    public Object resolve(String asset) {
        return assetsDirectory + File.separator + asset;
    }
}
