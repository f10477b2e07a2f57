// Stand-in for the Flutter loader's lookup key of an asset that a package holds.
package packages;

import assets.AssetKeyResolver;

import java.io.File;

public final class PackageAssetKeyResolver {
    private final AssetKeyResolver keys;

    public PackageAssetKeyResolver(AssetKeyResolver keys) {
        this.keys = keys;
    }

    public Object resolve(String asset, String packageName) {
        return keys.resolve("packages" + File.separator + packageName + File.separator + asset);
    }
}
