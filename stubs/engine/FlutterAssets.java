// Stand-in for the Flutter embedding's FlutterAssets: asset keys with and without a package.
package engine;

import assets.AssetKeyResolver;

import packages.PackageAssetKeyResolver;

public final class FlutterAssets {
    public final Object resolver;
    public final Object packageResolver;

    public FlutterAssets(String assetsDirectory) {
        AssetKeyResolver keys = new AssetKeyResolver(assetsDirectory);
        this.resolver = keys;
        this.packageResolver = new PackageAssetKeyResolver(keys);
    }
}
