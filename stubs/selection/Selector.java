// Stand-in for the media player engine's track selector: its parameters under its lock.
package selection;

public final class Selector {
    public final Object lock = new Object();
    public Parameters parameters = new Parameters();

    public void setParameters(Parameters parameters) {
        synchronized (lock) {
            this.parameters = parameters;
        }
    }
}
