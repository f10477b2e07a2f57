// Stand-in for the encoders library's provider of one kind.
package provider;

public final class ProviderImpl {
    public final int kind;

    public ProviderImpl(int kind) {
        this.kind = kind;
    }
}
