/*
 * Holds what the Dart side sends to create or prepare a player. When both an asset and a URI are
 * set, the asset takes priority.
 */
package app.videoplayer;

/**
 * What the Dart side creates a player from: an asset (with the package that holds it, if any) or, without an
 * asset, a URI.
 */
public final class CreateMessage
{
    public final String asset;
    /**
     * The package is used only together with an asset, where it selects the package resolver.
     */
    public final String packageName;
    public final String uri;

    public CreateMessage(String asset, String packageName, String uri)
    {
        this.asset = asset;
        this.packageName = packageName;
        this.uri = uri;
    }
}
