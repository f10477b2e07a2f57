// Stand-in for androidx's cascading popup hover task: closes the menu shown after the hovered one, then performs the item.
package session;

public class MenuHoverTask implements Runnable {
    private final CascadingMenuInfo next;
    private final MenuItemImpl item;
    private final MenuBuilder menu;

    public MenuHoverTask(Object owner, CascadingMenuInfo next, MenuItemImpl item, MenuBuilder menu) {
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (next != null) {
            next.menu.close(false);
        }
        // androidx also requires an enabled item with a submenu here.
        if (item != null) {
            item.perform(menu);
        }
    }
}
