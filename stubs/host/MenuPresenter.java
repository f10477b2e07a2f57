// Stand-in for an androidx menu presenter interface whose members nothing here calls.
package host;

public interface MenuPresenter {
}
