// Stand-in for androidx's SubMenuBuilder: a menu opened from an item of its parent.
package session;

public class SubMenuBuilder extends MenuBuilder {
    public final MenuBuilder parent;
    public final Object item;

    public SubMenuBuilder(MenuBuilder parent, Object item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public MenuBuilder getRootMenu() {
        return parent.getRootMenu();
    }
}
